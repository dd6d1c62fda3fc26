/*
 * MessageSink that shows each message as a short toast prefixed "KL: ", but only while the shared
 * boolean preference is true; state changes are ignored. The preference object is created lazily
 * on first use and shared by every instance through the static Lazy.
 */
package com.evdelix.fastpass.util;

import android.content.Context;
import android.widget.Toast;

import app.prefs.Prefs.BooleanPref;
import com.evdelix.fastpass.notifications.NotificationScheduler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToastLogger implements MessageSink
{
    private static final Lazy<BooleanPref> settingsLazy = LazyKt.lazy(ToastSettingsFactory.INSTANCE);
    private final Context appContext;

    public static final Companion Companion = new Companion(null);

    public ToastLogger(final Context context, final NotificationScheduler scheduler)
    {
        this.notificationController = scheduler;
        // Using the application context avoids keeping the passed context, such as an activity,
        // alive.
        appContext = context.getApplicationContext();
    }

    public ToastLogger(final Context context, final NotificationScheduler scheduler, final int mask, final DefaultConstructorMarker marker)
    {
        // Mask bit 2 replaces the scheduler with null.
        this(context, (mask & 2) != 0 ? null : scheduler);
    }

    private final NotificationScheduler notificationController;

    public static final Lazy<BooleanPref> getSettingsLazy()
    {
        return settingsLazy;
    }

    @Override
    public void showMessage(final String message)
    {
        // The preference is checked on every message rather than cached per instance.
        if (Companion.getToastSettings().getValue())
        {
            try
            {
                // Any exception from building or showing the toast is swallowed, so logging does
                // not disrupt the caller.
                Toast.makeText(this.appContext, "KL: " + message, Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception)
            {
                // ignored
            }
        }
    }

    @Override
    public void onStateChanged(final boolean on)
    {
    }

    public static final class Companion
    {
        public final BooleanPref getToastSettings()
        {
            final Lazy lazy = ToastLogger.getSettingsLazy();
            return (BooleanPref) lazy.getValue();
        }

        private Companion()
        {
        }

        public Companion(final DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
