/*
 * Process-wide holder, reached through INSTANCE, of one shared mutable list of dropdowns that
 * starts empty.
 */
package d.g.c.dropdown;

import java.util.ArrayList;

final class DropdownRegistry {
  private static final ArrayList<Dropdown> dropdowns = new ArrayList<>();
  public static final DropdownRegistry INSTANCE = new DropdownRegistry();

  private DropdownRegistry() {
  }

  public final ArrayList<Dropdown> getDropdowns() {
    return dropdowns;
  }
}
