/*
 * Shows the chosen payment method under a section title. A 48-tall row holds an icon, a masked
 * card label and a right-aligned change link, followed by a divider and bottom padding.
 * setPaymentMethod decides what the row shows, and falls back to the default method in Realm when
 * the given one fails validation. The change link passes the stored method to the listener.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.TextSpanHelper;

import io.realm.Realm;

import app.text.StringUtils;
import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class PaymentCell extends LinearLayout {
    private FPTextView changeText;
    private FPIconView iconView;
    private PaymentMethodListener listener;
    private FPTextView nameText;
    /**
     * The method handed to the listener. After a successful fallback it holds the default method.
     * When no default exists, it keeps the rejected argument.
     */
    private FPPaymentMethod paymentMethod;

    public interface PaymentMethodListener {
        void onChangePayment(FPPaymentMethod paymentMethod);
    }

    public PaymentCell(Context context) {
        super(context);
        // Vertical, so the title, the main row and the divider stack in the order they are added.
        setOrientation(1);
        TextView titleText = new FPSectionTextView(context);
        titleText.setText(R.string.cart_pay_title);
        LinearLayoutBuilder titleParams = LayoutBuilder.ofLinear();
        titleParams.size(-1, 30);
        addView(titleText, titleParams.getLayoutParams());
        RelativeLayout mainRow = new RelativeLayout(context);
        LinearLayoutBuilder rowParams = LayoutBuilder.ofLinear();
        rowParams.size(-1, 48);
        addView(mainRow, rowParams.getLayoutParams());
        this.iconView = new FPIconView(context);
        this.iconView.setTextColor(ColorPalette.charcoalColor);
        this.iconView.setTextSize(20.0f);
        RelativeLayoutBuilder iconParams = LayoutBuilder.newRelative();
        iconParams.square(48);
        mainRow.addView(this.iconView, iconParams.getLayoutParams());
        this.nameText = new FPTextView(context);
        this.nameText.setTextSize(15.0f);
        this.nameText.setGravity(16);
        RelativeLayoutBuilder nameParams = LayoutBuilder.newRelative();
        nameParams.matchParent();
        // This left margin of 48 equals the icon square, so the label starts just after the icon.
        nameParams.setLeftMargin(48);
        mainRow.addView(this.nameText, nameParams.getLayoutParams());
        this.changeText = new FPTextView(context);
        this.changeText.setTextSize(15.0f);
        this.changeText.setTextColor(ColorPalette.accentColor);
        this.changeText.setGravity(21);
        this.changeText.setText(R.string.cart_pay_change);
        RelativeLayoutBuilder changeParams = LayoutBuilder.newRelative();
        // The change link is as wide as its content, full height and aligned right, on top of the
        // name text, which also spans the whole row.
        changeParams.wrapWidthMatchHeight();
        changeParams.setRightMargin(Integer.valueOf((int) R.dimen.margin_x));
        changeParams.alignParentRight();
        mainRow.addView(this.changeText, changeParams.getLayoutParams());
        this.changeText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Does nothing until setOnChangePaymentMethod is called. The method passed may be
                // one that failed validation, if no default was found.
                if (PaymentCell.this.listener != null) {
                    PaymentCell.this.listener.onChangePayment(PaymentCell.this.paymentMethod);
                }
            }
        });
        ColorView midLine = new ColorView(ColorPalette.greyLightColor, context);
        LinearLayoutBuilder lineParams = LayoutBuilder.ofLinear();
        lineParams.setHeight(1);
        lineParams.setHorizontalMargin(Integer.valueOf((int) R.dimen.margin_x));
        addView(midLine, lineParams.getLayoutParams());
        // Bottom padding of 10 separates the divider from whatever follows the cell.
        ViewPadder.applyPadBottom(10, this);
    }

    public void hideChangeButton() {
        // Hides the link for good, since nothing in this cell shows it again.
        this.changeText.setVisibility(8);
    }

    public void setOnChangePaymentMethod(PaymentMethodListener listener) {
        this.listener = listener;
    }

    public void setPaymentMethod(FPPaymentMethod method) {
        // Stored before validation, so the listener sees the argument even when the fallback below
        // finds nothing.
        this.paymentMethod = method;
        if (RealmUtils.isValid(method)) {
            // Room-charge methods show with the stay icon and skip the masked label.
            if (method.isRoomCharge()) {
                this.iconView.setText(R.string.icon_stay);
                this.nameText.setText(R.string.cart_pay_room);
                return;
            }
            String methodName = method.getName();
            // An empty name falls back to a generic unknown label, so the grey part of the label
            // still has text.
            if (StringUtils.isEmpty(methodName)) {
                methodName = getResources().getString(R.string.payment_unknown);
            }
            // Builds the masked label: bullet characters with some non-breaking spaces between
            // them, the reference text, three spaces, then the name. The span helper greys the
            // name part of this string.
            String fullText = "\u2022 \u2022\u00a0\u2022\u00a0\u2022 " + method.getReferenceText() + "   " + methodName;
            this.nameText.setText(TextSpanHelper.createColoredSpan(fullText, methodName, ColorPalette.greyColor));
            // The icon comes from the method's own icon resource, while room charges above use the
            // fixed stay icon.
            this.iconView.setText(method.getIconResId());
            return;
        }
        // Reached only when RealmUtils.isValid rejects the argument. The default is then looked up
        // through the default Realm instance.
        FPPaymentMethod defaultMethod = FPPaymentMethod.findDefault(Realm.getDefaultInstance());
        if (RealmUtils.isValid(defaultMethod)) {
            // The recursion goes only one level deep, because the default has just passed isValid.
            // It takes the branch above and also replaces the stored method.
            setPaymentMethod(defaultMethod);
        } else {
            // Only the label changes here. The icon keeps whatever an earlier call set.
            this.nameText.setText(R.string.cart_pay_none);
        }
    }
}
