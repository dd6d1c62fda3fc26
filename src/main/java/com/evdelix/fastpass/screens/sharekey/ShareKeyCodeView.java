/*
 * Displays a six-character share code as a horizontal row of six styled text views, one character
 * each. The views are created and laid out in the constructor with equal weight and a right margin
 * between neighbours.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.WeightKt;
import nz.co.skycity.R;

public final class ShareKeyCodeView extends LinearLayout {
    private final AppCompatTextView[] digitViews;

    // Default-argument constructor: bits in mask select which arguments fall back to defaults.
    public ShareKeyCodeView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, the two-argument constructor passes mask 4, so defStyleAttr becomes 0 while
        // attributeSet is kept.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setCode(String code) {
        // A code shorter than six characters is ignored and the previous digits stay. For a longer
        // one only the first six are shown, so "12345678" displays "123456".
        if (code.length() >= 6) {
            int index = 0;

            for(int count = 6; index < count; ++index) {
                this.digitViews[index].setText(String.valueOf(code.charAt(index)));
            }

        }
    }

    public ShareKeyCodeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        AppCompatTextView[] views = new AppCompatTextView[6];

        for(int i2 = 0; i2 < 6; i2++) {
            views[i2] = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.ShareCode));
        }

        digitViews = views;
        setOrientation(HORIZONTAL);

        int j = 0;

        for(int length = digitViews.length; j < length; j++) {
            LinearLayout.LayoutParams params = DimensionResolver.INSTANCE.linearParams();
            LayoutParamsKt.size(params, 48, 56);
            WeightKt.setWeight(params, 1.0F);
            // Every view except the last gets a right margin, which gives five gaps between six
            // digits.
            if (j < ArraysKt.getLastIndex(digitViews)) {
                MarginKt.setMarginRight(params, 11);
            }
            addView(digitViews[j], params);
        }

    }

    public ShareKeyCodeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

}
