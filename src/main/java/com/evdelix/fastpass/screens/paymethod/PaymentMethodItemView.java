/*
 * Row view for one payment method, built entirely in code. It holds a full-width top line, a
 * content strip 56 high with a brand icon, masked number, name and a trailing arrow, and an inset
 * divider beneath. bind stores the method and fills the views. A tap anywhere on the row reports
 * the stored method to the listener.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;

import app.text.StringUtils;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

class PaymentMethodItemView extends RelativeLayout {

    private final PaymentMethodItemListener listener;
    private FPPaymentMethod method;
    /**
     * The one-unit line at the top of the row. bind shows it only on the first item, so that rows
     * stacked one after another don't draw it again above the divider of the previous row.
     */
    private View tickView;
    private FPIconView brandIcon;
    private FPTextView maskedNumberText;
    private FPTextView nameText;

    public PaymentMethodItemView(Context c, PaymentMethodItemListener listener) {
        super(c);
        this.listener = listener;

        RelativeLayout contentLayout = new RelativeLayout(c);

        tickView = new ColorView(ColorPalette.greyLightColor, c);
        addView(tickView, LayoutBuilder.newRelative()
                .size(LayoutParams.MATCH_PARENT, 1)
                .getLayoutParams());

        brandIcon = new FPIconView(c);
        brandIcon.setTextColor(ColorPalette.charcoalColor);
        // Fixed column 60 wide; the left margin of 60 on maskedNumberText places the number just
        // after it.
        contentLayout.addView(brandIcon, LayoutBuilder.newRelative()
                .size(60, LayoutParams.MATCH_PARENT)
                .getLayoutParams());

        maskedNumberText = new FPTextView(c);
        maskedNumberText.setTextSize(15);
        maskedNumberText.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(maskedNumberText, LayoutBuilder.newRelative()
                .wrapWidthMatchHeight()
                .setLeftMargin(60)
                .getLayoutParams());

        nameText = new FPTextView(c);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Takes the space to the right of the masked number, leaving a right margin of 48 to clear
        // the arrow, which is 48 wide. Long names are cut with an ellipsis at the end.
        contentLayout.addView(nameText, LayoutBuilder.newRelative()
                .matchParent()
                .rightOf(maskedNumberText)
                .setRightMargin(48)
                .getLayoutParams());

        TextView nextIcon = new FPIconView(c);
        nextIcon.setTextColor(ColorPalette.goldColor);
        nextIcon.setText(R.string.icon_next);
        contentLayout.addView(nextIcon, LayoutBuilder.newRelative()
                .size(48, LayoutParams.MATCH_PARENT)
                .alignParentRight()
                .getLayoutParams());

        addView(contentLayout, LayoutBuilder.newRelative()
                .size(LayoutParams.MATCH_PARENT, 56)
                .getLayoutParams());

        ColorView dividerView = new ColorView(ColorPalette.greyLightColor, c);
        // Placed below contentLayout. Neither contentLayout nor the top line is positioned
        // relative to the other, so both start at the row's top edge.
        addView(dividerView, LayoutBuilder.newRelative()
                .size(LayoutParams.MATCH_PARENT, 1)
                .setHorizontalMargin(R.dimen.margin_x)
                .below(contentLayout)
                .getLayoutParams());

        setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View v) {
        // With a null listener taps do nothing; method is null if the view was never bound.
        if (listener != null) {
            listener.onMethodSelected(method);
        }
    }

    public void bind(FPPaymentMethod method, boolean selected, boolean isFirstItem) {
        this.method = method;

        // When the method fails isValid, the views keep whatever they showed before.
        if (RealmUtils.isValid(method)) {
            tickView.setVisibility(isFirstItem ? VISIBLE : GONE);
            brandIcon.setText(method.getIconResId());
            // Four bullets, then the reference; for example a reference of 4242 shows as bullet,
            // space, bullet, nbsp, bullet, nbsp, bullet, space, 4242. The non-breaking spaces keep
            // the middle bullets together.
            maskedNumberText.setText(StringUtils.format("\u2022 \u2022\u00a0\u2022\u00a0\u2022 %s", method.getReferenceText()));
            nameText.setText(method.getName());
        }
    }

    /**
     * Row-tap callback; the fragment implements it to open card details.
     */
    interface PaymentMethodItemListener {
        void onMethodSelected(FPPaymentMethod method);
    }
}
