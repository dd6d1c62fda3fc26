/*
 * Kotlin function object used by AssaInfoPresenter's joinToString. It turns a key into its label
 * followed by a comma and a space, and super(1) declares an arity of one.
 */
package com.evdelix.fastpass.assa;

import com.evdelix.fastpass.keyless.MobileKeyInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class KeyNameFormatter extends Lambda<CharSequence> implements Function1<MobileKeyInfo, CharSequence> {
    public static final KeyNameFormatter INSTANCE = new KeyNameFormatter();

    KeyNameFormatter() {
        super(1);
    }

    public final CharSequence invoke(MobileKeyInfo it) {
        return it.getLabel() + ", ";
    }
}
