/*
 * Builds the collapsible header item: a logo on top and, at the bottom, a rounded pill showing the
 * selected city's title, or a prompt when none is selected, next to a chevron. The
 * CompressingHeader calls onCompress with its progress, which scales the logo and fades the pill
 * through two LinearMapping instances. Tapping the pill forwards to the listener unless
 * ActionBlocker reports a block. The text is only refreshed when updateLocationText is called,
 * which the owner must do after the selection changes.
 */
package com.evdelix.fastpass.home;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.gallery.drawable.RoundRectDrawable;
import app.core.input.ActionBlocker;
import app.mapping.LinearMapping;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

class LocationHeaderView extends RelativeLayout implements CompressingHeader.HeaderItem {
    /**
     * Both mappings are fed the same compress progress in onCompress, one giving the logo scale
     * and the other the pill alpha.
     */
    private final LinearMapping compressScaleInterpolator = new LinearMapping(.83f, 1f, 0f, 0.6f, true),
            fadeInterpolator = new LinearMapping(.85f, 1f, 0.54f, 0f, true);

    private RelativeLayout locationContainer;
    private FPTextView locationText;
    private AppCompatImageView logoView;

    LocationHeaderView(Context context, LocationHeaderListener listener) {
        super(context);

        logoView = new AppCompatImageView(context);
        logoView.setImageResource(R.drawable.skycity_horizontal_logo);

        locationContainer = new RelativeLayout(context);
        RoundRectDrawable background = new RoundRectDrawable(ColorPalette.goldColor);
        background.setCornerRadius(18);
        background.setStrokeWidth(1);
        locationContainer.setBackground(background);
        ViewPadder.wrap(locationContainer).padHorizontal(12);

        locationText = new FPTextView(context);
        locationText.setTextSize(12);
        locationText.setGravity(Gravity.CENTER);
        locationText.setTextColor(ColorPalette.goldColor);
        locationText.setTypeface(FontRegistry.boldFont);
        locationText.setAllCaps(true);
        LayoutBuilder builder = LayoutBuilder.newRelative();
        builder.wrapWidthMatchHeight();
        locationContainer.addView(locationText, builder.getLayoutParams());
        AppCompatImageView arrow = new AppCompatImageView(context);
        arrow.setImageResource(R.drawable.icon_chevron_down);
        arrow.setColorFilter(ColorPalette.goldColor);
        builder = LayoutBuilder.newRelative();
        ((RelativeLayoutBuilder) builder).size(24, -1).centerVertical().rightOf(locationText).setLeftMargin(16);
        locationContainer.addView(arrow, builder.getLayoutParams());
        locationContainer.setOnClickListener(v -> {
            // A tap is dropped while actions are blocked or when no listener was given.
            if (ActionBlocker.isBlocked() || listener == null) return;
            listener.onLocationClicked();
        });
        // Fills the text once at construction; it changes later only through explicit calls.
        updateLocationText();

        builder = LayoutBuilder.newRelative();
        ((RelativeLayoutBuilder) builder).setHeight(47).setTopMargin(12);
        addView(logoView, builder.getLayoutParams());
        builder = LayoutBuilder.newRelative();
        ((RelativeLayoutBuilder) builder).size(-2, 36).centerHorizontal().alignParentBottom().setBottomMargin(24);
        addView(locationContainer, builder.getLayoutParams());

        builder = LayoutBuilder.ofFrame();
        builder.matchParent();
        setLayoutParams(builder.getLayoutParams());

        // Applies the look for progress 1 before the header drives any compression, so the first
        // frame matches that state.
        onCompress(1f, 0f);
    }

    @Override
    public void onCompress(float progress, float dragProgress) {
        // The logo is scaled equally on both axes, so its proportions stay fixed.
        float scale = compressScaleInterpolator.map(progress);
        logoView.setScaleX(scale);
        logoView.setScaleY(scale);
        locationContainer.setAlpha(fadeInterpolator.map(progress));
    }

    @Override
    public int getHeaderHeight() {
        // The reported height is a constant and does not follow compression.
        return 54;
    }

    public void updateLocationText() {
        // Reads the selected city on every call, so the text always matches the current selection.
        FPLocation city = FPLocation.findSelectedCity();
        if (city == null) {
            locationText.setText(R.string.home_select_location);
        } else {
            locationText.setText(city.getTitle());
        }
    }

    public interface LocationHeaderListener {
        void onLocationClicked();
    }
}
