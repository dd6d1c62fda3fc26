/*
 * Wraps one named SharedPreferences file behind the PreferenceStore interface. Reads pass straight
 * through, and each write is committed through its own editor with apply().
 */
package com.evdelix.fastpass.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesStore implements PreferenceStore {
    private final SharedPreferences prefs;

    public PreferencesStore(final Context context, final String name) {
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(name, 0);
    }

    // Bit 2 of the mask replaces the name with one derived from the package name
    public PreferencesStore(final Context context, final String name, final int mask, final kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? packageNameFor(context) : name);
    }

    /**
     * Turns the package name into a file name by replacing every dot with an underscore, so
     * com.example.app becomes com_example_app.
     */
    private static final String packageNameFor(final Context context) {
        final String packageName = context.getPackageName();
        return kotlin.text.StringsKt.replace(packageName, ".", "_", false);
    }

    @Override
    public boolean contains(final String key) {
        return this.prefs.contains(key);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        // Returns defaultValue whenever the lookup yields null.
        final String string = this.prefs.getString(key, defaultValue);
        if (string == null) {
            return defaultValue;
        }
        return string;
    }

    @Override
    public void putBoolean2(final String key, final boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // write failures are not reported here.
        this.prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong2(final String key, final long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void putString2(final String key, final String value) {
        this.prefs.edit().putString(key, value).apply();
    }
}
