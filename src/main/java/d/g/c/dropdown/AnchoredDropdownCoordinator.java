/*
 * Extends the dropdown coordinator with calls that move the anchor view or ask which view it is
 * anchored to.
 */
package d.g.c.dropdown;

import android.view.View;

public interface AnchoredDropdownCoordinator extends DropdownCoordinator {

  void updateAnchor(View anchor, boolean immediate);

  boolean isAnchoredTo(View anchor);
}
