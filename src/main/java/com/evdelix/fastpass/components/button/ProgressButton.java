/*
 * Builds a rounded gold button from a relative layout. A centred, bold white label fills the
 * button, and a small white indeterminate spinner sits vertically centred at the right edge,
 * hidden at first. The label starts with the text attribute from XML, and setText replaces it
 * later. onMeasure turns the background into a pill by tying the corner radius to the height.
 * setLoading only toggles the spinner, so subclasses override it to hide their own views.
 */
package com.evdelix.fastpass.components.button;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import d.g.c.view.ViewKt;
import d.g.c.view.drawable.RoundRectDrawable;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.RelativeLayoutKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import nz.co.skycity.R;

public class ProgressButton extends RelativeLayout {
    private final FPTextView actionText;
    private final ProgressBar progressBar;

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.progressBar = new ProgressBar(context);
        this.actionText = new FPTextView(context);
        RoundRectDrawable roundDrawable = new RoundRectDrawable(ColorPalette.goldColor);
        // This radius of 4 only lasts until the first measure pass, which replaces it with half
        // the height.
        roundDrawable.setCornerRadius(4);
        setBackground(roundDrawable);
        this.actionText.setTextSize(15.0f);
        this.actionText.setGravity(17);
        this.actionText.setTypeface(FontRegistry.boldFont);
        this.actionText.setTextColor(-1);
        // Reads the text attribute from the layout attributes, so a button declared in XML can set
        // its label there.
        this.actionText.setText(ViewExtensionsKt.getTextAttr(this.actionText, attrs));
        RelativeLayout.LayoutParams textParams = DimensionResolver.INSTANCE.relativeParams();
        LayoutParamsKt.fill(textParams);
        MarginKt.setMarginX(textParams, Integer.valueOf(R.dimen.half_margin_x));
        addView((View) this.actionText, (ViewGroup.LayoutParams) textParams);
        // GONE at start, so the button begins idle until setLoading(true) is called.
        this.progressBar.setVisibility(8);
        // Tints the spinner white with SRC_IN, keeping only its shape, so it shows against the
        // gold background.
        this.progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        RelativeLayout.LayoutParams progressParams = DimensionResolver.INSTANCE.relativeParams();
        LayoutParamsKt.size(progressParams, 20, 20);
        RelativeLayoutKt.alignParentRight(progressParams);
        RelativeLayoutKt.centerVertical(progressParams);
        MarginKt.setMarginRight(progressParams, Integer.valueOf(R.dimen.half_margin_x));
        addView((View) this.progressBar, (ViewGroup.LayoutParams) progressParams);
    }

    // Default-argument constructor: bits of mask select which parameters fall back to their defaults
    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final FPTextView getActionText() {
        return this.actionText;
    }

    /**
     * Exposed to subclasses only, so they can adjust the spinner without replacing it.
     */
    protected final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable background = getBackground();
        // Any other background, such as one a caller sets after construction, is skipped rather
        // than cast.
        if (!(background instanceof RoundRectDrawable)) {
            background = null;
        }
        RoundRectDrawable roundDrawable = (RoundRectDrawable) background;
        if (roundDrawable != null) {
            // Uses the size from the height measure spec rather than the final measured height.
            // For example, a spec of 48 px gives a radius of 24 px, so both ends are fully
            // rounded.
            roundDrawable.setCornerRadius(View.MeasureSpec.getSize(heightMeasureSpec) * 0.5f);
        }
    }

    public void setLoading(boolean loading) {
        // Only the spinner changes and the label stays visible. Subclasses override this to hide
        // views that share the spinner's space.
        ViewKt.setVisible(this.progressBar, loading);
    }

    public final void setText(int stringId) {
        this.actionText.setText(stringId);
    }

    public final void setText(String text) {
        this.actionText.setText(text);
    }
}
