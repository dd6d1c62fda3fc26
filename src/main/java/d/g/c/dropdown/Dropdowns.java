/*
 * Finds or builds the dropdown container for an activity and returns it as the activity's
 * coordinator. A container is looked up by id; when none exists, a new one is added full-size to
 * the highest non-linear view group found by walking up from the content view. The container is
 * then pointed at the content view and linked to a marker view, which is reused or created under
 * the content view. A fragment resolves to its activity, and null comes back when there is no
 * activity or no usable group.
 */
package d.g.c.dropdown;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.IdRes;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;

public final class Dropdowns {
  public static final DropdownCoordinator dropdownCoordinator(Activity activity) {
    ViewGroup contentGroup = findContentGroup(activity);
    // No container is added when the top of the hierarchy is a LinearLayout; the caller then gets
    // null.
    if (contentGroup == null) return null;

    // Looks up an existing container by IdRes.viewId; a new one is created and added only when
    // none is found.
    DropdownContainer container = (DropdownContainer) activity.findViewById(IdRes.viewId);
    if (container == null) {
      container = new DropdownContainer(activity, null, 0);
      ViewGroup.LayoutParams androidContent = DimensionResolver.INSTANCE.matchParentParams();
      LayoutParamsKt.fill(androidContent);
      contentGroup.addView(container, androidContent);
    }

    // Reset on every call, even for a reused container.
    container.setAndroidContent((ViewGroup) activity.findViewById(android.R.id.content));
    View linkedMarker = container.getLinkedMarker();
    // The marker is resolved in order: the container's own link, then any view with the secondary
    // id, then a new DropdownMarkerView.
    if (linkedMarker == null) {
      linkedMarker = activity.findViewById(IdRes.viewIdSecondary);
    }

    if (linkedMarker == null) {
      DropdownMarkerView marker = new DropdownMarkerView(activity);
      linkedMarker = marker;
      ViewGroup androidComponent = container.getAndroidContent();
      // If the container has no content view, the new marker is linked without being attached to
      // any parent.
      if (androidComponent != null) {
        ViewGroup.LayoutParams markerParams = DimensionResolver.INSTANCE.matchParentParams();
        LayoutParamsKt.fill(markerParams);
        androidComponent.addView(linkedMarker, markerParams);
      }

      // Asks for window insets to be sent again so the new marker, which fits system windows,
      // receives its padding.
      marker.requestApplyInsets();
    }

    container.setLinkedMarker(linkedMarker);
    return container;
  }

  public static final DropdownCoordinator dropdownCoordinator(Fragment fragment) {
    FragmentActivity hostActivity = fragment.getActivity();
    // A fragment without an activity yields null.
    return hostActivity != null ? dropdownCoordinator(hostActivity) : null;
  }

  /**
   * Walks up the parents from the content view, keeping lastViewParent one step below
   * potentialLinearContainer. Example: content, then its parent, then the root; the root's parent
   * is not a View, so the loop stops with lastViewParent at the root, and the root is returned
   * unless it is a LinearLayout.
   */
  private static final ViewGroup findContentGroup(Activity activity) {
    ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
    View lastViewParent = contentView;
    ViewParent potentialLinearContainer = contentView.getParent();
    int testedAmount = 0;

    // Walk up to the topmost view that still has a parent, at most 1000 levels
    while (testedAmount < 1000) {
      View parentGroup = potentialLinearContainer instanceof View ? (View) potentialLinearContainer : null;
      if (parentGroup == null) {
        break;
      }

      ViewParent nextParent = parentGroup.getParent();
      if (nextParent == null) {
        break;
      }

      lastViewParent = parentGroup;
      potentialLinearContainer = nextParent;
      testedAmount++;
    }

    // The loop ended above the views, so lastViewParent is the candidate.
    if (!(potentialLinearContainer instanceof View)) {
      if (lastViewParent instanceof LinearLayout) {
        return null;
      } else {
        ViewGroup lastGroup = lastViewParent instanceof ViewGroup ? (ViewGroup) lastViewParent : null;
        // Falls back to the content view when the candidate is a plain View rather than a group.
        return lastGroup != null ? lastGroup : contentView;
      }
    } else if (potentialLinearContainer instanceof LinearLayout) {
      return null;
    } else {
      ViewGroup parentAsGroup = potentialLinearContainer instanceof ViewGroup ? (ViewGroup) potentialLinearContainer : null;
      return parentAsGroup != null ? parentAsGroup : contentView;
    }
  }
}
