/*
 * Section heading that overrides what the base constructor read from XML: black, bold, 18 dip,
 * vertically centered, padded 28 at the top and by margin_x at the left.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import app.ui.attr.ViewPadder;

import com.evdelix.fastpass.util.FontRegistry;

import nz.co.skycity.R;

public class FPSectionTextView extends FPTextView {
    public FPSectionTextView(Context context) {
        this(context, null);
    }

    public FPSectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);
        setTypeface(FontRegistry.boldFont);
        setTextSize(18f);
        ViewPadder padder = ViewPadder.wrap(this);
        padder.padTop(28);
        padder.padLeft(R.dimen.margin_x);
    }
}
