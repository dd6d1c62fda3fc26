/*
 * Supplies the initializer MainThreadUtil passes to lazy, so its handler is created once; invoke
 * builds a Handler on the main looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    MainHandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
