/*
 * Checks a name and a phone number, then requests a key for the share token set at construction.
 * It follows the same registration, invitation and key request steps as the code-based presenter.
 * The phone is checked with libphonenumber against the configured region, and one submit can show
 * both the name error and the phone error. A process-wide SessionHold blocks repeat submits from
 * the moment input passes until a callback ends the flow. The key request's failure codes select
 * the screen message, and one code shows the response body as text.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class AddPhoneKeyPresenter extends BasePresenter<AddPhoneKeyView> {
    /**
     * Sent as the code on every key request; the user never enters it on this screen.
     */
    private final String shareToken;
    private final KeylessService keyManager;
    private final KeylessBookingService bookingManager;
    private final TokenManager tokenManager;
    private final ReadyCheck registrationManager;
    private final com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtils;
    /**
     * Region used both to parse the phone number and to look up its dialling code.
     */
    private final String countryCode;

    public AddPhoneKeyPresenter(String token, KeylessService keyManager, KeylessBookingService bookingManager, TokenManager tokenManager, ReadyCheck registrationManager, com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtils, String countryCode) {
        this.shareToken = token;
        this.keyManager = keyManager;
        this.bookingManager = bookingManager;
        this.tokenManager = tokenManager;
        this.registrationManager = registrationManager;
        this.phoneUtils = phoneUtils;
        this.countryCode = countryCode;
    }

    public final void submitKey(String name, String phone) {
        if (SessionHold.INSTANCE.isHeld()) {
            return;
        }
        // The name needs at least two words, each with at least two characters
        List<String> nameParts = StringsKt.split(name, new char[]{' '}, false, 0);
        boolean invalidName = nameParts.size() < 2;
        if (!invalidName) {
            for (String part : nameParts) {
                if (part.length() < 2) {
                    invalidName = true;
                    break;
                }
            }
        }
        boolean invalidPhone = false;
        // The phone is still checked after a bad name, so both messages can appear at once.
        if (invalidName) {
            AddPhoneKeyView view = getView();
            if (view != null) {
                view.showNameInvalid();
            }
        }
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number;
        // A throw from phoneUtils.parse is not propagated. An empty number object takes its place and
        // goes through the same check below.
        try {
            number = phoneUtils.parse(phone, countryCode);
        } catch (Exception ex) {
            number = new com.google.i18n.phonenumbers.Phonenumber.PhoneNumber();
        }
        if (!phoneUtils.isValidNumber(number)) {
            AddPhoneKeyView view2 = getView();
            if (view2 != null) {
                view2.showPhoneInvalid();
            }
            invalidPhone = true;
        }
        if (invalidName || invalidPhone) {
            return;
        }
        // Taken only once both checks pass.
        SessionHold.INSTANCE.acquire();
        AddPhoneKeyView view3 = getView();
        if (view3 != null) {
            view3.setLoading(true);
        }
        // An empty device token sends the flow through registerEndpoint first, and a failed
        // registration ends in showGenericError.
        boolean hasDeviceToken = tokenManager.getToken(TokenType.DEVICE_TOKEN).length() > 0;
        if (hasDeviceToken) {
            submitWithRegistrationCheck(name, shareToken, phone);
        } else {
            bookingManager.registerEndpoint(new Function1<Response, Unit>() {
                @Override
                public Unit invoke(Response response) {
                    handle(response);
                    return Unit.INSTANCE;
                }

                public final void handle(Response response) {
                    if (response.isSuccess()) {
                        submitWithRegistrationCheck(name, shareToken, phone);
                    } else {
                        showGenericError();
                    }
                }
            });
        }
    }

    /**
     * When the registration store is not ready, the invitation callback's code and new-user flag
     * are ignored. Acceptance sends the key request, refusal shows the error, and a detached view
     * only releases the hold.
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
                            showGenericError();
                        }
                    } else {
                        SessionHold.INSTANCE.release();
                    }
                }
            });
        }
    }

    /**
     * The hold is released first so another submit can start, then loading stops and the generic
     * error is shown.
     */
    private final void showGenericError() {
        SessionHold.INSTANCE.release();
        AddPhoneKeyView view = getView();
        if (view != null) {
            view.setLoading(false);
            view.showUnknownError();
        }
    }

    /**
     * The service takes its arguments in the order code, name, phone, with the stored share token
     * as the code.
     */
    private final void sendKeyRequest(String name, String code, String phone) {
        keyManager.requestKey(code, name, phone, new Function1<Response, Unit>() {
            @Override
            public Unit invoke(Response response) {
                handle(response);
                return Unit.INSTANCE;
            }

            // The hold is released before the view check, so it is freed even with no screen.
            // Codes are compared ignoring case: "kl_0203" shows already-shared, "kl_0201" shows
            // key-not-found, "kl_0212" shows the response body as the message, and anything else
            // shows the generic error.
            public final void handle(Response response) {
                SessionHold.INSTANCE.release();
                AddPhoneKeyView view = getView();
                if (view != null) {
                    view.setLoading(false);
                    if (response.isSuccess()) {
                        view.navigateToSuccess();
                    } else {
                        if (StringsKt.equals(response.getMessage(), "kl_0203", true)) {
                            view.showAlreadyShared();
                        } else if (StringsKt.equals(response.getMessage(), "kl_0201", true)) {
                            view.showKeyNotFound();
                        } else if (StringsKt.equals(response.getMessage(), "kl_0212", true)) {
                            view.showErrorMessage(response.getBody());
                        } else {
                            view.showUnknownError();
                        }
                    }
                }
            }
        });
    }

    // Turns a local number starting with 0 into one with the country's dialling code
    public final String toInternationalNumber(String number) {
        // Example: "0211234567" in a region whose dialling code is 44 loses its leading 0 and
        // becomes "+44211234567". Empty input, or input that does not start with 0 (a leading "+"
        // included), returns null.
        boolean valid = !number.isEmpty() && !StringsKt.startsWith(number, '+', false) && StringsKt.startsWith(number, '0', false);
        if (valid) {
            int countryDialCode = phoneUtils.getCountryCodeForRegion(countryCode);
            String num = number.substring(1);
            return "+" + countryDialCode + num;
        } else {
            return null;
        }
    }
}
