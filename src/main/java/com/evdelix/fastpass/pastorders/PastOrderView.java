/*
 * Builds one card of a past-orders list and fills it from an order. The constructor assembles the
 * layout once, keeps references to the text views that change per order, and wires the date row's
 * trailing text, the reorder button and the help button to the listener. bind then swaps in an
 * order's date, delivery time, number, items and total, and decides whether the top strip shows.
 * Every click handler reads the order field that bind last set, so the card should be bound before
 * it is tapped.
 */
package com.evdelix.fastpass.pastorders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.order.OrderView;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import app.gallery.color.ColorUtils;
import app.gallery.date.DateFormatter;
import app.core.recycler.ViewHelper;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import app.ui.color.ColorView;

import nz.co.skycity.R;

public class PastOrderView extends FrameLayout {

    private static final DateFormatter DATE_FORMAT = DateFormatter.getInstance("EEE, d MMMM");

    private static final DateFormatter TIME_FORMAT = DateFormatter.getInstance("h:mmaa");

    /**
     * Receives all three click actions; it may be null, in which case each click handler does
     * nothing.
     */
    private final OrderActionListener listener;

    /**
     * Each callback receives the order last passed to bind, which is null if bind has not run yet.
     */
    public interface OrderActionListener {
        /**
         * The button is passed along so the handler can change its state while the reorder runs.
         */
        void onReorderClick(FPOrder order, FPButton reorderButton);
        void onQuestionClick(FPOrder order);
        void onOrderClick(FPOrder order);
    }

    private FPOrder order;
    private FPTextView dateText;
    private FPTextView totalText;
    private FPTextView deliveredAtText;
    private FPTextView orderNumberText;
    private OrderView itemsView;
    private FPIconView icon;
    private RelativeLayout imageStrip;

    /**
     * Downward shift for the icon while the top strip is shown; it uses the same 25 that sizes the
     * strip, so the icon sits below the strip.
     */
    private final float offsetPx = ViewHelper.dpToPx(25.0F);

