/*
 * Builds one tappable list row: a fixed-height container with a center-cropped image, an overlay
 * drawable over it and a white bold title pinned to its bottom-left. Each bind call fills the row
 * from an FPLocationFeature and sets its top padding. A tap on the container hands the most
 * recently bound feature to the listener given at construction.
 */
package com.evdelix.fastpass.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.evdelix.fastpass.components.FPTitleTextView;
import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.gallery.screen.ScreenInfo;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import ui.scale.ScaleTypes;

import nz.co.skycity.R;

class FeatureCellView extends RelativeLayout {
    private FeatureCellListener listener;
    /**
     * Set only by bind; a tap before the first bind reports null to the listener.
     */
    private FPLocationFeature feature;
    private FPTitleTextView titleView;
    private ImageView imageView;

    FeatureCellView(Context context, FeatureCellListener listener) {
        super(context);
        this.listener = listener;

        // Container height follows screen width, e.g. a 400dp-wide screen gives 400 * 0.384 =
        // 153.6, truncated to 153 by the int cast.
        int imageHeight = (int) (ScreenInfo.getWidthDp() * 0.384f);
        RelativeLayout container = new RelativeLayout(context);
        container.setBackgroundColor(ColorPalette.greyLightColor);
        LayoutBuilder builder = LayoutBuilder.newRelative();
        builder.setHeight(imageHeight);
        addView(container, builder.getLayoutParams());

        imageView = new ImageView(context);
        imageView.setScaleType(ScaleTypes.centerCrop);
        builder = LayoutBuilder.newRelative();
        builder.matchParent();
        container.addView(imageView, builder.getLayoutParams());

        // Added after the image and before the title, so it draws over the picture and under the
        // text, since RelativeLayout draws children in the order they were added.
        View overlay = new View(context);
        overlay.setBackgroundResource(R.drawable.location_cell_overlay);
        builder = LayoutBuilder.newRelative();
        builder.matchParent();
        container.addView(overlay, builder.getLayoutParams());

        titleView = new FPTitleTextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(36);
        titleView.setTypeface(FontRegistry.boldFont);
        builder = LayoutBuilder.newRelative();
        ((RelativeLayoutBuilder) builder).widthMatchHeightWrap()
                .alignParentBottom()
                .setLeftMargin(R.dimen.margin_x)
                .setBottomMargin(20);
        container.addView(titleView, builder.getLayoutParams());

        // The click is wired to the inner container, not to this view, so top padding added by
        // bind lies outside the tappable area.
        container.setOnClickListener(this::notifyClicked);
    }

    private void notifyClicked(View view) {
        if (listener != null) listener.onFeatureSelected(feature);
    }

    public void bind(FPLocationFeature feature, boolean first) {
        // Rows are recycled, so the padding is set on every bind; a row that was once first would
        // otherwise keep its extra top space.
        ViewPadder.applyPadTop(first ? R.dimen.margin_x : 0, this);

        this.feature = feature;
        titleView.setText(feature.getName());
        // The image comes from getImageUrl, while getName is the visible text. Loading into a
        // recycled ImageView replaces its earlier request.
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(feature.getImageUrl());
        request.transition(DrawableTransitionOptions.withCrossFade());
        request.into(imageView);
    }

    public interface FeatureCellListener {
        void onFeatureSelected(FPLocationFeature feature);
    }
}
