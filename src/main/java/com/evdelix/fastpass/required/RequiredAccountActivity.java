/*
 * Base activity for account screens that may be mandatory. It reads a "required" flag from the
 * intent extras, refuses back navigation while that flag is set, and gives subclasses a logout
 * flow. Logout unsubscribes the current user from SauceCommService, logs analytics and refreshes
 * account state, and the screen closes only if the refresh succeeds.
 */
package com.evdelix.fastpass.required;

import android.os.Bundle;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.sauce.comm.SauceCommService;

import app.core.input.ActionBlocker;
import app.log.Logger;

import nz.co.skycity.R;

public class RequiredAccountActivity extends BaseActivity {

    /**
     * False when the intent carries no "required" extra.
     */
    private boolean required;

    public boolean isRequired() {
        return this.required;
    }

    @Override
    public void onBackPressed() {
        // While required, back is swallowed and only logged, so the user must complete or log out.
        if (this.required) {
            Logger.error("This account info is required! Blocking onBackPressed");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getIntentExtras();
        this.required = b.getBoolean("required", false);
    }

    protected void onLogoutPressed() {
        // Input stays blocked until the refresh callback, which unblocks before branching so a
        // failed logout leaves the screen usable and showing an error.
        ActionBlocker.block();
        FPUser user = FPUser.getCurrentUser();
        // With no current user the unsubscribe is skipped but the refresh still runs.
        if (user != null) {
            SauceCommService.unsubscribe(user.getUuid(), this);
        }

        FPApplication.getAnalyticsManagerFrom(this).logEvent(AnalyticsTracker.AnalyticsEvent.LOGGED_OUT_FOR_REQUIRED);
        AccountActions.refreshAll(new ResultHandler() {
            @Override
            public void onResult(boolean success, int resultCode, String resultTitle, String resultMessage) {
                ActionBlocker.unblock();
                if (success) {
                    RequiredAccountActivity.this.finish();
                } else {
                    StatusMessage errorMessage = new StatusMessage();
                    errorMessage.setTitleResId(R.string.setup_error_logout);
                    errorMessage.setMessage(resultMessage);
                    errorMessage.show(RequiredAccountActivity.this);
                }

            }
        });
    }
}
