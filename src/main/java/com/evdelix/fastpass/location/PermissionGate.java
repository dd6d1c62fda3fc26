/*
 * Readiness check plus an asynchronous confirmation delivered as a Boolean.
 */
package com.evdelix.fastpass.location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PermissionGate {
    boolean isReady();
    void awaitConfirmation(Function1<? super Boolean, Unit> onComplete);
}
