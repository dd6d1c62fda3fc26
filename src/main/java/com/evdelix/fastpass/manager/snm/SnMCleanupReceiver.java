/*
 * schedule arms a one-shot wake-up alarm a day ahead. When the alarm fires, onReceive opens the
 * default Realm, clears the room of the first stored cart in a write transaction, and closes the
 * Realm again.
 */
package com.evdelix.fastpass.manager.snm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdelix.fastpass.model.cart.FPCart;

import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * Target of the alarm set when a room is entered for room service: a day later the room is taken
 * off the stored cart, so a later order asks for the room again.
 */
public class SnMCleanupReceiver extends BroadcastReceiver {

    /**
     * The same request code and intent are used every time, so a new room replaces the pending
     * alarm.
     */
    public static void schedule(Context context) {
        PendingIntent pendingCleanup = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SnMCleanupReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        long nextAlarm = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingCleanup);
        // RTC_WAKEUP wakes the device at that wall-clock time, so a change of the device clock
        // moves when the cleanup runs.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarm, pendingCleanup);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the first cart is touched; with no stored cart, nothing changes.
                FPCart cart = realm.where(FPCart.class).findFirst();
                if (cart != null) {
                    cart.setRoom(null);
                }
            }
        });
        // Closed after the transaction, since each getDefaultInstance needs a matching close.
        realm.close();
    }
}
