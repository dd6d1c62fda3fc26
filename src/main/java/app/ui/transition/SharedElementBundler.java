package app.ui.transition;

import android.os.Bundle;

/**
 * Builds a Bundle from whatever shared elements a source supplies.
 */
public interface SharedElementBundler {
  Bundle buildBundle(SharedElementsSource fromSource);
}
