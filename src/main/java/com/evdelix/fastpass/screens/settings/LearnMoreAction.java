/*
 * Wraps one presenter's onLearnMorePressed as a no-argument Kotlin function for the learn-more
 * cell's click handler. Invoke calls perform, which forwards to the presenter, and returns Unit.
 */
package com.evdelix.fastpass.screens.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class LearnMoreAction extends FunctionReferenceImpl implements Function0 {
    LearnMoreAction(SettingsPresenter settingsPresenter) {
        super(0, settingsPresenter, SettingsPresenter.class, "onLearnMorePressed", "onLearnMorePressed()V", 0);
    }

    @Override
    public Unit invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        ((SettingsPresenter)this.receiver).onLearnMorePressed();
    }
}
