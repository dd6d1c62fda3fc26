/*
 * Builds a fixed-height tile that shows a menu category's image, title and time text, with an
 * optional thin coloured strip, and passes taps to a click listener. The constructor builds the
 * view tree once. `bind` fills it for one category and can run many times as the recycler reuses
 * the cell. The category kept by `bind` is the one the click handler hands to the listener. Taps
 * are ignored when the listener is null or the kept category is not valid by `RealmUtils.isValid`.
 */
package com.evdelix.fastpass.screens.snm.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.FPTitleTextView;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;

import app.gallery.screen.ScreenInfo;
import app.text.StringUtils;
import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.scale.ScaleTypes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import nz.co.skycity.R;

class CategoryCellView extends FrameLayout {

  /**
   * May be null; the click handler checks it before each call.
   */
  private final CategoryClickListener listener;
  /**
   * Set only by `bind` when the category is valid; otherwise it keeps the value from the cell's
   * earlier use.
   */
  private FPMenuCategory category;
  private View badgeView;
  private ImageView imageView;
  private FPTitleTextView titleView;
  private FPTextView subtitleView;

  public CategoryCellView(Context context, CategoryClickListener listener) {
    super(context);

    this.listener = listener;

    // cell height is a fixed fraction of the screen width
    final int height = (int) (ScreenInfo.getWidthDp() * 0.3422f);
    RelativeLayout container = new RelativeLayout(context);
    container.setBackgroundColor(ColorPalette.greyLightColor);
    // Only the container gets the fixed height, so top padding set in `bind` moves the container
    // down instead of resizing it; a 360 dp wide screen gives 123 (123.19 cut by the int cast).
    addView(container, LayoutBuilder.ofFrame().setHeight(height).getLayoutParams());

    imageView = new ImageView(context);
    imageView.setScaleType(ScaleTypes.centerCrop);
    container.addView(imageView, LayoutBuilder.newRelative().matchParent().getLayoutParams());

    View overlay = new View(context);
    overlay.setBackgroundResource(R.drawable.location_cell_overlay);
    // Added after the image so it draws on top of it, under the text views added later.
    container.addView(overlay, LayoutBuilder.newRelative().matchParent().getLayoutParams());

    subtitleView = new FPTextView(context);
    subtitleView.setTextColor(Color.WHITE);
    subtitleView.setTextSize(15);
    subtitleView.setGravity(Gravity.CENTER_VERTICAL);
    // Pinned to the bottom edge with a fixed height of 22, which gives the title below a stable
    // anchor.
    container.addView(
        subtitleView,
        LayoutBuilder.newRelative().setHeight(22)
            .alignParentBottom()
            .setLeftMargin(R.dimen.half_margin_x)
            .setBottomMargin(R.dimen.half_margin_x)
            .getLayoutParams());

    titleView = new FPTitleTextView(context);
    titleView.setTextColor(Color.WHITE);
    titleView.setTextSize(35);
    // Placed directly above the subtitle, so a title that wraps to more lines grows upward into
    // the image.
    container.addView(
        titleView,
        LayoutBuilder.newRelative().widthMatchHeightWrap()
            .setLeftMargin(R.dimen.half_margin_x)
            .above(subtitleView)
            .getLayoutParams());

    // A 4-high strip with no alignment rule, so it sits at the container's top edge; `bind` shows
    // or hides it.
    this.badgeView = new ColorView(Feature.Order.color, context);
    container.addView(this.badgeView, LayoutBuilder.newRelative().setHeight(4).getLayoutParams());

    setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Drops the tap if no listener is set, or if the kept category was deleted or is
            // invalid.
            if (CategoryCellView.this.listener != null
                && RealmUtils.isValid(CategoryCellView.this.category)) {
              CategoryCellView.this.listener.onCategoryClicked(CategoryCellView.this.category);
            }
          }
        });
  }

  /** bind FPMenuCategory to this view */
  public void bind(FPMenuCategory category, boolean badged, boolean hasOrders) {
    // Adds the top gap only when both flags hold; the adapter passes badged for its first category
    // and hasOrders when any open order exists, so the gap sits between order cards and
    // categories.
    ViewPadder.applyPadTop(
        hasOrders && badged
            ? R.dimen.margin_x
            : 0,
        this);
    this.badgeView.setVisibility(badged ? View.VISIBLE : View.GONE);

    // For an invalid category the padding and badge still change, but the text, image and kept
    // category stay as the reused cell last had them.
    if (RealmUtils.isValid(category)) {

      this.category = category;
      this.titleView.setText(category.getName());
      this.subtitleView.setText(category.getTimeDescription(getContext()));

      if (StringUtils.isNotEmpty(category.getDisplayCode())) {
        RequestBuilder<Drawable> builder =
            Glide.with(getContext()).load(category.getDisplayCode());
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(imageView);
      } else {
        // Clears the image so a reused cell does not keep the previous category's picture.
        imageView.setImageBitmap(null);
      }
    }
  }

  /**
   * Implemented through `SnMHomeAdapterListener`, so the fragment that implements that interface
   * receives the taps.
   */
  interface CategoryClickListener {
    void onCategoryClicked(FPMenuCategory category);
  }
}
