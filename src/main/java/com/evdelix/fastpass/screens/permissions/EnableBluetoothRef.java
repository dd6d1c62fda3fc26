package com.evdelix.fastpass.screens.permissions;

import g.s;
import g.z.d.j_2;

/**
 * Adapts the presenter's onEnableBluetoothPressed into the no-argument callback PermissionView
 * takes.
 */
final class EnableBluetoothRef extends j_2 implements g.z.c.a<s> {
    EnableBluetoothRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onEnableBluetoothPressed", "onEnableBluetoothPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onEnableBluetoothPressed();
    }

    @Override // g.z.c.a
    public s invoke() {
        call();
        return s.a;
    }
}
