/*
 * Kotlin one-argument function that forwards each Response to the wrapped callback and returns
 * Unit. The super(1) call gives the Kotlin Lambda base an arity of one.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResponseCallbackAdapter extends Lambda<Unit> implements Function1<Response, Unit> {
    final Function1 callback;

    ResponseCallbackAdapter(Function1 callback) {
        super(1);
        this.callback = callback;
    }

    public final void handleResponse(Response response) {
        this.callback.invoke(response);
    }

    @Override
    public Unit invoke(Response response) {
        handleResponse(response);
        return Unit.INSTANCE;
    }
}
