/*
 * Drives a key detail screen for one device on one booking. attach shows the device name.
 * revokeAccess takes the process-wide SessionHold and shows loading, revokes the device's key,
 * then registers the booking's devices again. If both calls succeed the shared section is hidden;
 * any failure goes through resetKeyState, which keeps it visible. Every path releases the hold, so
 * a later revoke can start.
 */
package com.evdelix.fastpass.screens.keyinfo;

import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import kotlin.Unit;

import app.util.SessionHold;
import app.mvp.BasePresenter;

public final class KeyInfoPresenter2 extends BasePresenter<KeyInfoView2> {

    private final KeylessBookingService bookingManager;
    private final KeylessService keyManager;
    private final Booking booking;
    private final Device device;

    public KeyInfoPresenter2(final KeylessBookingService bookingManager, final KeylessService keyManager, final Booking booking, final Device device) {
        super();
        this.bookingManager = bookingManager;
        this.keyManager = keyManager;
        this.booking = booking;
        this.device = device;
    }

    /**
     * This is the failure path: the hold is freed and loading stops, but the shared section stays
     * visible because access was not removed. The view may have been detached before the callback
     * arrives, hence the null check.
     */
    private final void resetKeyState() {
        SessionHold.INSTANCE.release();
        KeyInfoView2 view = getView();
        if (view != null) {
            view.setLoading(false);
            view.setSharedVisible(true);
        }
    }

    @Override
    public void attach(final KeyInfoView2 view) {
        super.attach(view);
        view.setDeviceName(device.getName());
    }

    public final void closeScreen() {
        KeyInfoView2 view = getView();
        if (view != null) {
            view.close();
        }
    }

    public final void revokeAccess() {
        SessionHold hold = SessionHold.INSTANCE;
        // Returns early while an earlier revoke is still in flight, so repeated taps cannot start
        // two revokes.
        if (hold.isHeld()) {
            return;
        }
        hold.acquire();
        KeyInfoView2 view = getView();
        if (view != null) {
            view.setLoading(true);
        }
        this.keyManager.revokeKey(booking.getBookingToken(), device.getUuid(), revokeResponse -> {
            if (revokeResponse.isSuccess()) {
                // Runs only after a successful revoke, and its own result decides whether the
                // shared section is hidden.
                bookingManager.registerDevice(booking, devicesResponse -> {
                    if (devicesResponse.isSuccess()) {
                        SessionHold.INSTANCE.release();
                        KeyInfoView2 currentView = getView();
                        if (currentView != null) {
                            currentView.setLoading(false);
                            currentView.setSharedVisible(false);
                        }
                    } else {
                        resetKeyState();
                    }
                    // These callbacks are Kotlin function types, so they must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            } else {
                resetKeyState();
            }
            return Unit.INSTANCE;
        });
    }
}
