/*
 * Builds the category header: a tab strip fixed at the bottom, an optional background image with a
 * shadow, a title, a time subtitle, a divider and a back chevron. The CompressingHeader calls
 * onCompress with a fraction, awayFromBottom, where 0 is fully compressed and 1 fully expanded.
 * Three LinearMapping instances turn that fraction into the title's scale, the title's left margin
 * and the alpha of the decorative views. The full height is 98: a 60-high area above the 38-high
 * tab strip.
 */
package com.evdelix.fastpass.i.q.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.gallery.color.ColorUtils;
import app.mapping.LinearMapping;
import app.gallery.screen.ScreenInfo;
import app.text.StringUtils;
import app.core.recycler.ViewHelper;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.MarginLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import ui.scale.ScaleTypes;

import com.bumptech.glide.RequestBuilder;

import nz.co.skycity.R;

class CategoryHeader extends RelativeLayout implements CompressingHeader.HeaderItem {
    private CategoryTabs tabs;
    private View shadow;
    private ImageView backgroundImage;

    private FPTextView titleView;
    private FPTextView subtitleView;
    private View divider;
    private AppCompatImageView chevron;

    private final LinearMapping scaleInterpolator;
    private final LinearMapping titleInterpolator;
    private final LinearMapping alphaInterpolator;

    CategoryHeader(FPMenuCategory category, Context context) {
        super(context);

        // The title is laid out at 36 and scaled down toward 20, so its smallest scale is 20/36,
        // about 0.56.
        final float expandedScale = 36f;
        final float collapsedScale = 20f;

        // Maps awayFromBottom 0 to a scale of about 0.56 and 0.3 to a scale of 1, so the title is
        // back at full size well before the header is fully open.
        scaleInterpolator = new LinearMapping(0f, collapsedScale / expandedScale, 0.3f, 1f, true);

        // Height of the strip left when compressed; the chevron is a 60 square and the collapsed
        // title starts 60 in, just clear of it.
        float collapsedHeight = 60f;

        // Alpha is 0 at awayFromBottom 0.5 and 1 at 1; below 0.5 onCompress hides these views
        // outright.
        alphaInterpolator = new LinearMapping(0.5f, 0f, 1f, 1f, true);

        tabs = new CategoryTabs(context);
        LayoutBuilder builder = LayoutBuilder.newRelative();
        // The tabs take the bottom 38, and the other full-size views use a bottom margin of 38 to
        // stay above them.
        builder.setHeight(38);
        ((RelativeLayoutBuilder) builder).alignParentBottom();
        addView(tabs, builder.getLayoutParams());

        backgroundImage = new ImageView(context);
        // Without a display code, the image and shadow are created but never added, so the
        // visibility and alpha changes in onCompress have no visible effect on them.
        backgroundImage.setBackgroundColor(ColorPalette.greyLightColor);

        shadow = new View(context);

        // The display code is handed to Glide as the image source.
        if (StringUtils.isNotBlank(category.getDisplayCode())) {
            backgroundImage.setScaleType(ScaleTypes.centerCrop);

            builder = LayoutBuilder.newRelative().matchParent().setBottomMargin(38);
            addView(backgroundImage, builder.getLayoutParams());

            RequestBuilder<Drawable> full =  com.bumptech.glide.Glide.with(context)
                    .load(category.getDisplayCode());
            // The loaded image cross-fades in over the grey placeholder colour.
            full.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            full.into(backgroundImage);


            shadow.setBackgroundResource(R.drawable.full_shadow);
            builder = LayoutBuilder.newRelative().matchParent().setBottomMargin(38);
            addView(shadow, builder.getLayoutParams());
        }

        // The title starts centred, but never closer to the edge than the standard margin.
        Paint paint = new Paint();
        // The title is measured at its expanded size so the centring below matches what is drawn
        // at awayFromBottom 1.
        paint.setTextSize(ViewHelper.dpToPx(expandedScale));
        paint.setTypeface(FontRegistry.boldFont);
        float titleWidth = paint.measureText(category.getName());
        // For example, on a 1080 px screen with a 400 px title, (1080 - 400) / 2 = 340 px, which
        // beats margin_x and is converted to dp; a title wider than the screen gives a negative
        // value, so margin_x is used instead.
        float leftMargin = ViewHelper.pxToDp((int) Math.max((ScreenInfo.getWidth() - titleWidth) / 2f, getResources().getDimensionPixelSize(R.dimen.margin_x)));

        // At 0 the title sits 60 in, next to the chevron; at 1 it sits at the centred margin
        // computed above.
        titleInterpolator = new LinearMapping(0f, collapsedHeight, 1f, leftMargin, true);

        titleView = new FPTextView(context);
        titleView.setTextSize(expandedScale);
        titleView.setTypeface(FontRegistry.boldFont);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(category.getName());
        // Pivoting on the left edge makes scaling shrink the title toward its left margin; pivotY
        // is set in onCompress once the height is known.
        titleView.setPivotX(0);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        builder = LayoutBuilder.newRelative().matchParent().setLeftMargin(leftMargin).setBottomMargin(38);
        addView(titleView, builder.getLayoutParams());

        subtitleView = new FPTextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleView.setText(category.getTimeDescription(context));

        builder = LayoutBuilder.newRelative()
                .setHeight(30)
                .setHorizontalMargin(R.dimen.margin_x);
        addView(subtitleView, builder.getLayoutParams());

        divider = new ColorView(Feature.Order.color, context);
        // 98 - 60 = 38, so the divider sits on top of the tab strip.
        builder = LayoutBuilder.newRelative().setHeight(4).alignParentBottom().setBottomMargin(98 - 60);
        addView(divider, builder.getLayoutParams());

        chevron = new AppCompatImageView(context);
        chevron.setImageResource(R.drawable.icon_chevron_left);
        chevron.setScaleType(ImageView.ScaleType.CENTER);

        // A 60 square at the top-left, matching the height of the compressed strip.
        builder = LayoutBuilder.newRelative().square(60);
        addView(chevron, builder.getLayoutParams());

        builder = LayoutBuilder.ofFrame().matchParent();
        setLayoutParams(builder.getLayoutParams());
    }

