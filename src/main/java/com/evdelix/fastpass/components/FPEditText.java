/*
 * Edit text that sets the regular font in both constructors; only the one used from code also sets
 * charcoal text at 15 dip.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

public class FPEditText extends AppCompatEditText {
    public FPEditText(Context context) {
        this(context, null);
        setTextColor(ColorPalette.charcoalColor);
        // Goes through the override below, so 15 means 15 dip.
        setTextSize(15);
        setTypeface(FontRegistry.regularFont);
    }

    public FPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontRegistry.regularFont);
    }

    @Override
    public void setTextSize(float size) {
        // Plain sizes are read as dip rather than the platform's default unit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
