/*
 * Receives Firebase Cloud Messaging pushes and the refreshed push token. A message whose data
 * carries an "event" key goes out as a comm broadcast with its "data" payload. Any other message
 * gets the default Firebase handling, and only while the "allow_notifications" preference is on;
 * it defaults to true. A new token is logged and sent on through SauceCommService.
 */
package com.evdelix.fastpass;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evdelix.sauce.comm.SauceCommService;

import app.util.Logger;
import app.prefs.Prefs;

import java.util.Map;

public final class FCMService extends FirebaseMessagingService {
	private final void deliverMessage(RemoteMessage message) {
		Prefs.init(this);

		Prefs.BooleanPref pref = new Prefs.BooleanPref("allow_notifications", true);
		if (pref.getValue()) {
			// Only messages without an "event" key reach here, and they are dropped silently when
			// the preference is off.
			super.onMessageReceived(message);
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Logger.INSTANCE.logDebug("onMessageReceived!");

		Map<String, String> data = message.getData();

		String event = data.get("event");
		if (event != null) {
			String msgData = data.get("data");
			if (msgData == null) {
				// Falls back to an empty JSON object so receivers always get a parseable payload
				// string.
				msgData = "{}";
			}

			SauceCommService.broadcast(event, msgData, this.getApplicationContext());
		} else {
			this.deliverMessage(message);
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);

		Logger.INSTANCE.logDebug("onTokenRefresh");
		Logger.INSTANCE.logBannerParts("PUSH TOKEN", token);
		SauceCommService.sendPushToken(this.getApplicationContext(), token);
	}
}