    @Override
    public int getHeaderHeight() {
        // 60 for the compressible area plus 38 for the tab strip.
        return 98;
    }

    @Override
    public void onCompress(float awayFromBottom, float headerHeight) {
        // Called on every compress step, so the margin is reapplied each frame rather than
        // animated.
        MarginLayoutBuilder builder = LayoutBuilder.ofRelative(titleView);
        builder.setLeftMargin(titleInterpolator.map(awayFromBottom));
        ((RelativeLayoutBuilder) builder).apply(titleView);

        float scale = scaleInterpolator.map(awayFromBottom);
        // Set here rather than in the constructor because the view's height is only known after
        // layout.
        titleView.setPivotY(titleView.getHeight() / 2);
        titleView.setScaleX(scale);
        titleView.setScaleY(scale);

        // The title and chevron colours are blended between two palette colours by the same
        // fraction, so they move together as the header collapses.
        titleView.setTextColor(ColorUtils.blend(ColorPalette.charcoalColor, ColorPalette.backgroundColor, awayFromBottom));
        chevron.setColorFilter(ColorUtils.blend(ColorPalette.accentColor, ColorPalette.backgroundColor, awayFromBottom));

        // Below half expansion only the title and chevron remain visible.
        if (awayFromBottom < 0.5f) {
            subtitleView.setVisibility(GONE);
            divider.setVisibility(GONE);
            backgroundImage.setVisibility(GONE);
            shadow.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);

            builder = LayoutBuilder.ofRelative(subtitleView);
            // With headerHeight 98 the top margin is (98 - 38) / 2 + 25 = 55; it follows the
            // current headerHeight passed in by the caller.
            builder.setTopMargin(((headerHeight - 38f) / 2f) + 25);
            ((RelativeLayoutBuilder) builder).apply(subtitleView);

            backgroundImage.setVisibility(VISIBLE);
            shadow.setVisibility(View.VISIBLE);

            float alpha = alphaInterpolator.map(awayFromBottom);
            backgroundImage.setAlpha(alpha);
            shadow.setAlpha(alpha);
            subtitleView.setAlpha(alpha);
            divider.setAlpha(alpha);
        }
    }

    /**
     * Exposed so the fragment can attach the back action.
     */
    public AppCompatImageView getChevron() {
        return chevron;
    }

    public CategoryTabs getTabs() { return tabs; }
}
