/*
 * An edit text kept to one line of at most six characters, read back trimmed, whose keyboard
 * action is passed on to another view.
 */
package com.evdelix.fastpass.screens.addkey;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.text.TextViewExtensionsKt;

/**
 * Input for the six-character share code of a shared key. The done action of the keyboard clicks
 * the view given to setLabelView, the request button of the add-key screen.
 */
public final class ShareCodeInputView extends AppCompatEditText {

    public ShareCodeInputView(Context context) {
        this(context, null);
    }

    public ShareCodeInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSingleLine(true);
        // The length filter drops typed or pasted characters past the sixth, spaces included;
        // passing a new array replaces any filters the layout set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public final void setLabelView(View labelView) {
        TextViewExtensionsKt.onAction(this, labelView);
    }

    public final String getValue() {
        // Null text reads as an empty string, so callers never get null; trimming turns a pasted "
        // AB12 " into "AB12".
        return getText() == null ? "" : getText().toString().trim();
    }
}
