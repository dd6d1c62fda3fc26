/*
 * Base text view: the XML constructor reads fontType, text size, color and letter_spacing with
 * defaults and applies them, and subclasses override parts after it. Letter spacing uses the
 * platform property on API 21 and up, and below that a replacement span that draws the characters
 * one by one with extra gaps.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdelix.fastpass.util.FontRegistry;

import app.ui.attr.Attributes;

import nz.co.skycity.R;

public class FPTextView extends AppCompatTextView {
    public FPTextView(Context context) {
        this(context, null);
        setTextColor(Color.BLACK);
    }

    public FPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults: no font type, size 15, black and zero spacing; the size read back is applied
        // in pixels.
        Attributes.Builder attributesBuilder = Attributes.builder(attrs, context);
        attributesBuilder.putValue(Attributes.AttrType.STRING, R.attr.fontType, null);
        attributesBuilder.putTextSize(15);
        attributesBuilder.putValue(Attributes.AttrType.COLOR, android.R.attr.textColor, Color.BLACK);
        attributesBuilder.putDimension(R.attr.letter_spacing, 0.0f);
        Attributes attributes = attributesBuilder.build();

        String fontType = attributes.getString(R.attr.fontType);
        setTypeface(FontRegistry.getTypeface(fontType));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getTextSize());
        setTextColor(attributes.getInt(android.R.attr.textColor));

        // Read as an int, so fractional pixels are dropped; zero or less leaves spacing off.
        int letterSpacing = attributes.getInt(R.attr.letter_spacing);
        if (letterSpacing > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setLetterSpacing takes ems, so 3 px of spacing on 30 px text gives 0.1.
                setLetterSpacing(letterSpacing / getTextSize());
            } else {
                // Only the text present now is spaced; text set later gets no span.
                applyLetterSpacing(getText(), letterSpacing);
            }
        }
    }

    private void applyLetterSpacing(CharSequence text, int letterSpacing) {
        // One character has no gap to widen.
        if (text.length() > 1 && letterSpacing > 0) {
            SpannableString spaced = new SpannableString(text);
            spaced.setSpan(new LetterSpacingSpan(letterSpacing), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spaced, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private static class LetterSpacingSpan extends ReplacementSpan {
        private int letterSpacing;

        public LetterSpacingSpan(int letterSpacing) {
            this.letterSpacing = letterSpacing;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float fromX, int top, int y, int bottom, @NonNull Paint paint) {
            float currentX = fromX;

            // Draws each character alone, advancing by its width plus the spacing.
            for (int i = start; i < end; i++) {
                canvas.drawText(text, i, i + 1, currentX, y, paint);
                float charWidth = paint.measureText(text, i, i + 1) + letterSpacing;
                currentX += charWidth;
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            // Run width plus one gap between each pair: 4 characters 40 px wide with spacing 2
            // give 46.
            return (int) (paint.measureText(text, start, end) + letterSpacing * (end - start - 1));
        }
    }
}
