package app.oreo;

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

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class OreoWorkaroundService extends Service
{

	/**
	 * Filled by startServiceSafely and emptied by onStartCommand. It is static so the saved
	 * intents are still there when this service starts.
	 */
	private static final List<SavedIntent> pendingServices = new ArrayList<>();

	/**
	 * If there is no NotificationManager, this returns an empty Notification. On O and later the
	 * notification is given a channel.
	 */
	private Notification createForegroundNotification()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return new Notification();

		Notification.Builder builder = new Notification.Builder(this);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Use the first channel that has not been blocked
			String channelId = null;
			for (NotificationChannel channel : notificationManager.getNotificationChannels())
			{
				if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE)
				{
					channelId = channel.getId();
					break;
				}
			}
			if (channelId == null)
			{
				// No usable channel, create a low importance fallback channel
				channelId = "compat_channel";
				notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_LOW));
			}
			builder.setChannelId(channelId);
		}

		return builder.build();
	}

	// Starts a service, falling back to a foreground service when background starts are refused.
	public static void startServiceSafely(Context context, Intent intent)
	{
		try
		{
			Logger.debug("Attempting to start Service", intent.getComponent().getClassName());
			context.startService(intent);
			Logger.debug("Success");
		}
		catch (java.lang.IllegalStateException e)
		{
			// Before O the workaround is not available, because startForegroundService needs API
			// 26. The exception is thrown again.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				throw e;

			// The service may not be started from the background: remember it and start
			// this service in the foreground, which then starts all remembered services.

			Logger.error("Error starting Service, attempting workaround");

			pendingServices.add(new SavedIntent(intent));
			Intent serviceIntent = new Intent(context, OreoWorkaroundService.class);
			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startForegroundService(serviceIntent);
		}
	}


	private static final class SavedIntent
	{
		private final ComponentName component;
		private final Bundle extras;
		private final int flags;

		/**
		 * Only the component, extras and flags are kept. The action, data and categories of the
		 * intent are not carried over.
		 */
		private SavedIntent(Intent intent)
		{
			this.component = intent.getComponent();
			this.extras = intent.getExtras();
			this.flags = intent.getFlags();
		}

		private Intent toIntent(Context context)
		{
			// The class given here is replaced by setComponent on the next line.
			Intent intent = new Intent(context, Object.class);
			intent.setComponent(component);
			if (extras != null)
				intent.putExtras(extras);
			intent.setFlags(flags);
			return intent;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.debug("OreoWorkaround onStartCommand");
		// Work is done whenever the intent is not null, because every foreground start must call
		// startForeground, even when no saved intent is waiting.
		if (intent != null)
		{
			Logger.debug("OreoWorkaround received Intent, attempting to start all PendingServices");
			// Run in the foreground so the pending services may be started
			startForeground(1, createForegroundNotification());

			for (SavedIntent saved : pendingServices)
			{
				Intent serviceIntent = saved.toIntent(this);
				Logger.debug("Attempting to start Service", saved.component);
				if (serviceIntent != null)
					startService(serviceIntent);
			}
			// The list is cleared only after every saved intent has been started.
			pendingServices.clear();

			// Posting to the Handler runs stopForeground after this call returns. Passing true
			// also removes the notification.
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					stopForeground(true);
				}
			});
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
