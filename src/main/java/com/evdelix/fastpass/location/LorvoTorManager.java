/*
 * Gate for the mobile-key SDK. isReady reports whether any key setup is still present: a
 * registered endpoint, a device token or invite code, or stored bookings. awaitConfirmation
 * unregisters the endpoint, retrying on failure. When unregistration succeeds, it deletes bookings
 * and tokens. It then calls back with !isReady(), so true means nothing remains.
 */
package com.evdelix.fastpass.location;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import dropin.sdk.DebugLog;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.model.dao.BookingDAO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LorvoTorManager implements PermissionGate {
    private final BookingDAO bookingDao;
    private final TokenManager tokenManager;

    public LorvoTorManager(TokenManager tokenManager, BookingDAO bookingDao) {
        this.tokenManager = tokenManager;
        this.bookingDao = bookingDao;
    }

    @Override
    public boolean isReady() {
        // The result is false only when all four checks fail: no endpoint set up, neither token
        // stored, and no bookings.
        boolean z = true;
        MobileKeys mobileSDK = getLorvoTor();
        if (mobileSDK.isEndpointSetupComplete() || this.tokenManager.hasToken(TokenType.DEVICE_TOKEN) || this.tokenManager.hasToken(TokenType.INVITE_CODE)) {
            return true;
        }
        if (this.bookingDao.getAll().isEmpty()) {
            z = false;
        }
        return z;
    }

    @Override
    public void awaitConfirmation(Function1<? super Boolean, Unit> callback) {
        // A retry budget of 5 allows up to six unregister attempts in all.
        unregisterWithRetry(callback, 5);
    }

    private final MobileKeysApi getKeylessApi() {
        MobileKeysApi api = MobileKeysApi.getInstance();
        return api;
    }

    private final MobileKeys getLorvoTor() {
        MobileKeysApi keylessAPI = getKeylessApi();
        MobileKeys mobileSDK = keylessAPI.getLorvoTor();
        return mobileSDK;
    }

    private final void finishClear(boolean success, Function1<? super Boolean, Unit> callback) {
        if(success) {
            this.bookingDao.transaction(ClearBookingsAction.INSTANCE);
            this.tokenManager.clear();
        }
        // The callback value is recomputed after any clearing. After a successful clear with no
        // endpoint left it is true; after giving up with the endpoint still set up it is false.
        callback.invoke(!isReady());
    }

    /**
     * On failure, an endpoint the SDK no longer reports as set up still counts as cleared.
     * Otherwise it retries with one fewer attempt left. Starting from 5, the attempt made with 0
     * left that fails ends with finishClear(false), which deletes no local data.
     */
    private final void unregisterWithRetry(final Function1<? super Boolean, Unit> callback, final int retries) {
        getLorvoTor().unregisterEndpoint(new MobileKeysCallback() {
            @Override
            public void handleLorvoTorTransactionCompleted() {
                DebugLog.error("Keys cleared");
                finishClear(true, callback);
            }

            @Override
            public void handleLorvoTorTransactionFailed(MobileKeysException exception) {
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to clear keys ");
                // A null exception is logged with the text "null".
                sb.append(exception != null ? exception.getMessage() : null);
                DebugLog.error(sb.toString());
                MobileKeys mobileSDK = getLorvoTor();
                if (!mobileSDK.isEndpointSetupComplete()) {
                    finishClear(true, callback);
                } else if (retries <= 0) {
                    finishClear(false, callback);
                } else {
                    unregisterWithRetry(callback, retries - 1);
                }
            }
        });
    }
}
