/*
 * Waits up to three minutes (180000 ms from startTimeMillis) for the answer to a key-share request
 * and reports it. attach schedules a timeout for whatever part of that window is left, and
 * subscribes to a channel named by the ENDPOINT_ID token. onLoaded turns a SHARE_RESULT event into
 * an accept or a decline, and the timeout runnable turns silence into a time-out. Each outcome
 * records state, then either updates the view when the app is in the foreground or posts a
 * notification that opens AddSharedKeyActivity with a matching flag extra. resume replays the
 * recorded outcome to a view that was absent when the outcome first arrived.
 */
package com.evdelix.fastpass.screens.addkey;

import android.content.Intent;

import app.util.AppInitializer;
import app.util.MainThreadUtil;
import app.mvp.BasePresenter;
import app.api.json.JsonObjectWrapper;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.OrderNotifier.KeylessEvent;
import com.evdelix.fastpass.location.ChannelSubscriber;
import com.evdelix.fastpass.location.CompletionListener;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.ResultCallback;
import com.evdelix.fastpass.notifications.NotificationScheduler;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class AddKeyPresenter2 extends BasePresenter<AddKeyView2> implements ResultCallback {

    private final TokenManager tokenManager;
    private final KeylessBookingService bookingManager;
    private final CompletionListener endpointManager;
    private final NotificationScheduler notificationHelper;
    private final ChannelSubscriber pubNubManager;
    /**
     * Wall-clock start of the request in ms, compared against System.currentTimeMillis() in the
     * constructor and in attach.
     */
    private final long startTimeMillis;
    /**
     * Nothing sets this back to Processing once an outcome is recorded, so incoming events and the
     * timeout act only while no outcome exists.
     */
    private AddKeyStatus state;
    private final Runnable timeoutRunnable;

    public enum AddKeyStatus {
        Processing,
        Success,
        Declined,
        TimeOut
    }

    @Override
    public void resume() {
        super.resume();
        AddKeyView2 view = getView();
        if (view != null) {
            view.setLoading(false);
        }
        // Replays the outcome after 300 ms. Replaying Success calls onAccepted again, which
        // repeats onComplete and the booking reload. While still Processing, the loading indicator
        // is switched back on.
        MainThreadUtil.postDelayedBlock(300L, () -> {
            switch (this.state) {
                case Success:
                    onAccepted();
                    break;
                case Declined:
                    onDeclined();
                    break;
                case TimeOut:
                    onTimedOut();
                    break;
                default:
                    AddKeyView2 currentView = getView();
                    if (currentView != null) {
                        currentView.setLoading(true);
                    }
                    break;
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onLoaded(KeylessEvent keylessEvent, JsonObjectWrapper jsonObjectWrapper) {
        // Any event that arrives after an outcome only disconnects the channel. While Processing,
        // events other than SHARE_RESULT are ignored.
        if (this.state != AddKeyStatus.Processing) {
            this.pubNubManager.disconnect();
        } else if (keylessEvent == KeylessEvent.SHARE_RESULT) {
            String string = jsonObjectWrapper.getString("action");
            // The comparison ignores case, so "accept" also counts as acceptance. Any other action
            // value is treated as a decline.
            onShareResult(StringsKt.equals(string, "ACCEPT", true));
        }
    }

    @Override
    public void attach(AddKeyView2 addKeyView2) {
        super.attach(addKeyView2);
        // This is the time left in the window. Example: start 1,000,000 and now 1,060,000 gives
        // 180000 − 1,060,000 + 1,000,000 = 120000 ms. With zero or less left, nothing is
        // scheduled.
        long currentTimeMillis = (180000 - System.currentTimeMillis()) + this.startTimeMillis;
        if (currentTimeMillis > 0) {
            MainThreadUtil.postDelayedRunnable(currentTimeMillis, this.timeoutRunnable);
        }
        String token = this.tokenManager.getToken(TokenType.ENDPOINT_ID);
        // With an empty token there is no subscription, so only the timeout can end the request.
        if (token.length() > 0) {
            this.pubNubManager.subscribe(token, this);
        }
    }

    public AddKeyPresenter2(long startTimeMillis, ChannelSubscriber channelSubscriber, TokenManager tokenManager2, KeylessBookingService keylessBookingService, CompletionListener completionListener, NotificationScheduler notificationScheduler) {
        this.startTimeMillis = startTimeMillis;
        this.pubNubManager = channelSubscriber;
        this.tokenManager = tokenManager2;
        this.bookingManager = keylessBookingService;
        this.endpointManager = completionListener;
        this.notificationHelper = notificationScheduler;
        // A share request that is three minutes old or more has already timed out
        this.state = System.currentTimeMillis() - startTimeMillis >= 180000 ? AddKeyStatus.TimeOut : AddKeyStatus.Processing;
        this.timeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                // Guards against a late timeout overwriting an answer that was already received.
                if (AddKeyPresenter2.this.state == AddKeyStatus.Processing) {
                    onProcessingTimeout();
                }
            }
        };
    }

    private final void onProcessingTimeout() {
        // Stops the channel before the time-out state is shown, so a later answer cannot arrive.
        cancelPending();
        onTimedOut();
    }

    private final void onAccepted() {
        this.state = AddKeyStatus.Success;
        this.endpointManager.onComplete();
        // The view navigation or the notification happens only in the callback, after the shared
        // bookings have reloaded.
        this.bookingManager.loadSharedBookings(response -> {
            if (AppInitializer.INSTANCE.isForeground()) {
                AddKeyView2 view = getView();
                if (view != null) {
                    view.navigateToAccepted();
                }
            } else {
                // In the background a notification replaces the navigation. Its intent carries
                // KEY_SHARE_ACCEPTED, which AddKeyResultPresenter checks for.
                Intent intentFor = this.notificationHelper.createIntent(Reflection.getOrCreateKotlinClass(AddSharedKeyActivity.class));
                intentFor.putExtra("KEY_SHARE_ACCEPTED", true);
                this.notificationHelper.showResourceNotification(nz.co.skycity.R.string.share_shared_key, nz.co.skycity.R.string.share_key_request_accepted, intentFor);
            }
            return Unit.INSTANCE;
        });
    }

    private final void onDeclined() {
        this.state = AddKeyStatus.Declined;
        // In the foreground with no view attached, nothing is shown now. resume shows the dialog
        // later from the recorded state.
        if (AppInitializer.INSTANCE.isForeground()) {
            AddKeyView2 view = getView();
            if (view != null) {
                view.showResultDialog(false);
                return;
            }
            return;
        }
        Intent intentFor = this.notificationHelper.createIntent(Reflection.getOrCreateKotlinClass(AddSharedKeyActivity.class));
        intentFor.putExtra("KEY_SHARE_REJECTED", true);
        this.notificationHelper.showResourceNotification(nz.co.skycity.R.string.share_shared_key, nz.co.skycity.R.string.share_key_request_declined, intentFor);
    }

    private final void onShareResult(boolean accepted) {
        // Cancels the pending timeout and the subscription before acting, so exactly one outcome
        // is produced.
        cancelPending();
        if (accepted) {
            onAccepted();
        } else {
            onDeclined();
        }
    }

    private final void onTimedOut() {
        this.state = AddKeyStatus.TimeOut;
        if (AppInitializer.INSTANCE.isForeground()) {
            AddKeyView2 view = getView();
            if (view != null) {
                // true selects the time-out form of the result dialog; onDeclined passes false.
                view.showResultDialog(true);
                return;
            }
            return;
        }
        Intent intentFor = this.notificationHelper.createIntent(Reflection.getOrCreateKotlinClass(AddSharedKeyActivity.class));
        intentFor.putExtra("KEY_SHARE_TIMEOUT", true);
        this.notificationHelper.showResourceNotification(nz.co.skycity.R.string.share_shared_key, nz.co.skycity.R.string.share_key_request_timeout, intentFor);
    }

    private final void cancelPending() {
        // Both steps are needed: removing the runnable stops the time-out, and disconnecting stops
        // further channel events.
        MainThreadUtil.removeRunnable(this.timeoutRunnable);
        this.pubNubManager.disconnect();
    }

    public final void onCancelPressed() {
        // Only the channel is closed. state stays Processing and the scheduled timeout is not
        // removed, so it can still fire onTimedOut later.
        this.pubNubManager.disconnect();
        AddKeyView2 view = getView();
        if (view != null) {
            view.showRequestFailed();
        }
    }
}
