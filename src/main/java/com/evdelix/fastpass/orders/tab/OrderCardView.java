/*
 * Builds a card for one past order in code and refreshes it on each bind. A vertical LinearLayout
 * fills the FrameLayout and holds, from top to bottom, a grey stripe, an optional brand line, a
 * title row with a view-full link, a date and order-number row, a divider, the items view, a total
 * row and a help button. When showIcon is true, a status icon sits in the frame over the top-left
 * of that column and the text rows are inset to clear it. Both click handlers report the order
 * stored by the latest bind to the listener.
 */
package com.evdelix.fastpass.orders.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.order.OrderView;
import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import app.gallery.date.DateFormatter;
import app.gallery.color.ColorUtils;
import app.core.recycler.ViewHelper;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class OrderCardView extends FrameLayout {

    /**
     * The pattern ends in " - " so that bind can append the completion time from timeFormat,
     * giving one row that runs from creation to completion.
     */
    private static final DateFormatter dateFormat = DateFormatter.getInstance("d/MM/yy, h:mmaa - ");
    private static final DateFormatter timeFormat = DateFormatter.getInstance("h:mmaa");

    /**
     * Distance the status icon is moved down in bind while the stripe is shown.
     */
    private final float iconOffset = ViewHelper.dpToPx(25);

    private RelativeLayout stripeContainer;

    private FPTextView titleText;
    private FPTextView dateText;
    private FPTextView orderNumberText;
    private FPTextView totalText;
    private OrderView itemsView;

    private FPIconView statusIcon;

    /**
     * Set by bind and read by the click handlers, so it is null until the first bind.
     */
    private FPOrder order;
    private final OrderCardListener listener;

    public OrderCardView(Context context, boolean showIcon, OrderCardListener listener) {
        super(context);
        this.listener = listener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ColorPalette.backgroundColor);

        FrameLayoutBuilder rootParams = LayoutBuilder.ofFrame();
        rootParams.widthMatchHeightWrap();
        addView(root, rootParams.getLayoutParams());

        Integer leftMargin = R.dimen.margin_x;

        // The icon is added to this FrameLayout after root, so it is drawn over the column instead
        // of inside it.
        if (showIcon) {
            statusIcon = new FPIconView(context);
            statusIcon.setTextSize(20);
            statusIcon.setTextColor(Feature.Eat.color);
            statusIcon.setText(Feature.Eat.iconRes);
            FrameLayoutBuilder paramsIcon = LayoutBuilder.ofFrame();
            paramsIcon.size(30, 40).setTopMargin(leftMargin).setLeftMargin(leftMargin);
            addView(statusIcon, paramsIcon.getLayoutParams());
        }

        stripeContainer = new RelativeLayout(context);
        stripeContainer.setBackgroundColor(ColorPalette.greyLightColor);

        // Two 1-high lines, one at the top and one 24 down, edge the 25-high stripe.
        ColorView line = new ColorView(ColorUtils.blackWithAlpha(0.05f), context);
        RelativeLayoutBuilder paramsLine = LayoutBuilder.newRelative();
        paramsLine.setHeight(1);
        stripeContainer.addView(line, paramsLine.getLayoutParams());

        ColorView line2 = new ColorView(ColorUtils.blackWithAlpha(0.05f), context);
        RelativeLayoutBuilder paramsLine2 = LayoutBuilder.newRelative();
        paramsLine2.setHeight(1).setTopMargin(24);
        stripeContainer.addView(line2, paramsLine2.getLayoutParams());

        LinearLayoutBuilder paramsContainer = LayoutBuilder.ofLinear();
        paramsContainer.setHeight(25);
        root.addView(stripeContainer, paramsContainer.getLayoutParams());

        // The brand line in the Eat colour appears only together with the icon.
        if (showIcon) {
            ColorView brandLine = new ColorView(Feature.Eat.color, context);
            LinearLayoutBuilder orderParams = LayoutBuilder.ofLinear();
            orderParams.setHeight(3);
            root.addView(brandLine, orderParams.getLayoutParams());
        }

        TitledTextRow title = new TitledTextRow(context);
        title.layoutTexts();

        title.leadingText.setTypeface(FontRegistry.boldFont);
        this.titleText = title.leadingText;

        title.trailingText.setTextColor(ColorPalette.accentColor);
        title.trailingText.setText(R.string.dnd_order_view_full);

        LinearLayoutBuilder paramsTitle = LayoutBuilder.ofLinear();
        // With the icon shown, a left inset of 56 keeps the title clear of it.
        paramsTitle.setHeight(20).setRightMargin(leftMargin).
                setLeftMargin(showIcon ? 56 : R.dimen.margin_x)
                .setTopMargin(leftMargin);
        root.addView(title, paramsTitle.getLayoutParams());

        title.trailingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null. The order passed is the one bound most recently.
                if (OrderCardView.this.listener != null) {
                    OrderCardView.this.listener.onViewFullClicked(OrderCardView.this.order);
                }
            }
        });

        TitledTextRow dateRow = new TitledTextRow(context);
        dateRow.setTextSize(13);
        dateRow.setTextColor(ColorPalette.greyColor);
        dateText = dateRow.leadingText;
        orderNumberText = dateRow.trailingText;

        LinearLayoutBuilder paramsDate = LayoutBuilder.ofLinear();
        paramsDate.setHeight(20).setRightMargin(leftMargin).
                setLeftMargin(showIcon ? 56 : leftMargin);
        root.addView(dateRow, paramsDate.getLayoutParams());

        ColorView lineBelowDate = new ColorView(ColorPalette.greyLightColor, context);
        LinearLayoutBuilder paramsLineBelowDate = LayoutBuilder.ofLinear();
        paramsLineBelowDate.setHeight(1).setTopMargin(4).setHorizontalMargin(leftMargin);
        root.addView(lineBelowDate, paramsLineBelowDate.getLayoutParams());

        itemsView = new OrderView(context);
        LinearLayoutBuilder paramsItem = LayoutBuilder.ofLinear();
        paramsItem.widthMatchHeightWrap();
        root.addView(itemsView, paramsItem.getLayoutParams());

        TitledTextRow totalRow = new TitledTextRow(context);
        totalRow.leadingText.setTypeface(FontRegistry.boldFont);
        totalRow.leadingText.setText(R.string.dnd_order_total);
        this.totalText = totalRow.trailingText;

        LinearLayoutBuilder totalParams = LayoutBuilder.ofLinear();
        totalParams.setHeight(48).setHorizontalMargin(leftMargin);
        root.addView(totalRow, totalParams.getLayoutParams());

        FPButton helpButton = new FPButton(context);
        helpButton.setText(R.string.dnd_past_help);
        helpButton.setGreyStyle();
        LinearLayoutBuilder helpButtonParams = LayoutBuilder.ofLinear();
        helpButtonParams.setHeight(48).
                setHorizontalMargin(leftMargin).
                setBottomMargin(leftMargin);
        root.addView(helpButton, helpButtonParams.getLayoutParams());

        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderCardView.this.listener != null) {
                    OrderCardView.this.listener.onHelpClicked(OrderCardView.this.order);
                }
            }
        });
    }

    public void bind(FPOrder order, boolean noFirstItem) {
        // When noFirstItem is true, the stripe is hidden and the icon stays at 0. When it is
        // false, the stripe is shown and the icon moves down by iconOffset. The adapter passes
        // true only for position 0.
        stripeContainer.setVisibility(noFirstItem ? GONE : VISIBLE);
        if (statusIcon != null) {
            statusIcon.setTranslationY(noFirstItem ? 0 : iconOffset);
        }
        this.order = order;

        totalText.setText(PriceFormatter.formatCents(order.getPartySize() + order.getServiceChargeAmount()));
        // Without a location object, the title text is left as it was.
        if (order.getLocationObject() != null) {
            titleText.setText(order.getLocationName());
        }

        // Both parts are lowercased, so the marker from the aa field shows in lower case.
        String date = dateFormat.formatOrDefault(order.getCreatedTime(), "").toLowerCase();
        String time = timeFormat.formatOrDefault(order.getCompletedTime(), "").toLowerCase();
        dateText.setText(date + time);

        orderNumberText.setText(getResources().
                getString(R.string.dnd_order_number, order.getNotesText()));

        itemsView.setOrder(order);
    }

    /**
     * Callbacks for the card's two actions. Each receives the order from the latest bind, which is
     * null if no bind has happened yet.
     */
    public interface OrderCardListener {
        void onViewFullClicked(FPOrder order);

        void onHelpClicked(FPOrder order);
    }

}
