/*
 * Wraps VideoPresenter.onPlayPausePressed as a no-argument Kotlin function, so VideoActivity can
 * attach it as the play/pause button's click handler.
 */
package com.evdelix.fastpass.screens.video;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class PlayPausePressedAction extends FunctionReferenceImpl implements Function0 {
    PlayPausePressedAction(VideoPresenter receiver) {
        // Arity 0 and the signature describe the referenced no-argument void method.
        super(0, receiver, VideoPresenter.class, "onPlayPausePressed", "onPlayPausePressed()V", 0);
    }

    public final void invokeAction() {
        ((VideoPresenter)this.receiver).onPlayPausePressed();
    }

    @Override
    public Unit invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }
}
