package app.ui.transition;

import android.view.View;

import c.g.l.c_2;

import java.util.List;

public interface SharedElementsSource {
  /**
   * Each entry combines a view with a string.
   */
  List<c_2<View, String>> getSharedElements();
}
