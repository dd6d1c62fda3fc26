/*
 * Adapts a KeyInfoPresenter2 into a no-argument Kotlin function. Calling invoke() runs
 * closeScreen() on that presenter and returns Unit, so the reference can be passed wherever a
 * click callback is expected.
 */
package com.evdelix.fastpass.screens.sharekey;

import com.evdelix.fastpass.screens.keyinfo.KeyInfoPresenter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class CancelPressedAction extends FunctionReferenceImpl implements Function0 {
    CancelPressedAction(KeyInfoPresenter2 presenter) {
        // The arity is 0 and the receiver is the presenter. The name and signature strings are
        // reflection metadata only, and invoke() does not use them.
        super(0, presenter, KeyInfoPresenter2.class, "onCancelPressed", "onCancelPressed()V", 0);
    }

    public final void invokeOnCancelPressed() {
        ((KeyInfoPresenter2)receiver).closeScreen();
    }

    @Override
    public Object invoke() {
        invokeOnCancelPressed();
        return Unit.INSTANCE;
    }
}
