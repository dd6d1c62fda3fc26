/*
 * Runs as a started service that briefly enters the foreground with a notification the subclass
 * supplies, starts the service class the subclass names, and leaves the foreground on a later
 * main-loop turn. Each start command runs that sequence and sets started. onCreate posts a check
 * to the main looper: if the instance was created and no start command has run by then, it starts
 * itself again, with startForegroundService on API 26 and up or startService below.
 */
package d.g.c.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/** Goes into the foreground, starts the wrapped service and then leaves the foreground again. */
public abstract class ServiceWrapper extends Service {
    /**
     * Notification id passed to startForeground; subclasses change it by overriding
     * getForegroundId.
     */
    private final int foregroundId = 1;

    /**
     * Set by every start command and read only by the check that onCreate posts; nothing here
     * clears it.
     */
    private boolean started;

    /**
     * Posts to the main looper, so queued work runs after the callback that is executing now
     * returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract KClass<? extends Service> getServiceClass();

    public abstract Notification createNotification();

    public int getForegroundId() {
        return foregroundId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients must start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("Wrapper onCreate called");
        // Checked after the pending start command has run, so a normal start is not repeated.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!started)
                    restartFromAlarm();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("Wrapper onDestroy called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("Wrapper onStartCommand called");
        startOreoWorkaround(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startOreoWorkaround(final Intent intent) {
        log("Attempting Oreo workaround");
        // The foreground comes first, so the wrapped service is started while this one is a
        // foreground service.
        startForeground(getForegroundId(), createNotification());
        started = true;
        Intent wrapperIntent = new Intent(this, JvmClassMappingKt.getJavaClass(getServiceClass()));
        if (intent != null) {
            // The incoming intent's flags and extras are copied onto the intent for the wrapped
            // class; a null incoming intent contributes neither.
            wrapperIntent.addFlags(intent.getFlags());
            Bundle extras = intent.getExtras();
            if (wrapperIntent.putExtras(extras != null ? extras : new Bundle()) == null) {
                wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        log("Wrapping service for Oreo: " + JvmClassMappingKt.getJavaClass(getServiceClass()).getSimpleName());
        startService(wrapperIntent);
        // stopForeground is deferred to a later main-loop message, so the foreground state lasts
        // until startService has returned and this callback has finished; passing true also
        // removes the notification.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                stopForeground(true);
            }
        });
    }

    private void restartFromAlarm() {
        log("Wrapper restarted from AlarmManager, fixing state...");
        // Targets this same class through getClass, so the restart arrives in onStartCommand and
        // runs the normal start sequence.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 26 and up the restart uses startForegroundService, and the onStartCommand that
        // follows calls startForeground as that API expects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void log(String message) {
        // Each message is tagged with the runtime subclass's simple name.
        Log.d(getClass().getSimpleName(), message);
    }
}