    /**
     * hasIcon adds an icon over the card, a colored divider under the strip, and a left inset of
     * 56 for the date and delivery rows so their text clears the icon.
     */
    public PastOrderView(Context context, boolean hasIcon, OrderActionListener listener) {
        super(context);

        this.listener = listener;

        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(ColorPalette.backgroundColor);
        // Rows every card shows are stacked in this vertical container. The icon, when present, is
        // added to the frame itself, so it can overlap the container and be moved with
        // translationY.
        addView(container, LayoutBuilder.ofFrame().widthMatchHeightWrap().getLayoutParams());

        Integer margin = R.dimen.margin_x;
        final Integer secondaryMarginX = R.dimen.margin_x;

        if (hasIcon) {
            final int width = 30;
            final int height = 40;
            icon = new FPIconView(context);
            icon.setTextSize(20);
            icon.setTextColor(Feature.Order.color);
            icon.setText(Feature.Order.iconRes);
            FrameLayoutBuilder iconBuilder = LayoutBuilder.ofFrame().size(width, height);
            iconBuilder.setTopMargin(secondaryMarginX);
            iconBuilder.setLeftMargin(secondaryMarginX);
            addView(icon, iconBuilder.getLayoutParams());
        }

        final float grey = 0.05f;

        imageStrip = new RelativeLayout(context);
        imageStrip.setBackgroundColor(ColorPalette.greyLightColor);

        ColorView shadow = new ColorView(ColorUtils.blackWithAlpha(grey), context);
        imageStrip.addView(shadow, LayoutBuilder.newRelative().setHeight(1).getLayoutParams());

        shadow = new ColorView(ColorUtils.blackWithAlpha(grey), context);
        // With a height of 1 and a top margin of 24, this second line sits on the last row of the
        // 25-high strip, so the strip has a line at its top and its bottom edge.
        imageStrip.addView(shadow, LayoutBuilder.newRelative().setHeight(1).setTopMargin(24).getLayoutParams());

        container.addView(imageStrip, LayoutBuilder.ofLinear().setHeight(25).getLayoutParams());

        if (hasIcon) {
            // Colored divider below the image/icon strip.
            ColorView divider = new ColorView(Feature.Order.color, context);
            container.addView(divider, LayoutBuilder.ofLinear().setHeight(3).getLayoutParams());
        }

        TitledTextRow date = new TitledTextRow(context);
        date.layoutTexts();
        date.leadingText.setTypeface(FontRegistry.boldFont);
        // Only the bold leading text of the date row changes per order; the trailing text is a
        // fixed label whose clicks report onOrderClick.
        dateText = date.leadingText;

        date.trailingText.setTextColor(ColorPalette.accentColor);
        date.trailingText.setText(R.string.snm_order_view_full);
        container.addView(date, LayoutBuilder.ofLinear().setHeight(20).setRightMargin(secondaryMarginX).setLeftMargin(hasIcon ? 56 : R.dimen.margin_x).setTopMargin(secondaryMarginX).getLayoutParams());

        date.trailingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PastOrderView.this.listener != null)
                    PastOrderView.this.listener.onOrderClick(order);
            }
        });

        TitledTextRow deliveredAt = new TitledTextRow(context);
        deliveredAt.setTextSize(13);
        deliveredAt.setTextColor(ColorPalette.greyColor);
        // The delivery row splits into a leading delivery time and a trailing order number, both
        // filled in bind.
        deliveredAtText = deliveredAt.leadingText;
        orderNumberText = deliveredAt.trailingText;
        container.addView(deliveredAt, LayoutBuilder.ofLinear().setHeight(20).setRightMargin(secondaryMarginX).setLeftMargin(hasIcon ? 56 : margin).getLayoutParams());

        ColorView divider = new ColorView(ColorPalette.greyLightColor, context);
        container.addView(divider, LayoutBuilder.ofLinear().setHeight(1).setTopMargin(4).setHorizontalMargin(secondaryMarginX).getLayoutParams());

        itemsView = new OrderView(context);
        container.addView(itemsView, LayoutBuilder.ofLinear().widthMatchHeightWrap().getLayoutParams());

        TitledTextRow total = new TitledTextRow(context);
        total.leadingText.setTypeface(FontRegistry.boldFont);
        total.leadingText.setText(R.string.snm_order_total);
        totalText = total.trailingText;
        container.addView(total, LayoutBuilder.ofLinear().setHeight(48).setHorizontalMargin(secondaryMarginX).getLayoutParams());

        final LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2 with weight 1 on each button gives reorder and help equal halves of
        // the row, separated by two half margins.
        buttonRow.setWeightSum(2);
        container.addView(buttonRow, LayoutBuilder.ofLinear().setHeight(48).setHorizontalMargin(secondaryMarginX).setBottomMargin(secondaryMarginX).getLayoutParams());

        final FPButton reorder = new FPButton(context);
        reorder.setText(R.string.snm_past_reorder);
        reorder.setGreenStyle();
        buttonRow.addView(reorder, LayoutBuilder.ofLinear().wrapWidthMatchHeight().setWeight(1).setRightMargin(R.dimen.half_margin_x).getLayoutParams());

        // order is read at click time, not captured here, so a recycled card reports whichever
        // order it was last bound to.
        reorder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PastOrderView.this.listener != null)
                    PastOrderView.this.listener.onReorderClick(order, reorder);
            }
        });

        FPButton help = new FPButton(context);
        help.setText(R.string.snm_past_help);
        help.setGreyStyle();
        buttonRow.addView(help, LayoutBuilder.ofLinear().wrapWidthMatchHeight().setWeight(1).setLeftMargin(R.dimen.half_margin_x).getLayoutParams());

        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PastOrderView.this.listener != null)
                    PastOrderView.this.listener.onQuestionClick(order);
            }
        });
    }

    /**
     * first marks the top row of the list. That row hides the strip and leaves the icon at its
     * resting position, while every other row shows the strip and shifts the icon down by
     * offsetPx.
     */
    public void bind(FPOrder order, boolean first) {
        // The first row has no top strip, so the icon is not shifted down.
        imageStrip.setVisibility(first ? GONE : VISIBLE);
        if (icon != null) {
            icon.setTranslationY(first ? 0 : offsetPx);
        }

        this.order = order;
        totalText.setText(PriceFormatter.formatCents(order.getPartySize() + order.getServiceChargeAmount()));

        dateText.setText(DATE_FORMAT.format(order.getCompletedTime()));

        // Lowercasing makes any AM/PM marker in the formatted time appear as am or pm before it is
        // inserted into the delivered-at string.
        final String formattedTime = TIME_FORMAT.format(order.getCompletedTime()).toLowerCase();
        deliveredAtText.setText(getResources().getString(R.string.snm_past_delivered_at, formattedTime));
        orderNumberText.setText(getResources().getString(R.string.snm_order_number, order.getId()));

        // Items are handed to OrderView, whose wrap-content height lets a card grow with the size
        // of the order.
        itemsView.setOrder(order);
    }
}
