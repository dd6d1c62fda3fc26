/*
 * Applies the same paint changes for drawing and for measuring through one static helper.
 */
package com.evdelix.fastpass.util;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A typeface span that applies the given typeface, underline and color,
 * faking bold or italic where the typeface lacks the style of the current paint.
 *
 */
@SuppressLint("ParcelCreator")
public class StyledTypefaceSpan extends TypefaceSpan
{
    private final Typeface typeface;
    private final int color;
    private final boolean underline;

    public StyledTypefaceSpan(String family, Typeface typeface, boolean underline, int color)
    {
        super(family);
        this.typeface = typeface;
        this.underline = underline;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
        applyStyle(paint, typeface, underline, color);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        // Measuring with the same changes keeps layout widths in step with the drawn text.
        applyStyle(paint, typeface, underline, color);
    }

    private static void applyStyle(Paint paint, Typeface tf, boolean underline, int color)
    {
        Typeface oldTf = paint.getTypeface();
        // A paint without a typeface counts as style 0, so nothing is faked.
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // Keeps the style bits the current paint has that the new typeface lacks. A bold-italic
        // paint (3) with a plain typeface (0) fakes both; with a bold typeface (1) it fakes only
        // italic.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0)
        {
            paint.setFakeBoldText(true);
        }

        // A skew of -0.25 slants the glyphs to imitate italic.
        if ((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);

        paint.setUnderlineText(underline);
        paint.setColor(color);
        paint.setTypeface(tf);
    }
}
