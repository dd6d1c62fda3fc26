package app.ui.text;

import android.text.Editable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns each text change into one call of a block with the whole current text as a String; the
 * before and after callbacks go to the empty stubs in TextWatcherDefaults.
 */
public final class TextWatcherAdapter implements TextWatcherDefaults {

  private final Function1<String, Unit> block;

  public TextWatcherAdapter(Function1<? super String, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    // The unchecked cast only narrows the wildcard type; the block is only ever given Strings
    // here.
    this.block = (Function1<String, Unit>) block;
  }

  @Override
  public void afterTextChanged(Editable s) {
    TextWatcherDefaults.TextWatcherStubs.afterTextChanged(this, s);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    TextWatcherDefaults.TextWatcherStubs.beforeTextChanged(this, s, start, count, after);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Runs on every change and passes the full current text, not just the changed range.
    block.invoke(String.valueOf(s));
  }
}
