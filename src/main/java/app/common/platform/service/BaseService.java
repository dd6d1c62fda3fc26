/*
 * Keeps a long-running unbound service alive in two ways. The system recreates it after a kill
 * because onStartCommand answers sticky. When the user removes the app's task, it arms a one-shot
 * alarm that starts the subclass's wrapper service a second later. Subclasses only name that
 * wrapper, and the restart always goes through it: from Android O the alarm fires a
 * foreground-service pending intent, and before that a plain service one.
 */
package app.common.platform.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * A sticky, unbound service that is started through a foreground wrapper service
 * (d.g.c.service.ServiceWrapper). When the app's task is removed it schedules a restart of that
 * wrapper, as KeepAliveService does for itself, since a background start of this service itself
 * is refused from Android O.
 */
public abstract class BaseService extends Service {

    /** The wrapper service that starts this one from the foreground. */
    public abstract KClass<? extends Service> getWrapperClass();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service lives only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed the system recreates the service, with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Restart the wrapper one second after the task is removed.
        Intent restartIntent = new Intent(this, JvmClassMappingKt.getJavaClass(getWrapperClass()));
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with the same intent yields the same pending intent each time, so a
        // second task removal replaces the armed alarm rather than adding another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent restartPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 1, restartIntent, flags)
                : PendingIntent.getService(this, 1, restartIntent, flags);
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmService != null) {
            alarmService.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartPendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }
}
