/*
 * Zero-argument function object that calls onClosePressed on the presenter it was built with;
 * KeyInfoActivity sets it as the close button's click handler.
 */
package com.evdelix.fastpass.screens.keyinfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ClosePressedAction extends FunctionReferenceImpl implements Function0 {
    ClosePressedAction(KeyInfoPresenter keyInfoPresenter) {
        super(0, keyInfoPresenter, KeyInfoPresenter.class, "onClosePressed", "onClosePressed()V", 0);
    }

    public final void onClosePressed() {
        ((KeyInfoPresenter) this.receiver).onClosePressed();
    }

    @Override
    public Unit invoke() {
        // invoke forwards to the presenter and returns Unit, as Function0 requires.
        onClosePressed();
        return Unit.INSTANCE;
    }
}
