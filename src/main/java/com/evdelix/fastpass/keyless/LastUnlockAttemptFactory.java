/*
 * Supplies the long preference "lastUnlockAttempt", defaulting to 0. ReaderTapTrigger wraps the
 * shared INSTANCE in a lazy, so the preference is built on first access.
 */
package com.evdelix.fastpass.keyless;

import app.prefs.Prefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LastUnlockAttemptFactory extends Lambda<Prefs.LongPref> implements Function0<Prefs.LongPref> {

    LastUnlockAttemptFactory() {
        super(0);
    }

    @Override
    public Prefs.LongPref invoke() {
        return new Prefs.LongPref("lastUnlockAttempt", 0L);
    }

    public static final LastUnlockAttemptFactory INSTANCE = new LastUnlockAttemptFactory();
}
