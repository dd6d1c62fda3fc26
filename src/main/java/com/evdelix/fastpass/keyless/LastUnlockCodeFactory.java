/*
 * Supplies the string preference "lastUnlockCode", defaulting to "NONE". ReaderTapTrigger wraps
 * the shared INSTANCE in a lazy, so the preference is built on first access.
 */
package com.evdelix.fastpass.keyless;

import app.prefs.Prefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LastUnlockCodeFactory extends Lambda<Prefs.StringPref> implements Function0<Prefs.StringPref> {

    LastUnlockCodeFactory() {
        super(0);
    }

    @Override
    public Prefs.StringPref invoke() {
        return new Prefs.StringPref("lastUnlockCode", "NONE");
    }

    public static final LastUnlockCodeFactory INSTANCE = new LastUnlockCodeFactory();
}
