package app.ui.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * A clickable span that runs its block on click and draws an underline only when the underlined
 * flag is set.
 */
public final class UnderlineClickSpan extends ClickableSpan {

  private final boolean underlined;
  private final Function0<Unit> block;

  public UnderlineClickSpan(boolean underlined, Function0<Unit> block) {
    super();
    Intrinsics.checkNotNullParameter(block, "block");
    this.underlined = underlined;
    this.block = block;
  }

  @Override
  public void onClick(View widget) {
    Intrinsics.checkNotNullParameter(widget, "widget");
    block.invoke();
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    Intrinsics.checkNotNullParameter(ds, "ds");
    // The parent call sets the link color and its default underline first; setting the underline
    // afterwards overrides that default, so false removes it.
    super.updateDrawState(ds);
    ds.setUnderlineText(underlined);
  }
}
