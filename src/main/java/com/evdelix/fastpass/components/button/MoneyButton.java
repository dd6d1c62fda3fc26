/*
 * Extends the progress button with a bold white price label that fills the button, with its text
 * at the trailing edge. The action text therefore sits at one side and the amount at the other.
 * The price is hidden while loading, because the spinner sits at the same trailing edge.
 */
package com.evdelix.fastpass.components.button;

import android.content.Context;
import android.util.AttributeSet;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import d.g.c.view.ViewKt;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import nz.co.skycity.R;

public final class MoneyButton extends ProgressButton {
    private final FPTextView priceText;

    public MoneyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Both shorter constructors end here. The superclass first builds the background, the action
     * text and the spinner, so the price label is added last, on top of them.
     */
    public MoneyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0, 4, null);
        this.priceText = new FPTextView(context);
        // The action text changes from fully centred to vertically centred only, so it moves to
        // the leading edge and stays clear of the price at the trailing edge.
        getActionText().setGravity(16);
        this.priceText.setTextSize(15.0f);
        this.priceText.setGravity(8388629);
        this.priceText.setTypeface(FontRegistry.boldFont);
        this.priceText.setTextColor(-1);
        RelativeLayoutBuilder priceParams = LayoutBuilder.newRelative();
        priceParams.matchParent();
        priceParams.setHorizontalMargin(Integer.valueOf(R.dimen.half_margin_x));
        addView(this.priceText, priceParams.getLayoutParams());
    }

    // Default-argument constructor: bits of mask select which parameters fall back to their defaults
    public MoneyButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override // com.evdelix.fastpass.components.button.ProgressButton
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // The spinner and the price share the right side, so the price is hidden exactly while
        // loading and shown again when loading ends.
        ViewKt.setVisible(this.priceText, !loading);
    }

    /**
     * Takes an amount in cents and shows it through the shared price formatter.
     */
    public final void setPrice(int priceCents) {
        this.priceText.setText(PriceFormatter.formatCents(priceCents));
    }
}
