/*
 * Kotlin zero-argument function object bound to a PermissionsPresenter; invoke forwards to
 * onAllowNotificationsPressed and returns Unit, so the activity can pass the handler as a click
 * block.
 */
package com.evdelix.fastpass.screens.permissions;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class AllowNotificationsRef extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    AllowNotificationsRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onAllowNotificationsPressed", "onAllowNotificationsPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onAllowNotificationsPressed();
    }

    @Override // Function0
    public Unit invoke() {
        call();
        return Unit.INSTANCE;
    }
}
