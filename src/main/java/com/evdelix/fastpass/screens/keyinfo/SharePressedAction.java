/*
 * Zero-argument function object that calls onSharePressed on the presenter it was built with;
 * KeyInfoActivity sets it as the share button's click handler.
 */
package com.evdelix.fastpass.screens.keyinfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class SharePressedAction extends FunctionReferenceImpl implements Function0 {
    SharePressedAction(KeyInfoPresenter keyInfoPresenter) {
        super(0, keyInfoPresenter, KeyInfoPresenter.class, "onSharePressed", "onSharePressed()V", 0);
    }

    public final void onSharePressed() {
        ((KeyInfoPresenter) this.receiver).onSharePressed();
    }

    @Override
    public Unit invoke() {
        // invoke forwards to the presenter and returns Unit, as Function0 requires.
        onSharePressed();
        return Unit.INSTANCE;
    }
}
