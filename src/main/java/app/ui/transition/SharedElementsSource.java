package app.ui.transition;

import android.view.View;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Supplies pairs of a view and its transition name for shared-element transitions.
 */
public interface SharedElementsSource {
  List<Pair<View, String>> getSharedElements();
}
