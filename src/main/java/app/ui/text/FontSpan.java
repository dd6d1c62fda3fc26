/*
 * Applies one fixed typeface to the text it spans, in place of the "normal" family passed to the
 * parent; the typeface comes either from a font resource or directly from the caller.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

public final class FontSpan extends TypefaceSpan {

  private final Typeface typeface;

  public FontSpan(Context context, int resId) {
    super("normal");
    Typeface typeface;
    // A null context, or a resource lookup that yields null, falls back to Typeface.DEFAULT, so
    // the field is never null afterwards.
    typeface = context == null ? null : ResourcesCompat.getFont(context, resId);
    if (typeface == null) {
      typeface = Typeface.DEFAULT;
    }
    Intrinsics.checkNotNullExpressionValue(typeface, "context?.let { Resources\u2026es) } ?: Typeface.DEFAULT");
    this.typeface = typeface;
  }

  public FontSpan(Typeface font) {
    super("normal");
    Intrinsics.checkNotNullParameter(font, "font");
    this.typeface = font;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    Intrinsics.checkNotNullParameter(ds, "ds");
    // Draw and measure state get the same typeface, so text is measured with the font it is drawn
    // in.
    ds.setTypeface(typeface);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    Intrinsics.checkNotNullParameter(paint, "paint");
    paint.setTypeface(typeface);
  }
}
