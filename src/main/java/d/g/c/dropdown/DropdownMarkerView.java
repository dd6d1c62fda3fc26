/*
 * Empty full-size layout, tagged with the secondary view id and set to fit system windows, that
 * Dropdowns looks up or adds as the marker under the content view.
 */
package d.g.c.dropdown;

import android.content.Context;
import android.widget.RelativeLayout;

import app.util.IdRes;

public final class DropdownMarkerView extends RelativeLayout {
  public DropdownMarkerView(Context context) {
    super(context);
    setId(IdRes.viewIdSecondary);
    setFitsSystemWindows(true);
  }
}
