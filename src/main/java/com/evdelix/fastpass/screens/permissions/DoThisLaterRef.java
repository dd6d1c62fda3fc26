package com.evdelix.fastpass.screens.permissions;

import g.s;
import g.z.d.j_2;

/**
 * Adapts the presenter's onDoThisLaterPressed into a no-argument click callback for the later
 * button.
 */
final class DoThisLaterRef extends j_2 implements g.z.c.a<s> {
    DoThisLaterRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onDoThisLaterPressed", "onDoThisLaterPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onDoThisLaterPressed();
    }

    @Override // g.z.c.a
    public s invoke() {
        call();
        return s.a;
    }
}
