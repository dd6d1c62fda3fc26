/*
 * Takes comm messages and sorts them by event name. Keyless names go to handleKeylessEvent and to
 * KeylessStateManager. Every other name is parsed into an EventType and, when the payload has a
 * nonzero orderId, triggers fetchOrder and then one notify method for that type. Each notify
 * method builds a deeplink intent that carries the order bundle, wraps it in a PendingIntent keyed
 * by order id and calls postNotification. postNotification shows an in-app banner and, unless
 * notifications are turned off, posts a system notification whose id is the order id, so a later
 * event for the same order replaces it.
 */
package com.evdelix.fastpass;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import app.api.json.JsonObjectWrapper;
import app.log.Logger;
import app.prefs.Prefs;
import app.api.endpoints.OrderApi;
import app.order.Order;
import app.order.OrderHandler;
import app.order.OrderParser;

import com.evdelix.fastpass.keyless.KeylessStateManager;
import com.evdelix.fastpass.location.SharedPrefsRegistration;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.PriceFormatter;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;
import com.evdelix.sauce.comm.CommReceiver;

import io.realm.Realm;
import io.realm.RealmQuery;

import nz.co.skycity.R;

public class OrderNotifier extends CommReceiver {
	private interface OrderCallback {
		/**
		 * In fetchOrder, success is true exactly when an order was found, whether from the server
		 * or from the stored copy.
		 */
		void onOrderFetched(boolean success, FPOrder order);
	}

	public enum KeylessEvent {
		DEVICE_REGISTERED,
		SHARE_REQUESTED,
		KEYS_UPDATED,
		SHARE_RESULT,
		UNKNOWN;

		/**
		 * Matches without case; a null raw string throws NullPointerException instead of giving
		 * UNKNOWN.
		 */
		public static KeylessEvent fromString(String raw) {
			switch (raw.toLowerCase()) {
				case "keyless-device-registered":
					return DEVICE_REGISTERED;
				case "keyless-share-request":
					return SHARE_REQUESTED;
				case "keyless-share-request-action":
					return SHARE_RESULT;
				case "keyless-key-update":
					return KEYS_UPDATED;
				default:
					return UNKNOWN;
			}
		}
	}

	enum EventType {
		Unknown,
		OrderOpened,
		OrderClosed,
		OrderEnroute,
		OrderTip,
		OrderFeedback;

		/**
		 * Takes either the exact constant name or a hyphenated name: "order-enroute" fails
		 * valueOf, splits into "order" and "enroute", and each token's first letter is upper-cased
		 * to give "OrderEnroute". Only first letters change, so "ORDER-ENROUTE" becomes
		 * "ORDERENROUTE" and maps to Unknown.
		 */
		public static EventType fromString(String raw) {
			if (raw == null || raw.length() == 0) {
				return Unknown;
			}

			try {
				return EventType.valueOf(raw);
			} catch (Exception ex) {
				String[] tokens = raw.split("-");
				StringBuilder eventName = new StringBuilder();
				for (String token : tokens) {
					eventName.append(token.substring(0, 1).toUpperCase());

					if (token.length() > 1) {
						eventName.append(token.substring(1));
					}
				}


				try {
					return EventType.valueOf(eventName.toString());
				} catch (Exception ex2) {
					return Unknown;
				}
			}
		}
	}

	@Override
	protected void onMessage(String rawEvent, JsonObjectWrapper data) {
		KeylessEvent keylessEvent = KeylessEvent.fromString(rawEvent);
		// A keyless event goes to both handlers, the local one with the enum and
		// KeylessStateManager with the raw string, and never reaches order handling.
		if (keylessEvent != KeylessEvent.UNKNOWN) {
			handleKeylessEvent(keylessEvent, data);
			KeylessStateManager.Companion.startWithEvent(getContext(), rawEvent, data);
		} else {
			handleOrderEvent(EventType.fromString(rawEvent), data);
		}
	}

	private void fetchOrder(int orderId, final OrderCallback callback) {
		final OrderApi orderApi = null;
		final Logger log = null;

		orderApi.getOrder(orderId, new OrderHandler() {
			@Override
			public void handle(boolean success, int code, String type, String body, final OrderParser parser) {
				FPOrder order;

				final Realm realm = Realm.getDefaultInstance();
				if (success) {
					realm.executeTransaction(new Realm.Transaction() {
						@Override
						public void execute(Realm realm) {
							parser.load(realm);
						}
					});

					// After the commit the parser's first result is the stored order, so the
					// notify methods below work on a managed object.
					order = (FPOrder) parser.first();
				} else {
					// otherwise fall back to the order stored in the database
					RealmQuery<FPOrder> query = realm.where(FPOrder.class);
					// Looks the order up by its id in local storage.
					query.equalTo("orderId", orderId);
					order = (FPOrder) query.findFirst();
				}

				if (order == null) {
					log.error("Error fetching order for notification:", success, order);
				}
				
				// A failed request with a stored copy still counts as success here, so the
				// notification is still shown.
				callback.onOrderFetched(order != null, order);
			}
		});
	}

