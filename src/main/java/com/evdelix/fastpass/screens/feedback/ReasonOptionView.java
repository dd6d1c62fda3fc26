/*
 * Builds one tappable reason row: a label next to a radio button on the left edge. A tap only
 * reports the row's reason to the listener, which then calls setSelected on every row, so the
 * checked state is decided outside the row.
 */
package com.evdelix.fastpass.screens.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.evdelix.fastpass.components.FPTextView;

import ui.layout.LayoutBuilder;

class ReasonOptionView extends RelativeLayout {

    interface OnReasonSelectedListener {
        void onReasonSelected(FeedbackReason reason);
    }

    private final FeedbackReason reason;
    private final OnReasonSelectedListener listener;
    private AppCompatRadioButton radioButton;

    public ReasonOptionView(final FeedbackReason reason, Context context, OnReasonSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.reason = reason;

        TextView textView = new FPTextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(reason.labelRes);
        // The 40 left margin keeps the label clear of the 30-wide radio button placed at the row's
        // left edge.
        addView(textView, LayoutBuilder.newRelative().matchParent().setLeftMargin(40).getLayoutParams());

        radioButton = new AppCompatRadioButton(context);
        addView(radioButton, LayoutBuilder.newRelative().size(30, -1).getLayoutParams());

        // Installed on both the radio button and the whole row.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ReasonOptionView.this.listener != null) {
                    ReasonOptionView.this.listener.onReasonSelected(reason);
                }
            }
        };

        // A tap on the radio button checks it right away through its own click handling. The
        // listener's setSelected pass then confirms this and unchecks the other rows.
        radioButton.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    void setSelected(FeedbackReason selectedReason) {
        // Enum constants are singletons, so the == comparison is exact.
        radioButton.setChecked(selectedReason == reason);
    }
}
