/*
 * Lays out a single row of two vertically centred text views that both truncate with an end
 * ellipsis. labelView sizes to its text and is pinned to the right edge with a right margin.
 * valueView uses the bold font and fills the space to labelView's left. Initial text comes from
 * the XML hint (into labelView) and the XML text (into valueView). Both setValue overloads write
 * into labelView, the right-hand view.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FontRegistry;

import app.ui.attr.AttributeReader;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class LabelValueView extends RelativeLayout {

    private FPTextView labelView;
    private FPTextView valueView;

    public LabelValueView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // labelView is created and added first because valueView's params place it leftOf this
        // view.
        labelView = new FPTextView(context);
        labelView.setTextSize(15);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setText(AttributeReader.getHint(context, attrs));

        final RelativeLayoutBuilder labelParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        labelParams.wrapWidthMatchHeight();
        labelParams.alignParentRight();
        labelParams.setRightMargin(R.dimen.margin_x);
        addView(labelView, labelParams.getLayoutParams());

        valueView = new FPTextView(context);
        valueView.setTypeface(FontRegistry.boldFont);
        valueView.setTextSize(15);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setText(AttributeReader.getText(context, attrs));
        final RelativeLayoutBuilder valueParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        valueParams.matchParent();
        valueParams.leftOf(labelView);
        addView(valueView, valueParams.getLayoutParams());
    }

    /**
     * Delegates with null attrs, so both views start with whatever AttributeReader gives for no
     * attributes. The resource id then goes into valueView (left, bold) and the string into
     * labelView (right).
     */
    public LabelValueView(final int labelRes, final String valueText, final Context context) {
        this(context, null);

        valueView.setText(labelRes);
        labelView.setText(valueText);
    }

    /**
     * Chainable. This makes the right-hand view bold as well, on top of its default font.
     */
    public LabelValueView useLabelStyle() {
        labelView.setTypeface(FontRegistry.boldFont);

        return this;
    }

    /**
     * Chainable. This switches valueView from its default bold font to the regular font.
     */
    public LabelValueView useValueStyle() {
        valueView.setTypeface(FontRegistry.regularFont);

        return this;
    }

    public void setValue(final int textRes) {
        // Zero is treated as "no resource" and clears the text rather than being looked up as a
        // string id.
        if (textRes == 0) {
            labelView.setText(null);
        } else {
            labelView.setText(textRes);
        }
    }

    public void setValue(final String text) {
        labelView.setText(text);
    }

}
