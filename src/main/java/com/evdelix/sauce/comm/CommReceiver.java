/*
 * Base receiver for realtime events sent by SauceCommService.broadcast as an intent whose action
 * is the package name plus .COMMS. onReceive drops any other intent and caches the application
 * context for the string helpers. It then hands the event type and parsed data to the subclass's
 * onMessage.
 */
package com.evdelix.sauce.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.net.Logger;
import app.api.json.JsonObjectWrapper;

public abstract class CommReceiver extends BroadcastReceiver {

    private Context appContext;

    /**
     * Null until the first valid broadcast reaches onReceive; the string helpers below depend on
     * it too.
     */
    protected Context getContext() {
        return appContext;
    }

    protected String getStringRes(int stringResId) {
        return appContext.getString(stringResId);
    }

    protected String getStringFormatted(int stringResId, Object... args) {
        return appContext.getString(stringResId, args);
    }

    protected abstract void onMessage(String event, JsonObjectWrapper data);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String receiverName = context.getPackageName() + ".COMMS";
        if (intent == null || !receiverName.equals(intent.getAction()) || intent.getExtras() == null) {
            Logger.error("Invalid Action on CommReceiver", intent == null ? null : intent.getAction());
            return;
        }
        appContext = context.getApplicationContext();
        // A missing type is passed as an empty string, and missing data is parsed as {}.
        onMessage(intent.getExtras().getString("type", ""), JsonObjectWrapper.parse(intent.getExtras().getString("data", "{}")));
    }

    @Override
    public final IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}
