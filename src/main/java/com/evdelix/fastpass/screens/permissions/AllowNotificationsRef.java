package com.evdelix.fastpass.screens.permissions;

import g.s;
import g.z.d.j_2;

/**
 * Adapts the presenter's onAllowNotificationsPressed into the no-argument callback PermissionView
 * takes.
 */
final class AllowNotificationsRef extends j_2 implements g.z.c.a<s> {
    AllowNotificationsRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onAllowNotificationsPressed", "onAllowNotificationsPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onAllowNotificationsPressed();
    }

    @Override // g.z.c.a
    public s invoke() {
        call();
        return s.a;
    }
}
