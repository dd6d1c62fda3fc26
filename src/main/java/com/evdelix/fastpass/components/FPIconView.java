/*
 * Icon glyph view: after the base constructor it reads textColor from XML, defaulting to black,
 * then applies the icon font, centered gravity and a 25 dip size through the inherited setTextSize
 * override.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import app.ui.attr.AttributeReader;

import com.evdelix.fastpass.util.FontRegistry;

public class FPIconView extends FPTextView {
    public FPIconView(Context context) {
        this(context, null);
    }

    public FPIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textColor = AttributeReader.getColor(android.R.attr.textColor, context, attrs, Color.BLACK);
        setTypeface(FontRegistry.iconFont);
        setGravity(Gravity.CENTER);
        setTextColor(textColor);
        setTextSize(25);
    }
}
