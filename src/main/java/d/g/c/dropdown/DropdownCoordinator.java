/*
 * Contract for queuing dropdowns and showing those that are pending; DefaultImpls is a static
 * helper that supplies the default argument for showPendingDropdowns.
 */
package d.g.c.dropdown;

public interface DropdownCoordinator extends DropdownListener {
  void showPendingDropdowns(String from);

  void addDropdown(Dropdown el);

  final class DefaultImpls {
    public static void showPendingDropdowns(DropdownCoordinator coordinator, String from,
                                            int mask, Object o) {
      if (o != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showPendingDropdowns");
      } else {
        // Bit 0 of mask marks from as omitted and replaces it with the empty string; a non-null o
        // rejects the call.
        from = (mask & 1) != 0 ? "" : from;
        coordinator.showPendingDropdowns(from);
      }
    }
  }
}
