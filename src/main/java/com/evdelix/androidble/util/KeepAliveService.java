/*
 * Keeps itself running: it asks to be recreated after the system kills it and, when the app's task
 * is removed, schedules its own restart through an alarm.
 */
package com.evdelix.androidble.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class KeepAliveService extends Service {
    /**
     * A random value from 0 to 99999, fixed per instance.
     */
    protected final int randomId = (int) (Math.random() * 100000);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Schedule a restart of this service one second after the task is removed
            Intent restartServiceIntent = new Intent(this, this.getClass());
            restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so repeated
            // removals replace the scheduled restart instead of stacking it.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(this, 1, restartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmService.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartServicePendingIntent);

            stopForeground(true);
        } else {
            super.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
