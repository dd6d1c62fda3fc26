package com.evdelix.fastpass.screens.permissions;

import g.s;
import g.z.d.j_2;

/**
 * Adapts the presenter's onRequestLocationPermissionsPressed into the no-argument callback
 * PermissionView takes.
 */
final class LocationPermissionRef extends j_2 implements g.z.c.a<s> {
    LocationPermissionRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onRequestLocationPermissionsPressed", "onRequestLocationPermissionsPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onRequestLocationPermissionsPressed();
    }

    @Override // g.z.c.a
    public s invoke() {
        call();
        return s.a;
    }
}
