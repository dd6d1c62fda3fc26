/*
 * Adapts a doors response into the Kotlin function that loadDoors runs inside the active key DAO
 * transaction on success, handing all response rows to removeUnseenKeys.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.model.dao.ActiveKeyDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ActiveKeyUpdater
    implements Function1<ActiveKeyDao, Unit>
{
    final Response response;

    ActiveKeyUpdater(Response response)
    {
        this.response = response;
    }

    public final void handle(ActiveKeyDao it)
    {
        it.removeUnseenKeys(response.getRows());
    }

    @Override
    public Unit invoke(ActiveKeyDao it)
    {
        // invoke only delegates to handle and returns Unit.INSTANCE, the Kotlin void result.
        handle(it);
        return Unit.INSTANCE;
    }
}
