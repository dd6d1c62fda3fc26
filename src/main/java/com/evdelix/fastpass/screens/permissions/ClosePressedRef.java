package com.evdelix.fastpass.screens.permissions;

import g.s;
import g.z.d.j_2;

/**
 * Adapts the presenter's onClosePressed into a no-argument click callback for the close icon.
 */
final class ClosePressedRef extends j_2 implements g.z.c.a<s> {
    ClosePressedRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onClosePressed", "onClosePressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onClosePressed();
    }

    @Override // g.z.c.a
    public s invoke() {
        call();
        return s.a;
    }
}
