package app.ui.transition;

import android.view.View;

/**
 * Picks a source: the transition-named views of a view's tree, or an empty source when the view is
 * null.
 */
public final class SharedElementsFactory {

  public static final SharedElementsSource fromView(View view) {
    if (view != null) {
      return new ViewSharedElements(view);
    }
    return new EmptySharedElements();
  }
}
