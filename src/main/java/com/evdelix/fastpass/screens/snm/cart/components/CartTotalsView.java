/*
 * Shows a cart's price breakdown as a subtotal row, a fixed service charge row, a divider, a total
 * row and a payment method cell. The rows start with placeholder amounts, and bindCart replaces
 * them from the cart. The payment cell sends change requests to the listener given to the
 * constructor.
 */
package com.evdelix.fastpass.screens.snm.cart.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import app.ui.attr.ViewPadder;

import com.evdelix.fastpass.components.cells.LabelValueView;
import com.evdelix.fastpass.components.cells.PaymentCell;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.util.PriceFormatter;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ColorPalette;

import nz.co.skycity.R;

class CartTotalsView extends LinearLayout {

    /**
     * Kept as fields because bindCart rewrites them; the service charge row is not updated after
     * construction.
     */
    private LabelValueView subtotalRow, totalRow;
    private PaymentCell paymentMethodRow;

    public CartTotalsView(Context context, PaymentCell.PaymentMethodListener methodListener) {
        super(context);

        final int height = 22;
        final int margin = 16;
        final int topMargin = 10;

        setOrientation(LinearLayout.VERTICAL);
        ViewPadder.applyPadTop(5, this);

        // Subtotal row
        subtotalRow = new LabelValueView(R.string.order_subtotal, "$0", context);
        // "$0" is a placeholder until bindCart runs.
        subtotalRow.useValueStyle();

        LinearLayoutBuilder subtotalParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        subtotalParams.setHeight(height);
        subtotalParams.setLeftMargin(margin);
        subtotalParams.setTopMargin(topMargin);
        addView(subtotalRow, subtotalParams.getLayoutParams());

        // Service charge
        LabelValueView serviceCharge = new LabelValueView(R.string.order_service_charge, PriceFormatter.formatCents(0), context);
        serviceCharge.useValueStyle();
        // The service charge row starts at zero and is immediately set to a constant 500 cents;
        // bindCart subtracts the same 500 to derive the subtotal, so the two values must change
        // together.
        serviceCharge.setValue(PriceFormatter.formatCents(500));

        LinearLayoutBuilder serviceParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        serviceParams.setHeight(height);
        serviceParams.setLeftMargin(margin);
        addView(serviceCharge, serviceParams.getLayoutParams());

        ColorView divider = new ColorView(ColorPalette.greyLightColor, context);
        LinearLayoutBuilder dividerParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        dividerParams.size(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.setHorizontalMargin(margin);
        dividerParams.setTopMargin(topMargin);
        addView(divider, dividerParams.getLayoutParams());

        // Total row
        totalRow = new LabelValueView(R.string.order_total, "$0", context);
        totalRow.useLabelStyle();

        LinearLayoutBuilder totalParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        totalParams.setHeight(height);
        totalParams.setLeftMargin(margin);
        totalParams.setTopMargin(topMargin);
        addView(totalRow, totalParams.getLayoutParams());

        // Payment method details
        paymentMethodRow = new PaymentCell(context);
        // Taps that change the payment method go straight to the screen's listener.
        paymentMethodRow.setOnChangePaymentMethod(methodListener);
        LinearLayoutBuilder paymentParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        paymentParams.widthMatchHeightWrap();
        paymentParams.setTopMargin(topMargin);
        addView(paymentMethodRow, paymentParams.getLayoutParams());
    }

    public void bindCart(FPCart cart) {
        // An invalid cart leaves every row as it was, including values from an earlier bind.
        if(!RealmUtils.isValid(cart))
            return;

        // Both amounts come from getMaxEndMinute, read as cents: a value of 2350 gives a subtotal
        // of 1850 and a total of 2350, with the 500 service charge between them.
        subtotalRow.setValue(PriceFormatter.formatCents(cart.getMaxEndMinute() - 500));
        totalRow.setValue(PriceFormatter.formatCents(cart.getMaxEndMinute()));
        paymentMethodRow.setPaymentMethod(cart.getPaymentMethod());
    }

}
