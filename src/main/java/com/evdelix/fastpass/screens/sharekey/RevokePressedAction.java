/*
 * Adapts a KeyInfoPresenter2 into a no-argument Kotlin function. Calling invoke() runs
 * revokeAccess() on that presenter and returns Unit, which lets the revoke button trigger it as a
 * click callback.
 */
package com.evdelix.fastpass.screens.sharekey;

import com.evdelix.fastpass.screens.keyinfo.KeyInfoPresenter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class RevokePressedAction extends FunctionReferenceImpl implements Function0 {
    RevokePressedAction(KeyInfoPresenter2 presenter) {
        // The arity is 0 and the receiver is the presenter. The name and signature strings are
        // reflection metadata only, and invoke() does not use them.
        super(0, presenter, KeyInfoPresenter2.class, "onRevokePressed", "onRevokePressed()V", 0);
    }

    public final void invokeOnRevokePressed() {
        ((KeyInfoPresenter2)receiver).revokeAccess();
    }

    @Override
    public Object invoke() {
        invokeOnRevokePressed();
        return Unit.INSTANCE;
    }
}
