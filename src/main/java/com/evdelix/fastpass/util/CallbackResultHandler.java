package com.evdelix.fastpass.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * This is a result handler that simply relays the result it receives to another callback
 */
public final class CallbackResultHandler extends ResultHandler
{
    private final Function4<Boolean, Integer, String, String, Unit> callback;

    public CallbackResultHandler(Function4<? super Boolean, ? super Integer, ? super String, ? super String, Unit> callback)
    {
        // The cast only drops the wildcards. onResult passes exactly Boolean, Integer and String
        // values.
        this.callback = (Function4<Boolean, Integer, String, String, Unit>) callback;
    }

    @Override
    public void onResult(boolean result, int code, String message, String details)
    {
        // Null message or details become empty strings, so the callback never receives null for
        // them.
        callback.invoke(result, code, message == null ? "" : message, details == null ? "" : details);
    }
}
