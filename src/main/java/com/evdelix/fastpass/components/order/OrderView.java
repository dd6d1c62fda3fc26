/*
 * Vertical list that renders an order as one text row per menu item, each followed by a thin
 * divider. setOrder rebuilds the rows from scratch, shows a placeholder row for an empty order,
 * and appends a "more items" row when the order's getTaxAmount value exceeds the number of listed
 * items.
 */
package com.evdelix.fastpass.components.order;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;

import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import nz.co.skycity.R;

public class OrderView extends LinearLayout {
    public OrderView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Appends two children per call: a 48-high, vertically centered text row and a 1-high light
     * grey divider, both inset by margin_x on each side.
     */
    private void addRow(final String text, final Context context) {
        FPTextView rowTextView = new FPTextView(context);
        rowTextView.setTextSize(15);
        rowTextView.setTextColor(ColorPalette.charcoalColor);
        rowTextView.setGravity(Gravity.CENTER_VERTICAL);
        rowTextView.setText(text);

        LayoutBuilder rowLayoutBuilder = LayoutBuilder.ofLinear();
        rowLayoutBuilder.setHeight(48);
        LinearLayoutBuilder rowParams = (LinearLayoutBuilder) rowLayoutBuilder;
        rowParams.setHorizontalMargin(R.dimen.margin_x);
        addView(rowTextView, rowParams.getLayoutParams());

        ColorView dividerView = new ColorView(ColorPalette.greyLightColor, context);
        LayoutBuilder dividerLayoutBuilder = LayoutBuilder.ofLinear();
        dividerLayoutBuilder.setHeight(1);
        LinearLayoutBuilder dividerParams = (LinearLayoutBuilder) dividerLayoutBuilder;
        dividerParams.setHorizontalMargin(R.dimen.margin_x);
        addView(dividerView, dividerParams.getLayoutParams());

    }

    public void setOrder(final FPOrder order) {
        // Clears earlier rows so that repeated calls replace the list rather than append to it;
        // the order and its item list must be non-null.
        removeAllViews();

        // An empty item list yields only the placeholder row, and the extra-count row below is
        // skipped.
        if (order.getMenuItemList().size() == 0) {
            addRow(getContext().getString(R.string.order_empty), getContext());
            return;
        }

        for (FPMenuItem item : order.getMenuItemList()) {
            addRow(item.getName(), getContext());
        }
        // Example: with 3 listed items and a getTaxAmount() of 5, a final row is formatted with 2;
        // an equal or smaller value adds nothing.
        if (order.getTaxAmount() > order.getMenuItemList().size()) {
            int countDiff = order.getTaxAmount() - order.getMenuItemList().size();
            addRow(getContext().getString(R.string.snm_order_item_more, countDiff), getContext());
        }


    }
}
