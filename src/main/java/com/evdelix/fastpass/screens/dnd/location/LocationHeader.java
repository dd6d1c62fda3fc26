/*
 * Draws the compact header over the venue screen: a white 48-high bar with a shadow under it, a
 * centered one-line title, and a back arrow at the left. The base ScrollProgressHeaderView
 * supplies a progress value to applyProgress. That method tints the arrow from the raw value and
 * drives the bar color, title alpha and shadow alpha through progressMapping. The title comes from
 * setLocation, and the host reaches the arrow through getBackButton because no click handling is
 * set here.
 */
package com.evdelix.fastpass.screens.dnd.location;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.ScrollProgressHeaderView;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.FontRegistry;

import app.gallery.color.ColorUtils;
import app.mapping.LinearMapping;
import app.core.recycler.ViewHelper;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import app.ui.attr.ViewPadder;

import nz.co.skycity.R;

public class LocationHeader extends ScrollProgressHeaderView {

    private final LinearMapping progressMapping = new LinearMapping(0f, 0f, 1f, 1f, true);
    private AppCompatImageView backButton;
    private FPTextView titleText;
    private View headerContainer;
    private View shadowView;

    public LocationHeader(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr. This is the constructor that layout inflation uses, since it
        // takes an AttributeSet.
        this(context, attrs, -1);
    }

    public LocationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        headerContainer = new RelativeLayout(context);
        headerContainer.setBackgroundColor(Color.WHITE);
        LayoutBuilder containerParams = LayoutBuilder.newRelative();
        // One height is shared by the bar, the title, the title's side margins and the back button
        // square, and measureMaxHeight uses the same 48 in dp.
        Float headerHeight = 48.0F;
        containerParams.setHeight(headerHeight);
        addView(headerContainer, ((RelativeLayoutBuilder) containerParams).getLayoutParams());

        shadowView = new View(context);
        shadowView.setBackgroundResource(R.drawable.shadow_down);
        LayoutBuilder shadowBuilder = LayoutBuilder.newRelative();
        shadowBuilder.setHeight(8);
        RelativeLayoutBuilder shadowParams = (RelativeLayoutBuilder) shadowBuilder;
        shadowParams.below(headerContainer);
        addView(shadowView, shadowParams.getLayoutParams());

        titleText = new FPTextView(context);
        titleText.setTextSize(14f);
        titleText.setTypeface(FontRegistry.titleFont);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutBuilder titleBuilder = LayoutBuilder.newRelative();
        titleBuilder.setHeight(headerHeight);
        RelativeLayoutBuilder titleParams = (RelativeLayoutBuilder) titleBuilder;
        // Side margins equal to the header height keep the title clear of the 48-square back
        // button while it stays centered. Long names are ellipsized at the end.
        titleParams.setHorizontalMargin(headerHeight);
        addView(titleText, titleParams.getLayoutParams());

        backButton = new AppCompatImageView(context);
        backButton.setImageResource(R.drawable.icon_chevron_left);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        // Inside a 48 square, 11.5 of padding on every side leaves 25 for the chevron.
        ViewPadder.wrapPadAll(backButton, 11.5F);
        LayoutBuilder backParams = LayoutBuilder.newRelative();
        backParams.square(headerHeight);
        addView(backButton, ((RelativeLayoutBuilder) backParams).getLayoutParams());

        LayoutBuilder ownParams = LayoutBuilder.ofFrame();
        ownParams.matchParent();
        setLayoutParams(((FrameLayoutBuilder) ownParams).getLayoutParams());
    }

    @Override
    protected int measureMaxHeight(AttributeSet attrs, Context context) {
        // Converted with dpToPx, so 48 dp on a density of 2 gives 96 px.
        return ViewHelper.dpToPx(48.0F);
    }

    @Override
    protected void applyProgress(float progress) {
        final float progressMapped = progressMapping.map(progress);

        // Only the arrow uses the unmapped progress. Changing progressMapping alters the bar,
        // title and shadow but not the arrow tint.
        backButton.setColorFilter(ColorUtils.blend(Color.WHITE, Color.BLACK, progress));
        headerContainer.setBackgroundColor(ColorUtils.white(progressMapped));
        titleText.setAlpha(progressMapped);
        shadowView.setAlpha(progressMapped);
    }

    public AppCompatImageView getBackButton() {
        return backButton;
    }

    public void setLocation(FPLocation location) {
        // Updates only the title. A null location throws here, and refreshViews avoids that by
        // checking validity first.
        titleText.setText(location.getTitle());
    }
}
