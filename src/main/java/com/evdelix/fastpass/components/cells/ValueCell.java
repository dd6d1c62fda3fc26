/*
 * A row of two texts. The accent-coloured title is right-aligned at its own width, and the value
 * fills the space to its left. Both are vertically centred and ellipsized. Every value setter
 * shares one rule: a zero resource id or an empty string shows the placeholder instead, and a zero
 * placeholder clears the value.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.ColorPalette;

import app.text.StringUtils;
import app.ui.attr.AttributeReader;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

public class ValueCell extends RelativeLayout {
    /**
     * String resource shown when a setter gets no value. 0 means none, and cells built from XML
     * keep 0.
     */
    private int placeholder;
    private FPTextView titleText;
    private FPTextView valueText;

    /**
     * Chains to the XML constructor with null attrs, then sets both texts, so the placeholder
     * shows until a value is set.
     */
    public ValueCell(int placeholder, int titleId, Context context) {
        this(context, null);
        this.placeholder = placeholder;
        this.valueText.setText(placeholder);
        this.titleText.setText(titleId);
    }

    public ValueCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.titleText = new FPTextView(context);
        this.titleText.setTextSize(15.0f);
        this.titleText.setTextColor(ColorPalette.accentColor);
        this.titleText.setGravity(16);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        // From XML, the title comes from the hint attribute and the value from the text attribute.
        this.titleText.setText(AttributeReader.getHint(context, attrs));
        RelativeLayoutBuilder titleParams = LayoutBuilder.newRelative();
        titleParams.wrapWidthMatchHeight();
        titleParams.alignParentRight();
        addView(this.titleText, titleParams.getLayoutParams());
        this.valueText = new FPTextView(context);
        this.valueText.setTextSize(15.0f);
        this.valueText.setGravity(16);
        this.valueText.setEllipsize(TextUtils.TruncateAt.END);
        this.valueText.setText(AttributeReader.getText(context, attrs));
        RelativeLayoutBuilder valueParams = LayoutBuilder.newRelative();
        valueParams.matchParent();
        // The value sits to the left of the title, so the title keeps its content width and the
        // value is the one that gets ellipsized.
        valueParams.leftOf(this.titleText);
        addView(this.valueText, valueParams.getLayoutParams());
    }

    /**
     * The args fill the format in the string resource through Context.getString. A zero resId
     * ignores the args and shows the placeholder.
     */
    public void setFormattedValue(int resId, Object... args) {
        if (resId == 0) {
            showPlaceholder();
        } else {
            this.valueText.setText(getContext().getString(resId, args));
        }
    }

    public void setValue(int resId) {
        if (resId == 0) {
            showPlaceholder();
        } else {
            this.valueText.setText(resId);
        }
    }

    public void setValue(String str) {
        if (StringUtils.isEmpty(str)) {
            showPlaceholder();
        } else {
            this.valueText.setText(str);
        }
    }

    private void showPlaceholder() {
        // The placeholder is read at call time, so a cell built from XML, which has none, clears
        // the value instead.
        if (this.placeholder == 0) {
            this.valueText.setText("");
        } else {
            this.valueText.setText(this.placeholder);
        }
    }
}
