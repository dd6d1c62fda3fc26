/*
 * Wraps VideoPresenter.onClosePressed as a no-argument Kotlin function, so VideoActivity can
 * attach it as the close button's click handler.
 */
package com.evdelix.fastpass.screens.video;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ClosePressedAction extends FunctionReferenceImpl implements Function0 {
    ClosePressedAction(VideoPresenter receiver) {
        // Arity 0 and the signature describe the referenced no-argument void method.
        super(0, receiver, VideoPresenter.class, "onClosePressed", "onClosePressed()V", 0);
    }

    public final void invokeAction() {
        ((VideoPresenter)this.receiver).onClosePressed();
    }

    @Override
    public Unit invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }
}
