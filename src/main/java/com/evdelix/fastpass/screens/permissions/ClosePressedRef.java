/*
 * Bound zero-argument Kotlin function that calls onClosePressed on the given PermissionsPresenter
 * and returns Unit; the activity uses it as the close button's click block.
 */
package com.evdelix.fastpass.screens.permissions;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ClosePressedRef extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    ClosePressedRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onClosePressed", "onClosePressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onClosePressed();
    }

    @Override // Function0
    public Unit invoke() {
        call();
        return Unit.INSTANCE;
    }
}
