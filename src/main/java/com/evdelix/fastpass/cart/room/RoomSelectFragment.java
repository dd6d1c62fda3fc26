/*
 * Collects a room number in a dialog and submits it for the current order. addContent builds a
 * title, an info line, a numeric input capped at 20 characters, and a row holding Done and Cancel
 * buttons. Done checks the input, sets the global ActionBlocker and sends the number through
 * SnmOrderManager.submitRoom. The callback resets the button, then either schedules cleanup and
 * closes the dialog, or shows an error. The roomInput and doneButton fields are assigned only in
 * addContent, so the click handler and onResume rely on it having run first.
 */
package com.evdelix.fastpass.cart.room;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.FPTitleTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.dialog.ContentDialog;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.manager.snm.SnMCleanupReceiver;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.MaxLengthWatcher;
import com.evdelix.fastpass.util.ResultHandler;

import java.net.HttpURLConnection;

import app.core.input.ActionBlocker;
import app.keyboard2.InputMethods;
import app.text.StringUtils;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import nz.co.skycity.R;

/**
 * Asks the user for their room number.
 */

public class RoomSelectFragment extends ContentDialog {

    private FPFormInput roomInput;
    private FPButton doneButton;

    /**
     * Replaces whatever is in contentContainer with a new instance tagged "room_select" and puts
     * it on the back stack, so back navigation brings the previous content back; a null activity
     * does nothing.
     */
    public static void show(FragmentActivity fragmentActivity, int contentContainer) {
        if (fragmentActivity == null) return;
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(contentContainer, new RoomSelectFragment(), "room_select");
        transaction.addToBackStack("room_select");
        transaction.commit();
    }

    private void onDonePressed() {
        // Returns while any action holds the global block, which also stops a second tap from
        // submitting again while a request is still pending.
        if (ActionBlocker.isBlocked()) {
            return;
        }

        final String roomNumber = roomInput.getValue();
        // An empty entry shows an error message and sends nothing, leaving the block and the
        // button untouched.
        if (StringUtils.isEmpty(roomNumber)) {
            StatusMessage message = new StatusMessage();
            message.useErrorDefaults();
            message.setMessageResId(R.string.cart_room_error_empty);
            message.show(getActivity());
            return;
        }

        // The block set here is cleared only in the result callback, before the activity check, so
        // every response releases it even when the fragment has gone.
        ActionBlocker.block();
        doneButton.setLoading(true);
        SnmOrderManager.submitRoom(roomNumber, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String response, String fullMessage) {
                doneButton.setLoading(false);
                ActionBlocker.unblock();

                // Both branches pass getActivity() on, so a null result drops the outcome silently once the
                // button is reset.
                if(getActivity() == null) return;

                if(success) {
                    // On success, cleanup is scheduled against the activity before the dialog
                    // closes.
                    SnMCleanupReceiver.schedule(getActivity());
                    dismissDialog();

                } else {
                    StatusMessage message;
                    // A 404 status gets the localized cart_room_error text with the entered room
                    // number filled in; any other failure shows fullMessage from the handler as
                    // given.
                    if(statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        message = new StatusMessage();
                        message.useErrorDefaults();
                        message.setMessage(getString(R.string.cart_room_error, roomNumber));

                    } else {
                        message = new StatusMessage();
                        message.useErrorDefaults();
                        message.setMessage(fullMessage);
                    }
                    message.show(getActivity());
                }
            }
        });
    }

    private void onCancelPressed() {
        dismissDialog();
    }

    @Override
    protected void addContent(LinearLayout contentArea, Context c) {

        // The title string is formatted with the currently selected location's title.
        final FPLocation selectedLocation = FPLocation.findSelectedLocation();

        FPTitleTextView title = new FPTitleTextView(c);
        title.setTextSize(30);
        title.setSingleLine(false);
        title.setText(contentArea.getResources().getString(R.string.cart_room_title,selectedLocation.getTitle()));
        {
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.widthMatchHeightWrap().setMargin(R.dimen.margin_x);
            contentArea.addView(title,builder.getLayoutParams());
        }


        TextView info = new FPTextView(c);
        info.setText(R.string.cart_room_info);
        {
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.widthMatchHeightWrap()
                    .setHorizontalMargin(R.dimen.margin_x)
                    .setVerticalMargin(R.dimen.half_margin_x);
            contentArea.addView(info,builder.getLayoutParams());
        }


        roomInput = new FPFormInput(c);
        roomInput.setHintText(contentArea.getResources().getString(R.string.cart_room_hint));
        // Number-class input brings up a numeric keyboard, and MaxLengthWatcher limits the text to
        // 20 characters.
        roomInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        MaxLengthWatcher.attachWithoutScroll(roomInput.getEditText(), 20, null);
        {
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.widthMatchHeightWrap()
                    .setHorizontalMargin(14)
                    .setTopMargin(R.dimen.half_margin_x);
            contentArea.addView(roomInput,builder.getLayoutParams());
        }


        // Buttons container.
        LinearLayout buttonContainer = new LinearLayout(c);
        {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of 2, with each button at weight 1 and width 0, splits the row evenly;
            // the 4-unit right and left margins leave a gap between the two.
            buttonContainer.setWeightSum(2);
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.setHeight(48).setHorizontalMargin(R.dimen.half_margin_x)
                    .setTopMargin(R.dimen.half_margin_x)
                    .setBottomMargin(R.dimen.half_margin_x);
            contentArea.addView(buttonContainer,builder.getLayoutParams());
        }

        // Done button.
        doneButton = new FPButton(c);
        doneButton.setText(R.string.cart_room_done);
        doneButton.setGreenStyle();
        {
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            // Width 0 lets the weight alone decide the button's share of the row.
            builder.size(0, -1).setWeight(1).setRightMargin(4);
            buttonContainer.addView(doneButton,builder.getLayoutParams());
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDonePressed();
            }
        });

        // Cancel button.
        FPButton cancelButton = new FPButton(c);
        cancelButton.setText(R.string.cart_room_cancel);
        cancelButton.setGreyStyle();
        {
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.size(0, -1).setWeight(1).setLeftMargin(4);
            buttonContainer.addView(cancelButton,builder.getLayoutParams());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelPressed();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any content progress indicator whenever the dialog is paused.
        hideContentProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the room field on every resume, so the user can type straight
        // away.
        InputMethods.showKeyboard(roomInput.getEditText());
    }

}
