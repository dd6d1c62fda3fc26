/*
 * Declares the notification operations the app calls and the enum of booking notification kinds.
 * Each kind carries a title and a body string resource, where 0 means none, plus an always-show
 * flag. A kind's name travels as an alarm extra, is parsed back by the companion, and also feeds
 * the per-booking notification id.
 */
package com.evdelix.fastpass.notifications;

import android.content.Intent;

import com.evdelix.fastpass.model.keyless.ActiveKey;
import com.evdelix.fastpass.model.keyless.Booking;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;

import nz.co.skycity.R;

public interface NotificationScheduler {
  void scheduleBookingAlarms(Booking booking);

  Intent createIntent(KClass<?> clazz);

  void showNotification(int title, String message, Intent intent);

  void updateLastDisplayed();

  void showResourceNotification(int titleRes, int bodyRes, Intent intent);

  boolean areNotificationsAllowed();

  boolean hasNotificationPreference();

  boolean shouldShowReminder();

  void setNotificationsAllowed(boolean paramBoolean);

  void notifyKeysChanged(Booking booking, List<? extends ActiveKey> roomKeys);

  /**
   * Only CheckInReady uses the plain constructor, with false. Every other constant goes through
   * the mask constructor with bit 4 set, so its alwaysShow ends up true.
   */
  enum NotificationType {
    CheckInReady(R.string.stays_check_in_available, R.string.stays_check_in_available_message, false),
    CheckedOut(0, R.string.stays_checked_out_message, false, 4, null),
    ShareRevoke(R.string.share_shared_key, R.string.share_shared_key_removed, false, 4, null),
    KeysChanged(R.string.stays_room_changed_title, 0, false, 4, null),
    Keys(0, R.string.stays_room_ready_message, false, 4, null),
    None(0, 0, false, 4, null);

    public static final NotificationType.Companion Companion = new NotificationType.Companion(null);

    private final int titleRes;

    private final int bodyRes;

    private final boolean alwaysShow;

    NotificationType(int titleRes, int bodyRes, boolean alwaysShow) {
      this.titleRes = titleRes;
      this.bodyRes = bodyRes;
      this.alwaysShow = alwaysShow;
    }

    // Bit 4 of the mask selects the default for alwaysShow (true).
    NotificationType(int titleRes, int bodyRes, boolean alwaysShow, int mask, DefaultConstructorMarker marker) {
      this(titleRes, bodyRes, (mask & 4) != 0 ? true : alwaysShow);
    }

    public final boolean isAlwaysShow() {
      return this.alwaysShow;
    }

    public final int getBodyRes() {
      return this.bodyRes;
    }

    /**
     * Hashes the booking id, '_' and the constant name, for example "B1_CheckedOut". The alarm
     * request code and the posted notification for the same booking and type both use this value.
     */
    public final int getNotificationId(Booking booking) {
      return (booking.getBookingIdValue() + '_' + toString()).hashCode();
    }

    public final int getTitleRes() {
      return this.titleRes;
    }

    public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
        this();
      }

      /**
       * valueOf throws for null or for any name that matches no constant, and the catch turns
       * every such case into None.
       */
      public final NotificationType parse(String param2String) {
        try {
          NotificationType notificationType = NotificationType.valueOf(param2String);
          return notificationType;
        } catch (Exception exception) {
          return NotificationType.None;
        }
      }
    }
  }
}
