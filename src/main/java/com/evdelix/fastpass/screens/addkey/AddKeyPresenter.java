/*
 * Checks an add-key submission, then runs up to three steps before the key is sent: a device
 * endpoint registration when no device token is stored, an invitation request when the
 * registration store is not ready, and the key request itself. A process-wide SessionHold is taken
 * once input passes and is released on every callback outcome. A second submit made while one is
 * in flight therefore returns without doing anything. Results reach the screen only while a view
 * is attached, and the key request's error message code selects which failure message is shown.
 */
package com.evdelix.fastpass.screens.addkey;

import app.util.SessionHold;
import app.mvp.BasePresenter;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.location.ReadyCheck;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class AddKeyPresenter extends BasePresenter<AddKeyView> {
    private final KeylessService keyManager;
    private final KeylessBookingService bookingManager;
    private final TokenManager tokenManager;
    private final ReadyCheck registrationManager;

    public AddKeyPresenter(KeylessService keyManager, KeylessBookingService bookingManager, TokenManager tokenManager, ReadyCheck registrationManager) {
        this.keyManager = keyManager;
        this.bookingManager = bookingManager;
        this.tokenManager = tokenManager;
        this.registrationManager = registrationManager;
    }

    /**
     * Example: name "Al" with code "123456" passes, while name "A" or a five-character code fails
     * and sets the matching flag. Both flags are sent to the view on every call, which clears old
     * errors on a valid retry. A null name or code throws at length().
     */
    public final void submitKey(String name, String code, String phone) {
        SessionHold holder = SessionHold.INSTANCE;
        if (holder.isHeld())
            return;

        boolean invalidName = name.length() < 2;
        boolean invalidCode = code.length() < 6;

        AddKeyView view = this.getView();
        if (view != null) {
            view.showInputErrors(invalidName, invalidCode);
        }

        if (!invalidName && !invalidCode) {
            // Taken only after validation, so bad input never blocks a later submit.
            holder.acquire();

            view = this.getView();
            if (view != null) {
                view.setLoading(true);
            }

            // An empty stored device token sends the flow through registerEndpoint first. Success
            // continues with the same name, code and phone, and failure ends in handleFailure.
            boolean hasDeviceToken = tokenManager.getToken(TokenType.DEVICE_TOKEN).length() > 0;
            if (hasDeviceToken) {
                submitWithRegistrationCheck(name, code, phone);
            } else {
                this.bookingManager.registerEndpoint(new Function1<Response, Unit>() {
                    @Override
                    public Unit invoke(Response response) {
                        handle(response);
                        return Unit.INSTANCE;
                    }

                    public final void handle(Response response) {
                        if (response.isSuccess()) {
                            submitWithRegistrationCheck(name, code, phone);
                        } else {
                            handleFailure();
                        }
                    }
                });
            }
        }
    }

    /**
     * The invitation step is skipped when the registration store reports ready. Otherwise the
     * callback's invitation code and new-user flag are ignored: only acceptance chooses between
     * the key request and the failure path. If the view is detached, the hold is released and
     * nothing is sent.
     */
    private final void submitWithRegistrationCheck(String name, String code, String phone) {
        if (registrationManager.isReady()) {
            sendKeyRequest(name, code, phone);
        } else {
            bookingManager.requestInvitation(new Function3<Boolean, String, Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean accepted, String invitationCode, Boolean isNew) {
                    handle(accepted, invitationCode, isNew);
                    return Unit.INSTANCE;
                }

                public final void handle(boolean accepted, String invitationCode, boolean isNew) {
                    if (getView() != null) {
                        if (accepted) {
                            sendKeyRequest(name, code, phone);
                        } else {
                            handleFailure();
                        }
                    } else {
                        SessionHold.INSTANCE.release();
                    }
                }
            });
        }
    }

    /**
     * Shared failure path for registration and invitation. The hold is released first so the user
     * can submit again, then the spinner stops and the generic error is shown.
     */
    private final void handleFailure() {
        SessionHold.INSTANCE.release();
        AddKeyView view = this.getView();
        if (view != null) {
            view.setLoading(false);
            view.showUnknownError();
        }
    }

    /**
     * The service takes its arguments in a different order from this method: code first, then
     * name, then phone.
     */
    private final void sendKeyRequest(String name, String code, String phone) {
        keyManager.requestKey(code, name, phone, new KeyRequestCallback());
    }

    // Maps the result codes of a key request to the matching view messages
    private final class KeyRequestCallback extends Lambda<Unit> implements Function1<Response, Unit> {
        @Override
        public Unit invoke(Response response) {
            handle(response);
            return Unit.INSTANCE;
        }

        KeyRequestCallback() {
            // Arity 1 for the Kotlin Lambda base class, matching the single Response parameter.
            super(1);
        }

        /**
         * The hold is released before the view check, so it is freed even when the screen is gone.
         * Message codes are compared ignoring case: "kl_0203" shows already-shared, "kl_0201"
         * shows key-not-found and "kl_0502" shows too-many-attempts. Any other failure message,
         * including null, gets the generic error.
         */
        public final void handle(Response response) {
            SessionHold.INSTANCE.release();
            AddKeyView view = getView();
            if (view != null) {
                view.setLoading(false);
                if (response.isSuccess()) {
                    view.navigateToSuccess();
                } else {
                    if (StringsKt.equals(response.getMessage(), "kl_0203", true)) {
                        AddKeyView current = getView();
                        if (current != null) {
                            current.showAlreadyShared();
                        }
                    } else if (StringsKt.equals(response.getMessage(), "kl_0201", true)) {
                        AddKeyView current = getView();
                        if (current != null) {
                            current.showKeyNotFound();
                        }
                    } else if (StringsKt.equals(response.getMessage(), "kl_0502", true)) {
                        AddKeyView current = getView();
                        if (current != null) {
                            current.showTooManyAttempts();
                        }
                    } else {
                        AddKeyView current = getView();
                        if (current != null) {
                            current.showUnknownError();
                        }
                    }
                }
            }
        }
    }
}
