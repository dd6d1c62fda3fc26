package app.ui.transition;

import android.view.View;
import android.view.ViewGroup;

import c.g.l.c_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

final class ViewSharedElements implements SharedElementsSource {

  private ArrayList<c_2<View, String>> sharedElements = new ArrayList<>();

  /**
   * The tree is walked once here; later changes to it are not reflected in the list.
   */
  public ViewSharedElements(View view) {
    Intrinsics.e(view, "view");
    collectTransitionViews(view, getSharedElements());
  }

  // adds every view of the tree that has a transition name
  private final void collectTransitionViews(View view, ArrayList<c_2<View, String>> elements) {
    CharSequence transitionName = view.getTransitionName();
    // Views with a null or empty transition name are skipped.
    if (transitionName != null && transitionName.length() != 0) {
      elements.add(new c_2<>(view, view.getTransitionName()));
    }

    boolean isGroup = view instanceof ViewGroup;
    View groupView = view;
    if (!isGroup) {
      groupView = null;
    }
    ViewGroup viewGroup = (ViewGroup) groupView;
    if (viewGroup != null) {
      int childCount = viewGroup.getChildCount();
      // Parents come before their children, and children keep index order, so the list is in
      // pre-order. Recursion goes as deep as the tree.
      for (int index = 0; index < childCount; index++) {
        View childAt = viewGroup.getChildAt(index);
        Intrinsics.d(childAt, "viewGroup.getChildAt(index)");
        collectTransitionViews(childAt, elements);
      }
    }
  }

  @Override
  public ArrayList<c_2<View, String>> getSharedElements() {
    return this.sharedElements;
  }
}
