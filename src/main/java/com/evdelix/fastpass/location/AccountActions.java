/*
 * Runs the account flows (session restore, sign-in, sign-up, sign-out, password reset and profile
 * edits) as asynchronous API calls, and reports every outcome through a handler instead of a
 * return value. On success, returned user data is loaded into the default Realm inside a write
 * transaction. Session restore and sign-in both end in fetchUser. fetchUser marks the parsed user
 * as current and then passes the caller's handler on to SyncActions.refreshPaymentMethods instead
 * of answering it itself. Sign-out and the no-session branch of ensureSession delete locally
 * stored user data through registerRealmClasses.
 */
package com.evdelix.fastpass.location;

import android.graphics.Bitmap;

import app.user.verify.TokenResponseHandler;
import app.customer.CustomerParser;
import app.customer.CustomerParserBase;
import app.api.SauceAPI;
import app.api.ErrorCode;
import app.api.ResponseCallback;
import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.session.SessionHelper;
import app.profile.ProfileApi;
import app.session.user.UserApi;
import app.session.user.UserDetails;
import app.prefs.Prefs;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.favourite.FPLocationFavourites;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;

public class AccountActions {

    /**
     * Status code sent when a failure comes from local state rather than a server reply, as in the
     * not-logged-in branch of ensureSession.
     */
    public static final int defaultStatusCode = ErrorCode.SC_LOCAL.getCode();

