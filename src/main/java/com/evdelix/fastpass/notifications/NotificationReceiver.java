/*
 * Handles the alarm broadcasts set by BookingNotifier. It looks up the booking named in the
 * BOOKING_ID extra and skips it if the booking is unknown, cancelled or not keyless. Otherwise it
 * shows the type named in NOTIFICATION through a notifier that uses the default preference store.
 * A keyless state refresh starts on every broadcast, including those without a booking.
 */
package com.evdelix.fastpass.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdelix.fastpass.keyless.KeylessStateManager;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;

import app.util.IntentExtrasKt;

public final class NotificationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    if (paramIntent.hasExtra("BOOKING_ID")) {
      Booking booking = (new RealmBookingDAO()).findById(IntentExtrasKt.getStringExtraOrDefault(paramIntent, "BOOKING_ID", ""));
      if (booking != null) {
        boolean bool = (booking.isCancelled() || !booking.isKeylessEnabled()) ? true : false;
        if (bool)
          booking = null; 
        if (booking != null) {
          NotificationScheduler.NotificationType.Companion companion = NotificationScheduler.NotificationType.Companion;
          // An unknown or missing name parses to None, which showBookingNotification ignores.
          NotificationScheduler.NotificationType notificationType = companion.parse(IntentExtrasKt.getStringExtraOrDefault(paramIntent, "NOTIFICATION", ""));
          (new BookingNotifier(paramContext, null, 2, null)).showBookingNotification(booking, notificationType);
        } 
      } 
    } 
    KeylessStateManager.Companion.startRefresh(paramContext);
  }
}
