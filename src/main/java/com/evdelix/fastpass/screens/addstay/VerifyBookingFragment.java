/*
 * Screen that re-verifies a booking. The try-again button asks VerifyBookingPresenter for a fresh
 * check token using the bookingId, force and email fragment arguments. showVerifyResult stores a
 * received token back into the arguments and starts polling. Polling follows visibility: onResume
 * restarts it from the stored token and onPause stops it. When polling finds the booking,
 * openBooking hands its id to the host activity, and cancel backs out through the host. Views are
 * found through a per-fragment cache that is emptied when the view hierarchy is destroyed.
 */
package com.evdelix.fastpass.screens.addstay;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.components.MessageBanner;

import java.util.HashMap;

import nz.co.skycity.R;

public final class VerifyBookingFragment
extends MvpFragment<VerifyBookingView, VerifyBookingPresenter>
implements VerifyBookingView {
    /**
     * Maps view ids, boxed as Integer keys, to views found in the current root view.
     */
    private HashMap viewCache15;

    @Override
    public void showVerifyResult(String checkToken) {
        // The spinner is hidden for both outcomes, since either one ends the request the try-again
        // button started.
        ProgressBar progressBar = (ProgressBar)this.findViewById(ResourceIds.tryAgainLoading);
        ViewKt.setVisible(progressBar, false);
        if (checkToken != null) {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                // Saving the token in the arguments lets onResume resume polling when the fragment
                // returns to the foreground.
                arguments.putString("checkToken", checkToken);
            }
            this.getPresenter2().startPolling(checkToken);
            DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
            if (coordinator != null) {
                coordinator.addDropdown(new MessageBanner(R.string.stays_reverify_success_title, R.string.stays_reverify_success_message));
            }
        } else {
            // A null token gets only an error banner; polling is not started.
            DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
            if (coordinator != null) {
                coordinator.addDropdown(new ErrorMessage(R.string.stays_verify_try_again, R.string.stays_reverify_error_message));
            }
        }
    }

    @Override
    public void openBooking(String bookingId) {
        FragmentActivity activity = this.getActivity();
        // The host is told only if it implements the listener; otherwise the id is dropped.
        AddStayFragment.StayAddedListener stayAddedListener = activity instanceof AddStayFragment.StayAddedListener
                ? (AddStayFragment.StayAddedListener)activity
                : null;
        if (stayAddedListener != null) {
            stayAddedListener.onBookingIdReceived(bookingId);
        }
    }

    @Override
    protected VerifyBookingPresenter createPresenter() {
        return new VerifyBookingPresenter(AppContainer.INSTANCE.repository());
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Without a stored token verification has not succeeded yet, so nothing is polled.
            String string = arguments.getString("checkToken");
            if (string != null) {
                VerifyBookingPresenter verifyBookingPresenter = this.getPresenter2();
                verifyBookingPresenter.startPolling(string);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scheduled checks while the screen is hidden; onResume starts them again.
        this.getPresenter2().stopPolling();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        this.setContentLayout(R.layout.fragment_verify_booking);
        ((AppCompatImageView)this.findViewById(ResourceIds.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyBookingFragment.getPresenter(VerifyBookingFragment.this).cancelVerify();
            }
        });
        ((AppCompatTextView)this.findViewById(ResourceIds.tryAgainButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProgressBar progressBar = (ProgressBar)VerifyBookingFragment.this.findViewById(ResourceIds.tryAgainLoading);
                ViewKt.setVisible(progressBar, true);
                Bundle arguments = VerifyBookingFragment.this.getArguments();
                if (arguments != null) {
                    // Missing arguments fall back to empty strings and force false.
                    String bookingId = arguments.getString("bookingId", "");
                    VerifyBookingFragment.getPresenter(VerifyBookingFragment.this).verifyBooking(bookingId, arguments.getBoolean("force", false), arguments.getString("email", ""));
                }
            }
        });
    }

    /**
     * Static accessor the click listeners use to reach the presenter.
     */
    public static final VerifyBookingPresenter getPresenter(VerifyBookingFragment fragment) {
        return fragment.getPresenter2();
    }

    @Override
    public void cancel() {
        ComponentActivity hostActivity = this.getActivity();
        if (hostActivity != null) {
            // Leaves the screen through the host's normal back handling.
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views of the destroyed hierarchy, so a recreated view is never served stale
        // references.
        this.clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache15 != null) {
            this.viewCache15.clear();
        }
    }

    public View findViewById(int n) {
        if (this.viewCache15 == null) {
            this.viewCache15 = new HashMap();
        }
        // A cached null counts as a miss, so a lookup that found nothing is repeated on the next
        // call. Without a root view, null is returned and nothing is cached.
        View view = (View)this.viewCache15.get(n);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(n);
            this.viewCache15.put(n, view);
        }
        return view;
    }
}
