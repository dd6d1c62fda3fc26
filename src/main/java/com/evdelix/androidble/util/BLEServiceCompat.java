/*
 * Retries service starts that fail with IllegalStateException on API 26 and later. A failed start
 * is queued in a shared static list, and the first queued entry starts this service with
 * startForegroundService. When it runs, onStartCommand enters the foreground, replays every queued
 * Intent, clears the list and leaves the foreground on a later handler pass. Entries queued before
 * that run are replayed together.
 */
package com.evdelix.androidble.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class BLEServiceCompat extends Service {
	private static final List<PendingStart> pendingStarts = new ArrayList<>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BLELog.debug("OreoWorkaround onStartCommand");
		// A start with nothing queued does no work.
		if(intent == null || pendingStarts.size() == 0) {
			return super.onStartCommand(intent, flags, startId);
		}

		BLELog.debug("OreoWorkaround received Intent, attempting to start all PendingServices");

		// A service launched through startForegroundService has to call startForeground, and this
		// happens before the queued starts are replayed.
		startForeground(3, buildForegroundNotification());

		for(PendingStart pending : pendingStarts) {
			Intent realIntent = pending.createIntent(this);
			BLELog.debug("Attempting to start Service", pending.component);

			if(realIntent != null)
				startService(realIntent);
		}

		pendingStarts.clear();
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				stopForeground(true);
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	private Notification buildForegroundNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (null == notificationManager)
			return new Notification();

		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = null;
			// Reuses the first channel whose importance is not NONE, and creates a low-importance
			// one only when none qualifies.
			for (NotificationChannel notificationChannel : notificationManager.getNotificationChannels()) {
				if (notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
					channelId = notificationChannel.getId();
					break;
				}
			}

			if (null == channelId) {
				channelId = "compat_channel";
				notificationManager
						.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_LOW));
			}

			builder.setChannelId(channelId);
		}
		return builder.build();
	}

	public static void startServiceWithFallback(Context context, Intent intent) {
		try {
			BLELog.debug("Attempting to start Service", intent.getComponent());
			context.startService(intent);
			BLELog.debug("Success");
		} catch (IllegalStateException e) {
			// Below API 26 the exception is rethrown unchanged.
			if (Build.VERSION.SDK_INT < 26)
				throw e;

			BLELog.error("Error starting Service, attempting workaround");
			pendingStarts.add(new PendingStart(intent));
			// Only the first queued entry starts this service; later ones wait in the list for
			// that same run.
			if(BLEServiceCompat.pendingStarts.size() == 1) {
				Intent fakeIntent = new Intent(context, BLEServiceCompat.class);
				fakeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startForegroundService(fakeIntent);
			}
		}
	}

	private static final class PendingStart {
		private final ComponentName component;
		private final Bundle extras;
		private final int flags;

		/**
		 * Only component, extras and flags are kept, so action, data and other Intent fields are
		 * not replayed.
		 */
		private PendingStart(Intent intent) {
			this.component = intent.getComponent();
			this.extras = intent.getExtras();
			this.flags = intent.getFlags();
		}

		private Intent createIntent(Context context) {
			Intent result = new Intent(context, Object.class);
			result.setComponent(this.component);
			// Intents started without extras have none to copy
			if (this.extras != null)
				result.putExtras(this.extras);
			result.setFlags(this.flags);
			return result;
		}
	}
}
