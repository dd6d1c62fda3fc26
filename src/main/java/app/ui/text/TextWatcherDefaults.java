package app.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher whose before-change and after-change callbacks have empty static stubs, so
 * implementers forward to them and handle only onTextChanged.
 */
public interface TextWatcherDefaults extends TextWatcher {

  public final class TextWatcherStubs {

    public static void beforeTextChanged(TextWatcherDefaults $this, CharSequence s, int start, int count, int after) {}
    public static void afterTextChanged(TextWatcherDefaults $this, Editable s) {}
  }
}
