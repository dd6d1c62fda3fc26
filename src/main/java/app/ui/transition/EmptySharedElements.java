package app.ui.transition;

import android.view.View;

import androidx.core.util.Pair;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * A shared-element source with no elements, used when there is no view; every call returns the
 * same empty list.
 */
public final class EmptySharedElements implements SharedElementsSource {

  /**
   * Kotlin's emptyList is read-only, so callers must not add to it.
   */
  private final List<Pair<View, String>> sharedElements = CollectionsKt.emptyList();

  @Override
  public List<Pair<View, String>> getSharedElements() {
    return sharedElements;
  }
}
