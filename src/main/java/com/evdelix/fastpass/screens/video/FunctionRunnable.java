/*
 * Adapts a Kotlin Function0 to Runnable so VideoPresenter can schedule its position ticker on a
 * ScheduledExecutorService.
 */
package com.evdelix.fastpass.screens.video;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRunnable implements Runnable {
    private final Function0 action;

    public FunctionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Throws if invoke yields null.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
