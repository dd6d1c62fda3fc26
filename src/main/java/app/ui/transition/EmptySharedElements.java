package app.ui.transition;

import android.view.View;

import c.g.l.c_2;
import g.t.h_2;

import java.util.List;

public final class EmptySharedElements implements SharedElementsSource {

  /**
   * One list per instance, returned unchanged on every call.
   */
  private final List<c_2<View, String>> sharedElements = h_2.d();

  @Override
  public List<c_2<View, String>> getSharedElements() {
    return sharedElements;
  }
}
