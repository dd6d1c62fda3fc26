/*
 * Single-method contract for attaching a dropdown to whatever implements it.
 */
package d.g.c.dropdown;

public interface DropdownListener {
  void attachTo(Dropdown itm);
}
