/*
 * Drives the add-stay form. submitAddStay validates the input, looks the booking up through the
 * booking service, and then requests a check token through addBooking, whose result
 * AddTokenCallback handles. A process-wide SessionHold is taken on a valid submission and released
 * when the flow ends, so repeat submissions are dropped while a request is in flight. When the
 * token request must wait for device registration, the booking id and email are parked in the
 * pending fields and the awaiting flag is set. A device-registered event arriving in onLoaded then
 * replays the request with force set.
 */
package com.evdelix.fastpass.screens.addstay;

import app.api.json.JsonObjectWrapper;
import app.util.SessionHold;
import app.util.SpannableKt;
import app.mvp.BasePresenter;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.OrderNotifier.KeylessEvent;
import com.evdelix.fastpass.location.ChannelSubscriber;
import com.evdelix.fastpass.location.CompletionListener;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.ResultCallback;
import com.evdelix.fastpass.location.SharedPrefsRegistration;
import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class AddStayPresenter2
extends BasePresenter<AddStayView>
implements ResultCallback {
    private final ChannelSubscriber pubNubManager;
    private final KeylessBookingService bookingManager;
    private final TokenManager tokenManager;
    private final SharedPrefsRegistration deviceRegistrationManager;
    private final CompletionListener endpointManager;
    /**
     * Booking id and email parked for a replay in onLoaded. AddTokenCallback sets them together
     * with awaitingDeviceRegistration.
     */
    private String pendingBookingId;
    private String pendingEmail;
    /**
     * Set by AddTokenCallback when it parks a request. Cleared by onLoaded on replay, or by
     * ReverifyPromptCallback when the invitation reports no registration.
     */
    private boolean awaitingDeviceRegistration;

    /**
     * Every token request goes through here. Each gets a fresh AddTokenCallback carrying the same
     * id, email and force flag, so the outcome can be retried or handed to the view.
     */
    private void addBooking(String bookingId, String email, boolean force) {
        this.bookingManager.requestCheckToken(bookingId, force, email, new AddTokenCallback(this, bookingId, force, email));
    }

    /**
     * Ends a flow in failure. The hold is released before the view check, so a new submission is
     * possible even if the view has already detached.
     */
    private void showFailure() {
        SessionHold.INSTANCE.release();
        AddStayView view = this.getView();
        if (view != null) {
            view.setLoading(false);
            view.showFailureDialog();
        }
    }

    /**
     * Registers this presenter as the result callback on the channel named by the stored endpoint
     * token, so onLoaded receives the device-registered event. endpointManager is told the step is
     * complete afterwards.
     */
    private void subscribeToEndpoint() {
        this.pubNubManager.subscribe(this.tokenManager.getToken(TokenType.ENDPOINT_ID), this);
        this.endpointManager.onComplete();
    }

    @Override
    public void onLoaded(KeylessEvent event, JsonObjectWrapper payload) {
        // Nothing happens unless a request is parked, so an unrelated registration does not start
        // a booking request. The replay uses force true, which stops AddTokenCallback from parking
        // it a second time.
        if (event == KeylessEvent.DEVICE_REGISTERED && this.awaitingDeviceRegistration) {
            this.addBooking(this.pendingBookingId, this.pendingEmail, true);
            this.awaitingDeviceRegistration = false;
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Closes the subscription opened in subscribeToEndpoint so no further events reach a
        // detached presenter.
        this.pubNubManager.disconnect();
    }

    public final void closeView() {
        AddStayView view = this.getView();
        if (view != null) {
            view.close();
        }
    }

    public final void submitAddStay(String name, String bookingId, final String email) {
        // Drops the call while any flow holds the session, for example a double tap during a
        // lookup.
        if (SessionHold.INSTANCE.isHeld()) {
            return;
        }
        // A name of "Al" passes and "A" fails. A booking id needs at least six characters, so
        // "12345" fails.
        boolean hasNameError = name.length() < 2;
        boolean hasBookingIdError = bookingId.length() < 6;
        boolean hasEmailError = !SpannableKt.isValidEmail(email);
        AddStayView view = this.getView();
        if (view != null) {
            view.showValidationErrors(hasNameError, hasBookingIdError, hasEmailError);
        }
        // The hold is taken only for a valid submission, so invalid input leaves it free.
        if (!hasNameError && !hasBookingIdError && !hasEmailError) {
            SessionHold.INSTANCE.acquire();
            AddStayView loadingView = this.getView();
            if (loadingView != null) {
                loadingView.setLoading(true);
            }
            this.bookingManager.findBooking(name, bookingId, new Function2<Response, Booking, Unit>() {
                @Override
                public Unit invoke(Response response, Booking booking) {
                    // A successful response with no rows falls through to the error branch below,
                    // just like a failed one.
                    if (response.isSuccess() && !response.getRows().isEmpty()) {
                        if (booking != null) {
                            // The id passed on comes from the returned booking, not from the text
                            // the user typed, and force starts false.
                            AddStayPresenter2.this.addBooking(booking.getBookingId(), email, false);
                        } else {
                            AddStayPresenter2.reportFailure(AddStayPresenter2.this);
                        }
                        return Unit.INSTANCE;
                    }
                    // The hold is released and loading cleared before a message is chosen. The
                    // message check comes first, so a 409 carrying that message still shows the
                    // invalid-code error.
                    SessionHold.INSTANCE.release();
                    AddStayView view = AddStayPresenter2.getView(AddStayPresenter2.this);
                    if (view != null) {
                        view.setLoading(false);
                        if (StringsKt.equals(response.getMessage(), "kl_0501", true)) {
                            view.showInvalidCode();
                        } else if (response.getCode() == 409) {
                            view.showConflictError();
                        } else {
                            view.showGenericError();
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void showRetryOptions() {
        AddStayView view = this.getView();
        if (view != null) {
            view.showNoBookingFound();
        }
    }

    /**
     * Pending values start as empty strings, so the fields are never null before a request is
     * parked.
     */
    public AddStayPresenter2(KeylessBookingService bookingManager, TokenManager tokenManager, ChannelSubscriber pubNubManager, SharedPrefsRegistration deviceRegistrationManager, CompletionListener endpointManager) {
        this.bookingManager = bookingManager;
        this.tokenManager = tokenManager;
        this.pubNubManager = pubNubManager;
        this.deviceRegistrationManager = deviceRegistrationManager;
        this.endpointManager = endpointManager;
        this.pendingBookingId = "";
        this.pendingEmail = "";
    }

    /**
     * These static accessors let AddTokenCallback and ReverifyPromptCallback reach a given
     * presenter's private members and state.
     */
    public static final void retryAddBooking(AddStayPresenter2 presenter, String bookingId, String email, boolean force) {
        presenter.addBooking(bookingId, email, force);
    }

    public static final KeylessBookingService getBookingManager(AddStayPresenter2 presenter) {
        return presenter.bookingManager;
    }

    public static final SharedPrefsRegistration getDeviceRegistrationManager(AddStayPresenter2 presenter) {
        return presenter.deviceRegistrationManager;
    }

    public static final AddStayView getView(AddStayPresenter2 presenter) {
        return presenter.getView();
    }

    public static final void reportFailure(AddStayPresenter2 presenter) {
        presenter.showFailure();
    }

    public static final void subscribeDevice(AddStayPresenter2 presenter) {
        presenter.subscribeToEndpoint();
    }

    public static final void setPendingBookingId(AddStayPresenter2 presenter, String bookingId) {
        presenter.pendingBookingId = bookingId;
    }

    public static final void setPendingEmail(AddStayPresenter2 presenter, String email) {
        presenter.pendingEmail = email;
    }

    public static final void setAwaitingDeviceRegistration(AddStayPresenter2 presenter, boolean awaiting) {
        presenter.awaitingDeviceRegistration = awaiting;
    }
}
