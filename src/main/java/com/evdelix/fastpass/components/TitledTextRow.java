/*
 * Row that shows a leading label and a trailing value text in one RelativeLayout, both black at
 * 14sp. The constructor adds both texts filling the whole row, so they overlap until layoutTexts
 * is called. That method pins the trailing text to the right at its natural width and lets the
 * leading text take the space to its left, cut off with an ellipsis. The setters apply colour,
 * size and typeface to both texts together.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.attr.AttributeReader;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class TitledTextRow extends RelativeLayout {

    /**
     * Right-aligned value text. It is added first, so the leading text is drawn above it while
     * both still fill the row.
     */
    public final FPTextView trailingText;
    public final FPTextView leadingText;

    public TitledTextRow(@NonNull Context context) {
        this(context, null);
    }

    public TitledTextRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.trailingText = new FPTextView(context);
        this.trailingText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // setTextSize(float) takes scaled pixels, so this is 14sp.
        this.trailingText.setTextSize(14f);
        this.trailingText.setTextColor(Color.BLACK);

        LayoutBuilder trailingBuilder = LayoutBuilder.newRelative();
        trailingBuilder.matchParent();
        addView(this.trailingText, ((RelativeLayoutBuilder) trailingBuilder).getLayoutParams());

        this.leadingText = new FPTextView(context);
        this.leadingText.setGravity(Gravity.CENTER_VERTICAL);
        this.leadingText.setTextSize(14f);
        this.leadingText.setTextColor(Color.BLACK);

        LayoutBuilder leadingBuilder = LayoutBuilder.newRelative();
        leadingBuilder.matchParent();
        addView(this.leadingText, ((RelativeLayoutBuilder) leadingBuilder).getLayoutParams());

        // Only when the row is inflated from XML does the leading text take its text from the
        // layout attributes; the trailing text starts empty.
        if (attrs != null) {
            this.leadingText.setText(AttributeReader.getText(context, attrs));
        }
    }

    /**
     * Until this runs, both texts fill the row and overlap. With a long label, the trailing text
     * keeps its wrapped width and the label is cut off with an ellipsis to its left, half_margin_x
     * short of it.
     */
    public void layoutTexts() {
        LayoutBuilder trailingBuilder = LayoutBuilder.newRelative();
        trailingBuilder.wrapWidthMatchHeight();
        RelativeLayoutBuilder trailingParams = (RelativeLayoutBuilder) trailingBuilder;
        trailingParams.alignParentRight();
        this.trailingText.setLayoutParams(trailingParams.getLayoutParams());

        this.leadingText.setEllipsize(TextUtils.TruncateAt.END);
        this.leadingText.setSingleLine();

        LayoutBuilder leadingBuilder = LayoutBuilder.newRelative();
        leadingBuilder.matchParent();
        RelativeLayoutBuilder leadingParams = (RelativeLayoutBuilder) leadingBuilder;
        leadingParams.leftOf(this.trailingText);
        leadingParams.setRightMargin(R.dimen.half_margin_x);
        this.leadingText.setLayoutParams(leadingParams.getLayoutParams());
    }

    public void setTextColor(int color) {
        this.leadingText.setTextColor(color);
        this.trailingText.setTextColor(color);
    }

    public void setTextSize(float size) {
        this.leadingText.setTextSize(size);
        this.trailingText.setTextSize(size);
    }

    public void setTypeface(Typeface tf) {
        this.leadingText.setTypeface(tf);
        this.trailingText.setTypeface(tf);
    }
}
