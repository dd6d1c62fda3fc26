/*
 * Wakes the device every two minutes. scheduleNextWake sets a one-shot RTC_WAKEUP alarm that
 * broadcasts to this receiver. onReceive holds a partial wake lock for 10 seconds and schedules
 * the next alarm, so once started the cycle repeats.
 */
package app.location.visit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.evdelix.androidble.util.LogChannel;

/**
 * Scheduled alarm receiver that takes a 10-second wake lock to keep the
 * device alive, then reschedules itself via scheduleNextWake(Context).
 */
public class PeriodicWakeReceiver extends BroadcastReceiver {

	public static void scheduleNextWake(Context context) {
		context = context.getApplicationContext();
		Intent intent = new Intent(context, PeriodicWakeReceiver.class);
		// Request code 45 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on each call,
		// so cancel removes the earlier alarm and only one stays set.
		PendingIntent pending = PendingIntent.getBroadcast(
			context, 45, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pending);
		// Two minutes ahead in wall-clock time: 2 * 60 * 1000 = 120000 ms.
		manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * 60 * 1000), pending);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogChannel log = LogChannel.open(context, "dropin");
		log.log("periodic wake lock activated, keeping device alive for 10 sec");
		log.close();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dropin:periodic_lock");
		// A timed lock releases itself after 10 seconds with no release call.
		lock.acquire(10000);
		scheduleNextWake(context);
	}
}
