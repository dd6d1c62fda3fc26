/*
 * Wraps the presenter's onDoThisLaterPressed as a Kotlin Function0: the constructor records the
 * receiver and the method name, and invoke calls it and returns Unit.
 */
package com.evdelix.fastpass.screens.permissions;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class DoThisLaterRef extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    DoThisLaterRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onDoThisLaterPressed", "onDoThisLaterPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onDoThisLaterPressed();
    }

    @Override // Function0
    public Unit invoke() {
        call();
        return Unit.INSTANCE;
    }
}
