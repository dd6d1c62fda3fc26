/*
 * Requests a check token for a booking, then polls the booking service with it on a main-thread
 * handler until the booking is found. A process-wide ActionBlocker serialises these calls. A poll
 * that finds the blocker held reschedules itself instead of calling, and verifyBooking simply
 * returns. pendingRunnable is both the handle stopPolling removes and the value each poll rereads
 * before rescheduling, so clearing it ends the loop.
 */
package com.evdelix.fastpass.screens.addstay;

import android.os.Handler;
import android.os.Looper;

import app.mvp.BasePresenter;
import app.core.input.ActionBlocker;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VerifyBookingPresenter
extends BasePresenter<VerifyBookingView>
  {
    /**
     * Current polling task; null when polling is stopped.
     */
    private Runnable pendingRunnable;
    private final KeylessBookingService bookingManager;
    private final Handler handler;
    
    public VerifyBookingPresenter(KeylessBookingService bookingManager) {
        this.bookingManager = bookingManager;
        // Bound to the main looper, so polls and their rescheduling run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    public static final Handler getHandler(VerifyBookingPresenter presenter) {
        return presenter.handler;
    }
    
    public static final Runnable getPendingRunnable(VerifyBookingPresenter presenter) {
        return presenter.pendingRunnable;
    }
    
    public static final VerifyBookingView getView(VerifyBookingPresenter presenter) {
        return presenter.getView();
    }
    
    public final KeylessBookingService getBookingManager() {
        return bookingManager;
    }
    
    public final void cancelVerify() {
        final VerifyBookingView view = getView();
        if (view != null) {
            view.cancel();
        }
    }
    
    // Checks the booking right away and again every 4.5 seconds until it is found or polling stops
    public final void startPolling(final String checkToken) {
        final Runnable pendingRunnable = new Runnable() {
            @Override
            public final void run() {
                // While another action holds the blocker, the poll tries again in 4500 ms without
                // calling the service.
                if (ActionBlocker.isBlocked()) {
                    // The field is read rather than this runnable, so after stopPolling a blocked
                    // poll does not reschedule.
                    final Runnable retry = VerifyBookingPresenter.getPendingRunnable(VerifyBookingPresenter.this);
                    if (retry != null) {
                        VerifyBookingPresenter.getHandler(VerifyBookingPresenter.this).postDelayed(retry, 4500L);
                    }
                    return;
                }
                ActionBlocker.block();
                VerifyBookingPresenter.this.getBookingManager().checkBooking(checkToken, new Function2<Response, Booking, Unit>() {
                    @Override
                    public Unit invoke(final Response response, final Booking booking) {
                        // Success with a booking ends polling simply by not rescheduling, and the
                        // view gets the booking's id.
                        if (response.isSuccess() && booking != null) {
                            final VerifyBookingView view = VerifyBookingPresenter.getView(VerifyBookingPresenter.this);
                            if (view != null) {
                                view.openBooking(booking.getBookingId());
                            }
                        }
                        else {
                            final Runnable runnable = VerifyBookingPresenter.getPendingRunnable(VerifyBookingPresenter.this);
                            if (runnable != null) {
                                VerifyBookingPresenter.getHandler(VerifyBookingPresenter.this).postDelayed(runnable, 4500L);
                            }
                        }
                        // Released after either outcome so the next poll or verify call can
                        // proceed.
                        ActionBlocker.unblock();
                        return Unit.INSTANCE;
                    }
                });
            }
        };
        // The post runs on a later loop turn, so when this is called on the main thread the field
        // below is set before the first run.
        handler.post(pendingRunnable);
        this.pendingRunnable = pendingRunnable;
    }
    
    public final void stopPolling() {
        final Runnable pendingRunnable = this.pendingRunnable;
        if (pendingRunnable != null) {
            // Only queued runs are removed. A check already sent is not cancelled here; if it
            // calls back, it finds the field null and does not reschedule.
            this.handler.removeCallbacks(pendingRunnable);
        }
        this.pendingRunnable = null;
    }
    
    public final void verifyBooking(final String bookingId, final boolean force, final String email) {
        // Ignored while any blocked action is in progress.
        if (ActionBlocker.isBlocked()) {
            return;
        }
        // Polling with the previous token stops before a new token is requested.
        this.stopPolling();
        ActionBlocker.block();
        this.bookingManager.requestCheckToken(bookingId, force, email, new Function2<Response, String, Unit>() {
            @Override
            public Unit invoke(final Response response, final String checkToken) {
                final VerifyBookingView view = VerifyBookingPresenter.getView(VerifyBookingPresenter.this);
                if (view != null) {
                    // The token may be null; showVerifyResult chooses between polling and an error
                    // banner.
                    view.showVerifyResult(checkToken);
                }
                ActionBlocker.unblock();
                return Unit.INSTANCE;
            }
        });
    }
}
