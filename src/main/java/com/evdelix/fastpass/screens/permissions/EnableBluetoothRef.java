/*
 * Kotlin Function0 bound to a PermissionsPresenter whose invoke calls onEnableBluetoothPressed and
 * returns Unit, so a tap on the Bluetooth row reaches the presenter.
 */
package com.evdelix.fastpass.screens.permissions;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class EnableBluetoothRef extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    EnableBluetoothRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onEnableBluetoothPressed", "onEnableBluetoothPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onEnableBluetoothPressed();
    }

    @Override // Function0
    public Unit invoke() {
        call();
        return Unit.INSTANCE;
    }
}
