/*
 * Turns a requestCheckToken response into the response plus a check token for the caller's
 * two-argument callback.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;

import app.api.json.JsonObjectWrapper;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class CheckTokenCallback
    implements Function1<Response, Unit>
{
    final Function2 callback;

    CheckTokenCallback(Function2 callback)
    {
        this.callback = callback;
    }

    public final void handle(Response response)
    {
        // Stays null when the response failed or has no rows; only the first row's checkToken is
        // read.
        String checkToken = null;

        if (response.isSuccess()) {
            JsonObjectWrapper first = CollectionsKt.firstOrNull(response.getRows());
            if (first != null) {
                checkToken = first.getString("checkToken");
            }
        }

        // The callback runs once for every response, failures included.
        callback.invoke(response, checkToken);
    }

    @Override
    public Unit invoke(Response response)
    {
        handle(response);
        return Unit.INSTANCE;
    }
}
