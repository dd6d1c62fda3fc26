/*
 * Shows the waiting screen after a key request and passes its outcome to the host activity. The
 * presenter receives the time the wait started, a new subscriber, the shared token and booking
 * services, an endpoint initializer and a notifier built on this fragment's context. It calls back
 * here to report a result, acceptance or failure. The start time is saved in instance state and
 * read back in onCreate, so a recreated fragment keeps the first time instead of taking a new one.
 */
package com.evdelix.fastpass.screens.addkey;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import d.g.c.view.ViewKt;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.SharedPrefsTokenManager;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessInitializer;
import com.evdelix.fastpass.location.PubNubSubscriber;
import com.evdelix.fastpass.notifications.BookingNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import nz.co.skycity.R;

import java.util.HashMap;

public final class AddKeyWaitingFragment extends MvpFragment<AddKeyView2, AddKeyPresenter2> implements AddKeyView2 {
    /**
     * Bundle key under which requestStartedAt is saved.
     */
    private static final String ArgBookingId = "requestStarted";
    /**
     * Set in milliseconds since the epoch when the fragment object is constructed, and replaced by
     * the saved value when the fragment is recreated.
     */
    private long requestStartedAt = System.currentTimeMillis();

    /**
     * Returns null when the fragment is detached or the activity does not implement
     * AddKeyCallback. In that case every callback below does nothing.
     */
    private final AddKeyCallback getHostActivity2() {
        FragmentActivity activity = getActivity();
        return activity instanceof AddKeyCallback ? (AddKeyCallback) activity : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If the key is missing, the current value stays as the default.
            requestStartedAt = savedInstanceState.getLong(ArgBookingId, requestStartedAt);
        }
    }

    /**
     * Same id cache as the form screen: each id is looked up once under the root view, null is
     * returned when there is no root view, and ids that were not found are tried again.
     */
    public View findCachedView(int id) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap<>();
        }

        View cachedView = (View) this.viewCache13.get(Integer.valueOf(id));
        if (cachedView == null) {
            View view = this.getView();
            if (view == null) {
                return null;
            }
            cachedView = view.findViewById(id);
            this.viewCache13.put(Integer.valueOf(id), cachedView);
        }
        return cachedView;
    }

    @Override
    protected AddKeyPresenter2 createPresenter() {
        long requestStart = requestStartedAt;
        PubNubSubscriber subscriber = new PubNubSubscriber();
        AppContainer container = AppContainer.INSTANCE;
        SharedPrefsTokenManager tokenManager = container.tokenManager();
        KeylessBookingService bookingManager = container.repository();
        Context context = this.requireContext();
        KeylessInitializer endpointManager = new KeylessInitializer(context);
        Context context2 = this.requireContext();
        BookingNotifier notificationHelper = new BookingNotifier(context2, null, 2, null);
        return new AddKeyPresenter2(requestStart, subscriber, tokenManager, bookingManager, endpointManager, notificationHelper);
    }

    @Override
    public void showResultDialog(boolean retry) {
        AddKeyCallback callback = getHostActivity2();
        if (callback != null) {
            // A result is reported as status true with the presenter's retry flag, while
            // showRequestFailed reports false, false.
            callback.onStatusChanged(true, retry);
        }
    }

    @Override
    public void navigateToAccepted() {
        AddKeyCallback callback = getHostActivity2();
        if (callback != null) {
            // Acceptance is reported by enabling the host, not through onStatusChanged.
            callback.setEnabled(true);
        }
    }

    @Override
    public void showRequestFailed() {
        AddKeyCallback callback = getHostActivity2();
        if (callback != null) {
            callback.onStatusChanged(false, false);
        }
    }

    @Override
    public void setLoading(boolean enabled) {
        AppCompatTextView cancelButton = (AppCompatTextView) this.findCachedView(ResourceIds.shareWaitCancel);
        // True enables and shows the cancel button; false disables it and sets it invisible.
        cancelButton.setEnabled(enabled);
        cancelButton = (AppCompatTextView) this.findCachedView(ResourceIds.shareWaitCancel);
        ViewKt.setInvisible(cancelButton, !enabled);
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        this.setContentLayout(R.layout.fragment_add_key_waiting);
        AppCompatTextView cancelButton = (AppCompatTextView) this.findCachedView(ResourceIds.shareWaitCancel);
        // The action holds the presenter as it is at this point and calls that presenter's
        // onCancelPressed on each tap.
        ViewKt.setOnClick(cancelButton, new CancelPressedAction(this.getPresenter2()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate.
        outState.putLong(ArgBookingId, this.requestStartedAt);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache13 != null) {
            this.viewCache13.clear();
        }
    }

    private HashMap viewCache13;

    /**
     * Wraps a presenter's onCancelPressed as a function with no arguments, for the click helper.
     * The receiver is the presenter passed in, and the name and signature strings describe that
     * bound method.
     */
    static final class CancelPressedAction extends FunctionReferenceImpl implements Function0 {
        CancelPressedAction(AddKeyPresenter2 presenter) {
            super(0, presenter, AddKeyPresenter2.class, "onCancelPressed", "onCancelPressed()V", 0);
        }

        public final void callCancel() {
            ((AddKeyPresenter2) this.receiver).onCancelPressed();
        }

        @Override
        public Unit invoke() {
            this.callCancel();
            return Unit.INSTANCE;
        }
    }
}