	private void handleOrderEvent(EventType type, JsonObjectWrapper data) {
		final EventType eventType = type;
		// A missing orderId reads as 0, and the event is dropped before any fetch.
		final int orderId = data.getIntOr("orderId", 0);
		if (orderId == 0) {
			return;
		}

		fetchOrder(orderId, new OrderCallback() {
			@Override
			public void onOrderFetched(boolean success, FPOrder order) {
				if (!success) return;
				if (order == null) return;

				switch (eventType) {
					case OrderEnroute:
						notifyEnroute(order);
						break;
					case OrderClosed:
						// Closed and Opened events also run a silent visit sync before notifying;
						// Enroute, Tip and Feedback do not.
						VisitSync.syncActiveVisitsSilently();
						notifyClosed(order);
						break;
					case OrderOpened:
						VisitSync.syncActiveVisitsSilently();
						notifyOpened(order);
						break;
					case OrderTip:
						notifyTip(order);
						break;
					case OrderFeedback:
						notifyFeedback(order);
						break;
					case Unknown:
					default:
						break;
				}
			}
		});
	}

	private void handleKeylessEvent(KeylessEvent type, JsonObjectWrapper data) {
		if (type == KeylessEvent.DEVICE_REGISTERED) {
			// Registration is saved first, so it is recorded even when no sync state is there to
			// take the event.
			new SharedPrefsRegistration(getContext()).markRegistered();
		}

		FPApplication app = FPApplication.getApp(getContext());
		// When the app or its sync state is null, the event goes no further than the registration
		// step above.
		if (app != null && app.getSyncState() != null) {
			app.getSyncState().onMessage(type, data);
		}
	}

	private void notifyEnroute(final FPOrder order) {
		// The order id is used both as the PendingIntent request code and as the notification id.
		int orderId = order.getId();

		// mark as closed
		final Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				order.closeOrder(realm);
			}
		});

		// launch deeplink
		Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.ViewOrder);
		intent.putExtras(order.toBundle(null));

		// With the order id as request code, FLAG_UPDATE_CURRENT refreshes the extras of a
		// matching PendingIntent that already exists.
		PendingIntent pending = PendingIntent.getActivity(getContext(), orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Uses the zone name when the order has a zone, and a generic message otherwise.
		String zoneName = order.getZone() != null ? getStringFormatted(R.string.order_enroute, order.getZone().getName()) : getStringRes(R.string.order_enroute_unknown);
		postNotification(orderId, zoneName, pending);
	}

	private void notifyFeedback(final FPOrder order) {
		// mark as pending sync
		final Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				// Unlike the enroute case, the order is not closed here; it is only flagged for
				// sync.
				order.markPendingSync(realm);
			}
		});

		// launch deeplink
		Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.FeedbackForOrder);
		intent.putExtras(order.toBundle(null));

		PendingIntent pending = PendingIntent.getActivity(getContext(), order.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		postNotification(order.getId(), getStringRes(R.string.order_dnd_closing_feedback), pending);
	}

	private void notifyClosed(FPOrder order) {
		int orderId = order.getId();

		// mark as pending sync
		final FPOrder order1 = order;
		final Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				order1.markPendingSync(realm);
			}
		});

		// launch deeplink
		Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.FeedbackForOrder);
		intent.putExtras(order.toBundle(null));

		PendingIntent pending = PendingIntent.getActivity(getContext(), orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		String closedMsg;
		// Checked in order: a delivery order gets the delivery message, then COMPLETE status gets
		// the completed message with the location title, and anything else gets the paid message.
		if (order.isDeliveryOrder()) {
			closedMsg = getStringRes(R.string.order_snm_closed);
		} else if (order.getStatusType() == Order.OrderStatus.COMPLETE) {
			closedMsg = getStringFormatted(R.string.order_dnd_closed_complete, order.getLocationObject().getTitle());
		} else {
			closedMsg = getStringFormatted(R.string.order_dnd_closed_paid, order.getLocationObject().getTitle(), PriceFormatter.formatCents(order.getPartySize()));
		}
		
		postNotification(orderId, closedMsg, pending);
	}

	private void notifyOpened(FPOrder order) {
		// launch deeplink
		Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.ViewOrder);
		intent.putExtras(order.toBundle(null));

		PendingIntent pending = PendingIntent.getActivity(getContext(), order.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The message is filled with the location title and the order's notes text.
		String msg = getStringFormatted(R.string.order_dnd_opened, order.getLocationObject().getTitle(), order.getNotesText());
		postNotification(order.getId(), msg, pending);
	}

	private void notifyTip(FPOrder order) {
		// launch deeplink
		Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.TabTipAndPay);
		intent.putExtras(order.toBundle(null));

		PendingIntent pending = PendingIntent.getActivity(getContext(), order.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		postNotification(order.getId(), getStringRes(R.string.order_dnd_closing_tip), pending);
	}

	private void postNotification(int orderId, String label, PendingIntent pending) {
		// When no intent is given, the notification opens the home screen with request code 0.
		if (pending == null) {
			Intent intent = DeeplinkHandler.createIntent(getContext(), DeeplinkHandler.DeeplinkActions.ShowHome);
			pending = PendingIntent.getActivity(getContext(), 0, intent, 0);
		}

		final int defaultImportance = 7;

		// The banner is shown before the preference check, so it still appears when system
		// notifications are turned off.
		BannerHost stateHolder = FPApplication.getApp(getContext()).getStateHolder();
		if (stateHolder != null) {
			stateHolder.showBanner(label, 3000);
		}
		
		// The preference defaults to true, so notifications post until the user turns them off.
		if (!Prefs.getBooleanOrDefault("allow_notifications", true)) {
			Logger.debug("Notifications Blocked");
			return;
		}

		NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// build notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setContentTitle(getStringRes(R.string.app_name));
		builder.setDefaults(defaultImportance);
		builder.setColor(Color.BLACK);
		builder.setContentText(label);
		builder.setChannelId("fastpass-message");
		builder.setContentIntent(pending);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.notification);

		// add expandable style
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
		style.bigText(label);

		// post notification
		manager.notify(orderId, style.build());
	}
}
