/*
 * Kotlin Function0 bound to a PermissionsPresenter; invoke calls
 * onRequestLocationPermissionsPressed and returns Unit, and it serves as the location row's enable
 * listener in PermissionsActivity.
 */
package com.evdelix.fastpass.screens.permissions;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class LocationPermissionRef extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    LocationPermissionRef(PermissionsPresenter permissionsPresenter) {
        super(0, permissionsPresenter, PermissionsPresenter.class, "onRequestLocationPermissionsPressed", "onRequestLocationPermissionsPressed()V", 0);
    }

    public final void call() {
        ((PermissionsPresenter) this.receiver).onRequestLocationPermissionsPressed();
    }

    @Override // Function0
    public Unit invoke() {
        call();
        return Unit.INSTANCE;
    }
}
