package app.util;

import android.os.Handler;
import android.os.Looper;

import g.z.c.a;
import g.z.d.m;

final class MainHandlerFactory extends m implements a<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    MainHandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        // The main looper makes posted work run on the main thread, whichever thread posts it.
        return new Handler(Looper.getMainLooper());
    }
}
