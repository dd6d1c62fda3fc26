/*
 * Builds the list's last row: a section label, a note field watched by MaxLengthWatcher with a
 * limit of 200, a divider, a hidden error line and a quantity control. Each text change sends the
 * whole note to the listener. The quantity control reports counts to that same listener, since
 * NoteChangeListener extends the quantity callback. When the watcher reports the limit exceeded,
 * the error line shows and the divider turns red until it no longer is.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPEditText;
import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.quantity.QuantityView;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.MaxLengthWatcher;

import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

class SpecialNoteView extends LinearLayout implements MaxLengthWatcher.MaxLengthListener, TextWatcher {

    interface NoteChangeListener extends QuantityView.OnCountUpdatedListener {
        void onNoteChanged(String note);
    }

    private final NoteChangeListener listener;

    private FPEditText noteField;
    private FPTextView noteErrorView;
    private View divider;
    private QuantityView countView;

    SpecialNoteView(Context context, NoteChangeListener listener) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        this.listener = listener;

        // pad the item
        ViewPadder.applyPadBottom(R.dimen.margin_x, this);

        TextView label = new FPSectionTextView(context);
        label.setText(R.string.menu_item_special);
        addView(label, LayoutBuilder.ofLinear()
                .size(ViewGroup.LayoutParams.MATCH_PARENT, 30)
                .getLayoutParams());

        noteField = new FPEditText(context);
        ViewPadder.applyPadVertical(10, noteField);
        noteField.setTextColor(ColorPalette.charcoalColor);
        noteField.setBackgroundColor(Color.TRANSPARENT);
        noteField.setHint(R.string.menu_item_note);
        noteField.setTextSize(15);
        noteField.addTextChangedListener(this);
        // Watching with a limit of 200 drives onLimitChanged.
        MaxLengthWatcher.attachWithoutScroll(noteField, 200, this);
        addView(noteField, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .setHorizontalMargin(R.dimen.margin_x)
                .getLayoutParams());

        divider = new ColorView(ColorPalette.greyLightColor, context);
        addView(divider, LayoutBuilder.ofLinear()
                .setHeight(1)
                .setHorizontalMargin(R.dimen.margin_x)
                .getLayoutParams());

        noteErrorView = new FPTextView(context);
        noteErrorView.setTextSize(11);
        noteErrorView.setTextColor(ColorPalette.softRedColor);
        noteErrorView.setGravity(Gravity.CENTER_VERTICAL);
        noteErrorView.setText(R.string.menu_item_note_error);
        noteErrorView.setVisibility(View.GONE);
        addView(noteErrorView, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .setTopMargin(4)
                .setHorizontalMargin(R.dimen.margin_x)
                .getLayoutParams());

        countView = new QuantityView(context);
        // Count changes go straight to the activity's listener without passing through this view.
        countView.setOnCountUpdatedListener(listener);
        addView(countView, LayoutBuilder.ofLinear()
                .size(ViewGroup.LayoutParams.MATCH_PARENT, 70)
                .setTopMargin(R.dimen.margin_x)
                .getLayoutParams());
    }

    @Override
    public void onLimitChanged(boolean exceeded) {
        // Both the error text and the divider colour follow the same exceeded flag, so they always
        // change together.
        noteErrorView.setVisibility(exceeded ? View.VISIBLE : View.GONE);
        divider.setBackgroundColor(exceeded ? ColorPalette.softRedColor : ColorPalette.greyLightColor);
    }

    /**
     * Copies the count and note from the cart item onto the controls.
     */
    void bind(FPCartItem item) {
        countView.setCount(item.getCount(), false);
        // setText fires onTextChanged, so binding reports the stored note back to the listener.
        noteField.setText(item.getNote());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sends the field's full text rather than the changed span; a null listener skips the
        // call.
        if (listener != null) listener.onNoteChanged(noteField.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
