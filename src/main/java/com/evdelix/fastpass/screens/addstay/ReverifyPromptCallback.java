/*
 * Handles the invitation reply for a parked token request. A forced reply retries at once. An
 * unregistered reply clears the parked state and fails. Otherwise the presenter subscribes for the
 * device-registered event that triggers the replay.
 */
package com.evdelix.fastpass.screens.addstay;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class ReverifyPromptCallback
implements Function3<Boolean, String, Boolean, Unit> {
    final AddTokenCallback addTokenCallback;

    ReverifyPromptCallback(AddTokenCallback addTokenCallback) {
        this.addTokenCallback = addTokenCallback;
    }

    @Override
    public Unit invoke(Boolean registered, String invitationCode, Boolean force) {
        // Both Boolean arguments are unboxed here, so a null in either throws.
        if (!registered || force) {
            AddTokenCallback addTokenCallback = this.addTokenCallback;
            if (force) {
                AddStayPresenter2.retryAddBooking(addTokenCallback.presenter, addTokenCallback.bookingId, addTokenCallback.email, true);
            } else {
                AddStayPresenter2.setAwaitingDeviceRegistration(addTokenCallback.presenter, false);
                AddStayPresenter2.reportFailure(addTokenCallback.presenter);
            }
        } else {
            AddStayPresenter2.subscribeDevice(this.addTokenCallback.presenter);
        }
        return Unit.INSTANCE;
    }
}
