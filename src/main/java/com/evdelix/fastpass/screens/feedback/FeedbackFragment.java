/*
 * Shows a dialog where the user rates an order with stars and, for low ratings, picks a reason and
 * writes a comment, then sends this feedback for the order. The static show and submitAndShow
 * methods add the dialog to the activity's back stack with the order packed into its arguments.
 * onCreateContent reads the order back, builds one reason row per FeedbackReason and wires the
 * rating, reason and comment-length callbacks. Those callbacks keep the selected reason and the
 * visible fields up to date. onDonePressed reads this state, then either submits it through
 * OrderApi or only marks the order synced.
 */
package com.evdelix.fastpass.screens.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.components.FPEditText;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.dialog.BaseDialog;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.MaxLengthWatcher;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;

import app.api.endpoints.OrderApi;
import app.gallery.drawable.RoundRectDrawable;
import app.core.input.ActionBlocker;
import app.core.task.MainThread;
import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseDialog implements ReasonOptionView.OnReasonSelectedListener, FeedbackRatingView.OnRatingSelectedListener, MaxLengthWatcher.MaxLengthListener {

    @BindView(R.id.feedback_comment) FPEditText commentText;
    @BindView(R.id.feedback_done) FPButton doneButton;

    private FPOrder order;
    private View commentLine;
    private TextView commentError;
    private EditText commentEdit;
    private LinearLayout reasonContainer;
    private FeedbackRatingView ratingView;
    /**
     * Starts as Other, and no row is checked at first, so Other's label is submitted whenever the
     * user never taps a reason.
     */
    private FeedbackReason selectedReason = FeedbackReason.Other;
    private final List<ReasonOptionView> reasonViews = new ArrayList<>();

    /**
     * Does nothing without an activity or order, or when the order is already submitted.
     * "feedback" is used both as the fragment tag and as the back-stack name, so pressing back
     * removes the dialog.
     */
    public static void show(FPOrder order, FragmentActivity hostActivity, int containerViewId) {
        if (hostActivity != null && order != null && !order.isSubmittedOrder()) {
            FeedbackFragment fragment = new FeedbackFragment();
            fragment.setArguments(order.toBundle(null));
            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(containerViewId, fragment, "feedback");
            transaction.addToBackStack("feedback");
            transaction.commit();
        }
    }

    /**
     * Syncs the order items first and then shows the dialog no sooner than time ms after this
     * call. The dialog is shown whether or not the sync succeeded.
     */
    public static void submitAndShow(final long time, final FPOrder order, final FragmentActivity activity, final int containerViewId) {
        if (order != null && activity != null) {
            final long startTime = System.currentTimeMillis();
            SyncActions.syncOrderItems(order, new ResultHandler() {
                @Override
                public void onResult(boolean success, int code, String stringReponse, String message) {
                    // The delay is whatever part of time the sync did not use up. With time 1500
                    // and a 400 ms sync it waits 1100 ms; with a 2000 ms sync the max clamps the
                    // delay to 0.
                    MainThread.postDelayed(Math.max(0, time - (System.currentTimeMillis() - startTime)), new Runnable() {
                        @Override
                        public void run() {
                            FeedbackFragment.show(order, activity, containerViewId);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The order is rebuilt from the bundle that show wrote with toBundle. It may be invalid,
        // so later uses check RealmUtils.isValid first.
        order = FPOrder.findByBundle(getArguments());
        setContentLayout(R.layout.fragment_feedback);
        ButterKnife.bind(this, getContentView());

        commentLine = findContentView(R.id.feedback_comment_line);
        commentError = findContentView(R.id.feedback_comment_error);
        backgroundView = findContentView(R.id.feedback_background);
        contentView2 = findContentView(R.id.feedback_content);
        RoundRectDrawable drawable = new RoundRectDrawable(ColorPalette.backgroundColor);
        drawable.setCornerRadius(5);
        // Gives the content panel a rounded background in the palette's background color, with a
        // corner radius of 5.
        contentView2.setBackground(drawable);

        ratingView = findContentView(R.id.feedback_stars);
        ratingView.setOnRatingSelectedListener(this);
        reasonContainer = findContentView(R.id.feedback_select);

        // The title names the location only for a valid order that has one; otherwise the layout's
        // own title text stays.
        if (RealmUtils.isValid(order) && order.getLocationObject() != null) {
            ((TextView) findContentView(R.id.feedback_title)).setText(getString(R.string.order_feedback_title, order.getLocationObject().getTitle()));
        }

        // Clearing the list keeps setSelected calls from reaching rows left over from an earlier
        // content creation.
        reasonViews.clear();
        for (FeedbackReason reason : FeedbackReason.values()) {
            ReasonOptionView view = new ReasonOptionView(reason, getActivity(), this);
            reasonContainer.addView(view, LayoutBuilder.ofLinear().setHeight(38).getLayoutParams());
            reasonViews.add(view);
        }
        commentEdit = findContentView(R.id.feedback_comment);
        // Caps the comment at 200 and passes the scroll view and this fragment to the watcher;
        // onLimitChanged receives its hit-limit state.
        MaxLengthWatcher.attach(commentEdit, 200, findContentView(R.id.feedback_scroll), this);
    }

    @Override
    public void onReasonSelected(FeedbackReason reason) {
        // Every row checks its radio button only when its reason equals the tapped one, so at most
        // one row ends up checked.
        for (ReasonOptionView optionView : reasonViews) {
            optionView.setSelected(reason);
        }
        selectedReason = reason;
    }

    @Override
    public void onLimitChanged(boolean hitLimit) {
        // At the limit, the error text appears and the underline turns soft red; below it, both go
        // back to hidden and light grey.
        commentError.setVisibility(hitLimit ? View.VISIBLE : View.GONE);
        commentLine.setBackgroundColor(hitLimit ? ColorPalette.softRedColor : ColorPalette.greyLightColor);
    }

    @Override
    public void onRatingSelected(int rating) {
        doneButton.setText(R.string.order_feedback_done);
        // Ratings 1–3 show the reason list, comment box and underline, while 4 and 5 hide them.
        // Hidden values are still read and submitted by onDonePressed.
        reasonContainer.setVisibility(rating < 4 ? View.VISIBLE : View.GONE);
        commentEdit.setVisibility(rating < 4 ? View.VISIBLE : View.GONE);
        commentLine.setVisibility(rating < 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Submits the order feedback; without a star rating the order is only marked as handled.
     */
    @OnClick(R.id.feedback_done)
    void onDonePressed() {
        // Ignores presses while a submit is in flight, because block is set before the request and
        // unblock is called in its callback.
        if (ActionBlocker.isBlocked()) return;

        final int rating = ratingView.getCurrentRating();
        final String reason = getString(selectedReason.labelRes);
        final String comment = commentEdit.getText().toString();
        // Without a valid order there is nothing to store or submit, so the dialog only closes.
        if (!RealmUtils.isValid(order)) {
            dismissDialog();
            return;
        }
        // Star rating is optional. If zero stars are selected then don't submit feedback to server.
        if (rating == 0) {
            // Marks the order synced inside a Realm write transaction, without any network call,
            // and then closes the dialog.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    order.markSynced(realm);
                }
            });
            dismissDialog();
            return;
        }

        // Both the loading state and the block are cleared first thing in the callback, whatever
        // the outcome.
        doneButton.setLoading(true);
        ActionBlocker.block();
        OrderApi.submitOrderFeedback(order, rating, reason, comment, new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String stringReponse, String message) {
                ActionBlocker.unblock();
                doneButton.setLoading(false);
                // On success the order is marked synced just as in the zero-star path. On failure
                // the dialog stays open with the server's message, so the user can press done
                // again.
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            order.markSynced(realm);
                        }
                    });
                    dismissDialog();
                } else {
                    StatusMessage statusMessage = new StatusMessage();
                    statusMessage.useErrorDefaults();
                    statusMessage.setMessage(message);
                    statusMessage.show(getActivity());
                }
            }
        });
    }
}
