/*
 * Supplies the string preference "lastUnlockActivity", defaulting to "NONE". ReaderTapTrigger
 * hands the shared INSTANCE to a lazy, so the preference is built only on first access.
 */
package com.evdelix.fastpass.keyless;

import app.prefs.Prefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LastUnlockActivityFactory extends Lambda<Prefs.StringPref> implements Function0<Prefs.StringPref> {

    LastUnlockActivityFactory() {
        super(0);
    }

    @Override
    public Prefs.StringPref invoke() {
        return new Prefs.StringPref("lastUnlockActivity", "NONE");
    }

    public static final LastUnlockActivityFactory INSTANCE = new LastUnlockActivityFactory();
}