    /**
     * There are three paths. A cached session goes straight to fetchUser. A logged-in state with
     * no cached session fetches the session first. Anything else wipes local user data and reports
     * failure.
     */
    public static void ensureSession(final ResultHandler handler) {
        if (SessionHelper.hasCachedSession()) {
            fetchUser(handler);
        } else if (SessionHelper.isLoggedIn()) {
            SessionHelper.fetchSession(new ResponseCallback() {
                @Override
                public void onResult(boolean success, int statusCode, String errorMsg,
                                     String errorId, JsonObjectWrapper response) {
                    // A failed session fetch is forwarded unchanged, so the user is never fetched
                    // without a session.
                    if (!success) {
                        handler.onResult(false, statusCode, errorMsg, errorId, response);
                    } else {
                        fetchUser(handler);
                    }
                }
            });
        } else {
            // The wipe runs synchronously inside the transaction before the handler is called, so
            // the caller is notified only once the store is already empty.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    registerRealmClasses(realm);
                }
            });
            handler.onResult(false, defaultStatusCode, "", "", HttpUtils.primaryHelper);
        }
    }

    /**
     * Whether or not the user fetch succeeds, control moves on to the payment-method refresh. The
     * fetch's own status and error fields are not passed to the handler here.
     */
    public static void fetchUser(final ResultHandler handler) {
        ((ProfileApi) null).getUser(new CustomerParserBase() {
            @Override
            public void deliver(boolean success, int statusCode, String errorMsg, String errorId,
                                 final CustomerParser parser) {
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            parser.load(realm);
                            // The cast expects the parser's first object to be an FPUser. If it is
                            // null, no user is marked current.
                            FPUser user = (FPUser) parser.first();
                            if (user != null) {
                                user.makeCurrentUser(realm);
                            }
                        }
                    });
                }
                // Runs on both success and failure, and receives the original handler.
                SyncActions.refreshPaymentMethods(handler);
            }
        });
    }

    /**
     * Clears the "check" preference before logging in. A successful login continues through
     * fetchUser, so the handler hears back only after that chain.
     */
    public static void signIn(String email, String password, final ResultHandler handler) {
        Prefs.putString("check", null);
        SessionHelper.login(email, password, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String errorMsg, String errorId,
                                 JsonObjectWrapper response) {
                if (!success) {
                    handler.onResult(false, statusCode, errorMsg, errorId, response);
                } else {
                    fetchUser(handler);
                }
            }
        });
    }


    /**
     * Logs the session out, and deletes local user data only if the logout succeeded. The handler
     * always gets the logout's status, through the four-argument onResult, which carries no
     * response object.
     */
    public static void refreshAll(final ResultHandler handler) {
        SessionHelper.logout(new ResponseCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String errorMsg, String errorId,
                                 JsonObjectWrapper response) {
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            registerRealmClasses(realm);
                        }
                    });
                }
                handler.onResult(success, statusCode, errorMsg, errorId);
            }
        });
    }

    /**
     * Posts the email to "user/password" and hands the handler straight to the API, so no local
     * state changes.
     */
    public static void requestPasswordReset(String email, final ResultHandler handler) {
        RequestParams params = new RequestParams();
        params.add("email", email);
        SauceAPI.getInstance().postJson("user/password", params, handler);
    }

    /**
     * On success, stores the returned user as current and then starts email verification with the
     * same handler. On failure, reports the parser's raw response. The handler may be null only on
     * the failure path, which checks for it.
     */
    public static void signUp(String fullName, final String email, String mobileNumber,
                              String password, final TokenResponseHandler handler) {
        UserDetails details = new UserDetails(email, mobileNumber);
        details.setFullName(fullName);

        ((UserApi) null).register(details, password, new CustomerParserBase() {
            @Override
            public void deliver(boolean success, int statusCode, String errorMsg, String errorId,
                                 final CustomerParser parser) {
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            parser.load(realm);
                            FPUser user = (FPUser) parser.first();
                            if (user != null) {
                                user.makeCurrentUser(realm);
                            }
                        }
                    });
                    ((UserApi) null).verifyContact(((UserApi.VerifyType) null).email, email, handler);
                } else {
                    if (handler != null) {
                        handler.onResult(false, statusCode, errorMsg, errorId, parser.getResponse());
                    }
                }
            }
        });
    }

    /**
     * Clears the current user flags and deletes all locally stored user data.
     */
    public static void registerRealmClasses(Realm realm) {
        // realm.delete needs an open write transaction, so callers run this inside
        // executeTransaction. FPUser rows are kept and only their current-user flags are cleared.
        FPUser.clearMeFlags(realm);
        realm.delete(FPOrder.class);
        realm.delete(FPOrderItem.class);
        realm.delete(FPCart.class);
        realm.delete(FPCartItem.class);
        realm.delete(FPVisit.class);
        realm.delete(FPPaymentMethod.class);
        realm.delete(FPLocationFavourites.class);
        realm.delete(FPFavouriteItem.class);
    }

    /**
     * Edits an unmanaged copy of the current user, so the name and phone can change without a
     * write transaction. The stored user changes only when the server reply is loaded.
     */
    public static void updateUser(String fullName, String phoneNumber,
                                  final ResultHandler handler) {
        Realm realm = Realm.getDefaultInstance();
        final FPUser user = realm.copyFromRealm(FPUser.findCurrentUser(realm));
        user.setFullName(fullName);
        user.updatePhone(phoneNumber);

        ((app.api.endpoints.UserApi) null).updateMobileNumber(user, new CustomerParserBase() {
            @Override
            public void deliver(boolean success, int statusCode, String errorMsg, String errorId,
                                 final CustomerParser parser) {
                // The response is loaded only on success. A non-null handler is told the outcome
                // either way.
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            parser.load(realm);
                        }
                    });
                }
                if (handler != null) {
                    handler.onResult(success, statusCode, errorMsg, errorId);
                }
            }
        });
    }

    /**
     * Follows the same pattern as updateUser: upload, load the reply into Realm on success, then
     * notify the handler if present.
     */
    public static void updateAvatar(Bitmap bitmap, final ResultHandler handler) {
        ((ProfileApi) null).uploadProfileImage(bitmap, new CustomerParserBase() {
            @Override
            public void deliver(boolean success, int statusCode, String errorMsg, String errorId,
                                 final CustomerParser parser) {
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            parser.load(realm);
                        }
                    });
                }
                if (handler != null) {
                    handler.onResult(success, statusCode, errorMsg, errorId);
                }
            }
        });
    }
}
