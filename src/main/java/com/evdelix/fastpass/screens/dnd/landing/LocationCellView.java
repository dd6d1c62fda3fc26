/*
 * Draws one tappable location row for the landing list: a background image filling a fixed-height
 * box, an overlay drawable, a FastPay badge at the right edge and a white title along the bottom.
 * The constructor builds the view tree once, and bind() swaps in a location each time the
 * RecyclerView reuses the cell. A tap anywhere on the background reports the location from the
 * last bind to the listener.
 */
package com.evdelix.fastpass.screens.dnd.landing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.gallery.drawable.RoundRectDrawable;
import app.gallery.screen.ScreenInfo;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import app.ui.attr.ViewPadder;
import ui.scale.ScaleTypes;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.RealmUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import nz.co.skycity.R;

class LocationCellView extends FrameLayout {

    interface LocationClickListener {
        void onLocationClicked(FPLocation location);
    }

    private final LocationClickListener listener;
    /**
     * Set by bind(). It is null until the first bind and is kept even when the location is not
     * valid.
     */
    private FPLocation location;
    private ImageView backgroundImage;
    private FPTextView titleView;
    private FPTextView fastPayIcon;

    LocationCellView(Context context, LocationClickListener listener) {
        super(context);
        this.listener = listener;

        RelativeLayout backgroundLayout = new RelativeLayout(context);
        LayoutBuilder backgroundParams = LayoutBuilder.ofFrame();
        // The height scales with screen width: a screen 360 dp wide gives 360 × 0.3413 ≈ 122.9.
        backgroundParams.setHeight(ScreenInfo.getWidthDp() * 0.3413F);
        addView(backgroundLayout, ((FrameLayoutBuilder) backgroundParams).getLayoutParams());

        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ScaleTypes.centerCrop);
        LayoutBuilder imageParams = LayoutBuilder.newRelative();
        imageParams.matchParent();
        backgroundLayout.addView(backgroundImage, ((RelativeLayoutBuilder) imageParams).getLayoutParams());

        View overlay = new View(context);
        overlay.setBackgroundResource(R.drawable.location_cell_overlay);
        LayoutBuilder overlayParams = LayoutBuilder.newRelative();
        overlayParams.matchParent();
        // Added after the image, so it draws on top of it. The badge and title are added later
        // still and sit above both.
        backgroundLayout.addView(overlay, ((RelativeLayoutBuilder) overlayParams).getLayoutParams());

        fastPayIcon = new FPIconView(context);
        fastPayIcon.setTextColor(Color.WHITE);
        fastPayIcon.setText(R.string.icon_fastpay);
        RoundRectDrawable fastPayBg = new RoundRectDrawable(Feature.Eat.color);
        // The radius is half of the badge's side of 32.
        fastPayBg.setCornerRadius(16.0F);
        fastPayIcon.setBackground(fastPayBg);
        LayoutBuilder iconBuilder = LayoutBuilder.newRelative();
        iconBuilder.square(32);
        RelativeLayoutBuilder iconParams = (RelativeLayoutBuilder) iconBuilder;
        iconParams.alignParentRight();
        iconParams.setMargin(R.dimen.half_margin_x);
        backgroundLayout.addView(fastPayIcon, iconParams.getLayoutParams());

        titleView = new FPTextView(context);
        titleView.setTextSize(24f);
        titleView.setTypeface(FontRegistry.titleFont);
        titleView.setTextColor(Color.WHITE);
        LayoutBuilder titleBuilder = LayoutBuilder.newRelative();
        titleBuilder.widthMatchHeightWrap();
        RelativeLayoutBuilder titleParams = (RelativeLayoutBuilder) titleBuilder;
        // The title's left, bottom and right margins share margin_x, and its width matches the
        // box.
        titleParams.alignParentBottom();
        Integer marginX = R.dimen.margin_x;
        titleParams.setLeftMargin(marginX);
        titleParams.setBottomMargin(marginX);
        titleParams.setRightMargin(marginX);
        backgroundLayout.addView(titleView, titleParams.getLayoutParams());

        // The listener is on the background layout, which fills the cell apart from any top
        // padding added in bind().
        backgroundLayout.setOnClickListener(this::onCellClicked);
    }

    private void onCellClicked(View view) {
        if (listener != null) {
            listener.onLocationClicked(location);
        }
    }

    /**
     * isFirst and hasTabs only decide the top padding. The first cell gets half_margin_x above it
     * when an order card is showing, and every other cell is reset to 0, so a reused view drops
     * its old padding.
     */
    public void bind(FPLocation location, boolean isFirst, boolean hasTabs) {
        this.location = location;

        ViewPadder.wrap(this).padTop(hasTabs && isFirst ? R.dimen.half_margin_x : 0);

        if (RealmUtils.isValid(location)) {
            // The background image is loaded from getDescription(), shows feature_eat when loading
            // fails, and cross-fades in.
            RequestBuilder request = (RequestBuilder) Glide.with(getContext()).load(location.getDescription()).error(R.drawable.feature_eat);
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(backgroundImage);
            titleView.setText(location.getTitle());
            fastPayIcon.setVisibility(location.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

}
