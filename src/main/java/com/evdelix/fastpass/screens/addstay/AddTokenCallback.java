/*
 * Handles the result of a check-token request for AddStayPresenter2. Success opens the stay
 * details. One specific unforced failure is retried with force, either at once or after device
 * registration. Anything else ends in the presenter's failure dialog.
 */
package com.evdelix.fastpass.screens.addstay;

import app.util.SessionHold;

import com.evdelix.fastpass.api.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

final class AddTokenCallback
implements Function2<Response, String, Unit> {
    /**
     * Request inputs are kept so that a retry or the details screen receives the same values.
     */
    final AddStayPresenter2 presenter;
    final String bookingId;
    final boolean force;
    final String email;

    AddTokenCallback(AddStayPresenter2 presenter, String bookingId, boolean force, String email) {
        this.presenter = presenter;
        this.bookingId = bookingId;
        this.force = force;
        this.email = email;
    }

    @Override
    public Unit invoke(Response addResponse, String stayId) {
        // Success needs both the success flag and a non-null stay id; otherwise the branches below
        // apply.
        if (addResponse.isSuccess() && stayId != null) {
            SessionHold.INSTANCE.release();
            AddStayView view = AddStayPresenter2.getView(this.presenter);
            if (view != null) {
                view.setLoading(false);
                view.openStayDetails(stayId, this.bookingId, this.force, this.email);
            }
        } else if (addResponse.isFailed() && StringsKt.equals(addResponse.getMessage(), "kl_0200", true) && !this.force) {
            if (AddStayPresenter2.getDeviceRegistrationManager(this.presenter).isReady()) {
                AddStayPresenter2.retryAddBooking(this.presenter, this.bookingId, this.email, true);
            } else {
                // Remember the request so it can be retried once the device is registered
                AddStayPresenter2.setAwaitingDeviceRegistration(this.presenter, true);
                AddStayPresenter2.setPendingBookingId(this.presenter, this.bookingId);
                AddStayPresenter2.setPendingEmail(this.presenter, this.email);
                // The session hold stays acquired while waiting for the invitation and
                // registration, so submitAddStay ignores new submissions in the meantime.
                AddStayPresenter2.getBookingManager(this.presenter).requestInvitation(new ReverifyPromptCallback(this));
            }
        } else {
            AddStayPresenter2.reportFailure(this.presenter);
        }
        return Unit.INSTANCE;
    }
}
