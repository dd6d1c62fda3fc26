/*
 * Reads and sets a Boolean REGISTERED flag in private shared preferences named DEVICE_REGISTATION.
 */
package com.evdelix.fastpass.location;

import android.content.Context;
import android.content.SharedPreferences;

// Remembers whether this device has been registered.
public final class SharedPrefsRegistration implements ReadyCheck {
    private final SharedPreferences prefs;

    public SharedPrefsRegistration(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DEVICE_REGISTATION", Context.MODE_PRIVATE);
        this.prefs = sp;
    }

    @Override
    public boolean isReady() {
        // An absent flag reads as false, so the device is not ready until markRegistered runs.
        return prefs.getBoolean("REGISTERED", false);
    }

    public void markRegistered() {
        android.content.SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("REGISTERED", true);
        // apply saves in the background, but isReady sees true at once.
        edit.apply();
    }
}
