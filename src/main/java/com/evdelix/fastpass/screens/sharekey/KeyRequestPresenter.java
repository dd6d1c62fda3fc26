/*
 * Sends the user's answer to a key-share invite and reports the outcome to the view. Both actions
 * first check the process-wide SessionHold and return at once if it is already held, so a second
 * tap while a request is in flight is ignored. Every completion path releases the hold. Declining
 * makes a single respondToInvite(false) call. Accepting makes respondToInvite(true) and, only if
 * that succeeds, registers the device for the booking, so onShareResult(true) is sent only after
 * both calls succeed.
 */
package com.evdelix.fastpass.screens.sharekey;

import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.Unit;
import app.util.SessionHold;
import app.mvp.BasePresenter;

public final class KeyRequestPresenter extends BasePresenter<KeyRequestView> {
    private final KeylessBookingService bookingManager;
    private final Booking booking;
    private final KeylessService keyManager;
    private final String name;
    private final String uuid;

    public KeyRequestPresenter(KeylessBookingService keylessBookingService, KeylessService keylessService, Booking booking, String str, String str2) {
        super();
        bookingManager = keylessBookingService;
        keyManager = keylessService;
        this.booking = booking;
        this.uuid = str;
        this.name = str2;
    }

    private final void showError() {
        // Released before the view check, so a detached view cannot leave the hold stuck.
        SessionHold.INSTANCE.release();
        KeyRequestView keyRequestView = (KeyRequestView)getView();
        if (keyRequestView != null) {
            keyRequestView.setLoading(false);
            keyRequestView.showRequestError();
        }
    }

    @Override
    public void attach(KeyRequestView view) {
        super.attach(view);
        // The requester name is pushed on every attach, so a recreated view shows it again.
        view.showRequesterName(name);
    }

    public final void onDeclinePressed() {
        SessionHold sessionHold = SessionHold.INSTANCE;
        if (sessionHold.isHeld()) {
            return;
        }
        // Taken before the network call and released inside its callback.
        sessionHold.acquire();

        KeyRequestView view = (KeyRequestView)getView();
        if (view != null) {
            view.setLoading(true);
        }

        keyManager.respondToInvite(false, booking.getBookingToken(), uuid, response -> {
            // Released first, whatever the response and whether or not a view is still attached.
            SessionHold.INSTANCE.release();
            KeyRequestView currentView = (KeyRequestView)getView();
            if (currentView != null) {
                currentView.setLoading(false);
                if (response.isSuccess()) {
                    // false marks a decline. The host turns it into a cancellation message and
                    // closes.
                    currentView.onShareResult(false, name);
                } else {
                    currentView.showRequestError();
                }

            }
            return Unit.INSTANCE;
        });
    }

    public final void onSharePressed() {
        SessionHold sessionHold = SessionHold.INSTANCE;
        if (sessionHold.isHeld()) {
            return;
        }
        sessionHold.acquire();

        KeyRequestView view = (KeyRequestView)getView();
        if (view != null) {
            view.setLoading(true);
        }

        keyManager.respondToInvite(true, booking.getBookingToken(), uuid, response -> {
            if (response.isSuccess()) {
                // Runs only after the invite was accepted. If it fails, the error path runs even
                // though the acceptance already went through.
                bookingManager.registerDevice(booking, devicesResponse -> {
                    if (devicesResponse.isSuccess()) {
                        SessionHold.INSTANCE.release();
                        KeyRequestView currentView = (KeyRequestView)getView();
                        if (currentView != null) {
                            currentView.setLoading(false);
                            currentView.onShareResult(true, name);
                        }

                    } else {
                        showError();
                    }
                    return Unit.INSTANCE;
                });

            } else {
                showError();
            }
            return Unit.INSTANCE;
        });
    }
}
