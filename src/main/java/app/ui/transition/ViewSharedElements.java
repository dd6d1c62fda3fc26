/*
 * Collects, once at construction, each view in a tree whose transition name is non-empty. The walk
 * is depth first and adds a parent before its children. The result is returned by
 * getSharedElements and is never refreshed.
 */
package app.ui.transition;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

final class ViewSharedElements implements SharedElementsSource {

  /**
   * Filled only by the constructor, so later changes to the tree or to transition names are not
   * reflected.
   */
  private ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();

  public ViewSharedElements(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    collectTransitionViews(view, getSharedElements());
  }

  // adds every view of the tree that has a transition name
  private final void collectTransitionViews(View view, ArrayList<Pair<View, String>> elements) {
    CharSequence transitionName = view.getTransitionName();
    if (transitionName != null && transitionName.length() != 0) {
      elements.add(new Pair<>(view, view.getTransitionName()));
    }

    // Only a ViewGroup has children to visit; any other view ends that branch. For example, a
    // layout named "hero" with one child named "title" gives [(layout,"hero"), (child,"title")].
    boolean isGroup = view instanceof ViewGroup;
    View groupView = view;
    if (!isGroup) {
      groupView = null;
    }
    ViewGroup viewGroup = (ViewGroup) groupView;
    if (viewGroup != null) {
      int childCount = viewGroup.getChildCount();
      for (int index = 0; index < childCount; index++) {
        View childAt = viewGroup.getChildAt(index);
        Intrinsics.checkNotNullExpressionValue(childAt, "viewGroup.getChildAt(index)");
        collectTransitionViews(childAt, elements);
      }
    }
  }

  @Override
  public ArrayList<Pair<View, String>> getSharedElements() {
    // Returns the live list, not a copy, so a caller's changes alter this source's elements.
    return this.sharedElements;
  }
}
