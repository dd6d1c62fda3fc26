/*
 * Finds the done button and the comment field in the given view and assigns them to the fragment's
 * fields. Clicks on the done button go through a debouncing listener to onDonePressed, and unbind
 * releases nothing.
 */
package com.evdelix.fastpass.screens.feedback;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.FPEditText;
import com.evdelix.fastpass.components.button.FPButton;

import nz.co.skycity.R;

public class FeedbackFragment_ViewBinding implements Unbinder {

    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
        // The description string names the field and method, so a layout missing this id fails
        // with a message that points to them.
        View view = Utils.findRequiredView(source, R.id.feedback_done, "field 'doneButton' and method 'onDonePressed'");
        target.doneButton = Utils.castView(view, R.id.feedback_done, "field 'doneButton'", FPButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDonePressed();
            }
        });

        target.commentText = Utils.findRequiredViewAsType(source, R.id.feedback_comment, "field 'commentText'", FPEditText.class);
    }

    @Override
    public void unbind() {
    }
}
