/*
 * Title text view that, after the base constructor, sets the title font and charcoal color. It
 * also reads size (default 48, applied in pixels), single-line (default true) and gravity (default
 * centered vertically) from XML.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.ui.attr.AttributeReader;

import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

public class FPTitleTextView extends FPTextView {
    public FPTitleTextView(Context context) {
        this(context, null);
    }

    public FPTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textSize = AttributeReader.getTextSize(context, attrs, 48);
        boolean singleLine = AttributeReader.getBoolean(android.R.attr.singleLine, context, attrs, true);
        int gravity = AttributeReader.getInt(android.R.attr.gravity, context, attrs, Gravity.CENTER_VERTICAL);

        setTypeface(FontRegistry.titleFont);
        setTextColor(ColorPalette.charcoalColor);
        setGravity(gravity);
        // Overflowing text ends in an ellipsis; line spacing is reset to no extra and a multiplier
        // of 1.
        setEllipsize(TextUtils.TruncateAt.END);
        setLineSpacing(0f, 1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (singleLine) {
            setSingleLine();
        }
    }
}
