/*
 * Builds the money summary of an order as a vertical stack of label-and-amount rows, ending with a
 * payment cell. Delivery orders get a subtotal, a fixed service charge and a divider before the
 * total. Finished orders add a tip, an optional refund and a bold paid row; unfinished orders bold
 * the total and may show an amount paid. Every amount is passed to PriceFormatter.formatCents, and
 * all rows are fixed when the view is constructed.
 */
package com.evdelix.fastpass.screens.order;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.components.cells.PaymentCell;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import io.realm.Realm;

import app.order.Order;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;

import nz.co.skycity.R;

public class OrderSummaryView extends LinearLayout {
    public OrderSummaryView(Context context, FPOrder order, PaymentCell.PaymentMethodListener listener) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayoutBuilder llb;

        ViewPadder.applyPadTop(R.dimen.half_margin_x, this);
        if (order.isDeliveryOrder()) {
            TitledTextRow subtotal = new TitledTextRow(context);
            subtotal.leadingText.setText(R.string.order_subtotal);
            // The subtotal is the getPartySize total minus the fixed 500 shown on the service
            // charge row; for example, 2750 splits into 2250 and 500.
            subtotal.trailingText.setText(PriceFormatter.formatCents(order.getPartySize() - 500));
            {
                llb = LayoutBuilder.ofLinear();
                llb.setHeight(22);
                llb.setHorizontalMargin(R.dimen.margin_x);
                llb.setTopMargin(R.dimen.half_margin_x);

                addView(subtotal, llb.getLayoutParams());
            }

            TitledTextRow serviceCharge = new TitledTextRow(context);
            serviceCharge.leadingText.setText(R.string.order_service_charge);
            serviceCharge.trailingText.setText(PriceFormatter.formatCents(500));
            {
                llb = LayoutBuilder.ofLinear();
                llb.setHeight(22);
                llb.setHorizontalMargin(R.dimen.margin_x);

                addView(serviceCharge, llb.getLayoutParams());
            }

            {
                ColorView cv = new ColorView(ColorPalette.greyLightColor, context);
                llb = LayoutBuilder.ofLinear();
                llb.size(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                llb.setHorizontalMargin(R.dimen.margin_x);
                llb.setTopMargin(R.dimen.margin_x);

                addView(cv, llb.getLayoutParams());
            }
        }

        TitledTextRow totalRow = new TitledTextRow(context);
        totalRow.leadingText.setText(R.string.order_total);
        totalRow.trailingText.setText(PriceFormatter.formatCents(order.getPartySize()));
        {
            llb = LayoutBuilder.ofLinear();
            llb.setHeight(22);
            llb.setHorizontalMargin(R.dimen.margin_x);
            llb.setTopMargin(R.dimen.margin_x);

            addView(totalRow, llb.getLayoutParams());
        }
        // Only finished orders show the tip, refund and paid rows; unfinished orders take the else
        // branch.
        if (order.isFinished()) {
            TitledTextRow tip = new TitledTextRow(context);
            tip.leadingText.setText(R.string.order_tip);
            tip.trailingText.setText(PriceFormatter.formatCents(order.getServiceChargeAmount()));
            {
                llb = LayoutBuilder.ofLinear();
                llb.setHeight(22);
                llb.setHorizontalMargin(R.dimen.margin_x);

                addView(tip, llb.getLayoutParams());
            }

            // The refund row appears only when getTicketNumber is non-zero; the same value is
            // subtracted from both paid amounts below.
            if (order.getTicketNumber() != 0) {
                TitledTextRow refunded = new TitledTextRow(context);
                refunded.leadingText.setText(R.string.order_refunded);
                refunded.trailingText.setText(PriceFormatter.formatCents(order.getTicketNumber()));
                {
                    llb = LayoutBuilder.ofLinear();
                    llb.setHeight(22);
                    llb.setHorizontalMargin(R.dimen.margin_x);

                    addView(refunded, llb.getLayoutParams());
                }
            }
            TitledTextRow paid = new TitledTextRow(context);
            paid.setTypeface(FontRegistry.boldFont);
            // Paid orders show total plus tip minus refund, for example 3000 + 300 - 500 = 2800.
            // Other finished orders show getSubtotalAmount minus refund.
            if (order.isPaidOrder()) {
                paid.leadingText.setText(R.string.order_paid_room);
                paid.trailingText.setText(PriceFormatter.formatCents(order.getPartySize() + order.getServiceChargeAmount() - order.getTicketNumber()));
            } else {
                paid.leadingText.setText(R.string.order_paid);
                paid.trailingText.setText(PriceFormatter.formatCents(order.getSubtotalAmount() - order.getTicketNumber()));
            }
            {
                llb = LayoutBuilder.ofLinear();
                llb.setHeight(22);
                llb.setHorizontalMargin(R.dimen.margin_x);

                addView(paid, llb.getLayoutParams());
            }
        } else {
            totalRow.setTypeface(FontRegistry.boldFont);
            // The paid row appears only when getWaitMinutes is below the total and shows their
            // difference; 4000 and 1500 give 2500, and equal or larger values show no row.
            if (order.getWaitMinutes() < order.getPartySize()) {
                TitledTextRow paid = new TitledTextRow(context);
                paid.leadingText.setText(R.string.order_paid);
                paid.trailingText.setText(PriceFormatter.formatCents(order.getPartySize() - order.getWaitMinutes()));
                {
                    llb = LayoutBuilder.ofLinear();
                    llb.setHeight(22);
                    llb.setHorizontalMargin(R.dimen.margin_x);

                    addView(paid, llb.getLayoutParams());
                }
            }
        }

        PaymentCell pm = new PaymentCell(context);
        // Only open orders let the payment method be changed; for any other status the change
        // button is hidden.
        if (order.getStatusType() == Order.OrderStatus.OPEN) {
            pm.setOnChangePaymentMethod(listener);
        } else {
            pm.hideChangeButton();
        }
        // A default Realm is opened just to look up the effective payment method, and finally
        // closes it even if the lookup throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            pm.setPaymentMethod(order.getEffectivePaymentMethod(realm));
        } finally {
            realm.close();
        }
        {
            llb = LayoutBuilder.ofLinear();
            llb.widthMatchHeightWrap();
            llb.setTopMargin(10);

            addView(pm, llb.getLayoutParams());
        }
    }
}
