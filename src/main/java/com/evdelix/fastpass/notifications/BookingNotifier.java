/*
 * Turns booking state into Android notifications on a single high-importance channel, and
 * schedules the alarm broadcasts that later produce them. scheduleBookingAlarms sets or cancels
 * the check-in and check-out alarms, whose pending intents target NotificationReceiver, and that
 * receiver calls back into showBookingNotification when an alarm fires. The PreferenceStore holds
 * three things: a user opt-in flag, a last-reminder timestamp and a per-booking snapshot of room
 * numbers. The opt-in gates the show methods, and the snapshot drives the key-change notices. One
 * static Calendar is shared by every instance and is reset by shouldShowReminder before each use.
 */
package com.evdelix.fastpass.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evdelix.fastpass.model.keyless.ActiveKey;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.util.PreferenceStore;
import com.evdelix.fastpass.util.PreferencesStore;

import app.util.DateFormatCache;
import app.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;

import nz.co.skycity.R;

public final class BookingNotifier implements NotificationScheduler {
  /**
   * Shared across all instances. shouldShowReminder mutates it with setTime and add, and
   * scheduleBookingAlarms passes it to Booking.getCheckInTime.
   */
  private static final Calendar CALENDAR = Calendar.getInstance();
  
  private final NotificationManagerCompat notificationManager;
  
  private final Context context;
  
  private final PreferenceStore storageHelper;
  
  public BookingNotifier(Context paramContext, PreferenceStore paramPreferenceStore) {
	DateFormatCache companion = DateFormatCache.INSTANCE;
	companion.getFormat("h:mma");
	this.storageHelper = paramPreferenceStore;
    // Only the application context is retained, so no Activity passed in is kept alive by the
    // notifier. It is used for every later string, intent and system-service lookup.
    this.context = paramContext.getApplicationContext();
    NotificationManagerCompat notificationCompatManager = NotificationManagerCompat.from(paramContext);
    this.notificationManager = notificationCompatManager;
    // Channels exist only from API 26, and importance 4 is IMPORTANCE_HIGH. Every builder below
    // posts to the KEYLESS_CHANNEL id, so on those versions the channel must exist before the
    // first notification is posted.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel channel = new NotificationChannel("KEYLESS_CHANNEL", paramContext.getString(R.string.stays), 4);
      this.notificationManager.createNotificationChannel(channel);
    } 
  }
  
  // Bit 2 of the mask selects the default preference store.
  public BookingNotifier(Context paramContext, PreferenceStore paramPreferenceStore, int mask, DefaultConstructorMarker marker) {
    this(paramContext, (mask & 2) != 0 ? new PreferencesStore(paramContext, null, 2, null) : paramPreferenceStore);
  }
  
  /**
   * Builds a dismiss-on-tap notification for the generic show methods, and the tap intent is
   * optional. Its PendingIntent request code is the title's hash, so two calls with the same title
   * share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites the earlier extras.
   */
  private final Notification buildNotification(String title, String body, Intent intent) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "KEYLESS_CHANNEL");
    builder.setSmallIcon(R.drawable.notification_logo);
    builder.setContentTitle(title);
    builder.setStyle(new NotificationCompat.BigTextStyle());
    builder.setAutoCancel(true);
    builder.setContentText(body);
    if (intent != null)
      builder.setContentIntent(PendingIntent.getActivity(this.context, title.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
    Notification notification = builder.build();
    return notification;
  }
  
  /**
   * Returns a builder rather than a notification, so callers can still override the title. Tapping
   * opens MainActivity with the stays deep-link flag, and STAY_ID is added only for a non-blank
   * booking id. The request code is the hash of the booking id, so all of one booking's
   * notifications share a single PendingIntent. Auto-cancel is off, so the notification stays
   * after a tap. A resource of 0 means no title or body is set; for example, CheckedOut has no
   * title resource and gets its title from showBookingNotification.
   */
  private final NotificationCompat.Builder createBookingBuilder(Booking booking, NotificationScheduler.NotificationType type) {
    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this.context, "KEYLESS_CHANNEL");
    builder1.setStyle(new NotificationCompat.BigTextStyle());
    Context context = this.context;
    Intent intent = new Intent(this.context, MainActivity.class);
    intent.putExtra("STAYS_DEEPLINK", true);
    String str = booking.getBookingIdValue();
    boolean bool = (!StringsKt.isBlank(str));
    if (bool)
      intent.putExtra("STAY_ID", booking.getBookingIdValue()); 
    builder1.setContentIntent(PendingIntent.getActivity(context, str.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    builder1.setAutoCancel(false);
    builder1.setSmallIcon(R.drawable.notification_logo);
    bool = (type.getTitleRes() != 0);
    if (bool)
      builder1.setContentTitle(this.context.getString(type.getTitleRes())); 
    bool = (type.getBodyRes() != 0);
    if (bool)
      builder1.setContentText(this.context.getString(type.getBodyRes())); 
    return builder1;
  }
  
  /**
   * Rebuilds the same PendingIntent as scheduleAlarm, with the request code from getNotificationId
   * and the same receiver component, so AlarmManager matches and removes that booking's alarm of
   * this type. Extras take no part in that match.
   */
  private final void cancelAlarm(Booking booking, NotificationScheduler.NotificationType type) {
    Context context = this.context;
    int notificationId = type.getNotificationId(booking);
    Intent intent = new Intent(this.context, NotificationReceiver.class);
    intent.putExtra("NOTIFICATION", type.toString());
    intent.putExtra("BOOKING_ID", booking.getBookingIdValue());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = null;
    Object object = this.context.getSystemService("alarm");
    // A missing service, or one that is not an AlarmManager, leaves object null, and then no alarm
    // is touched.
    object = !(object instanceof AlarmManager) ? alarmManager : object;
    if (object != null)
      ((AlarmManager)object).cancel(pendingIntent); 
  }
  
  /**
   * Keeps one alarm per booking and type. The receiver gets the type name and the booking id as
   * extras.
   */
  private final void scheduleAlarm(Booking booking, NotificationScheduler.NotificationType type, Date date) {
    Context context = this.context;
    int notificationId = type.getNotificationId(booking);
    Intent intent = new Intent(this.context, NotificationReceiver.class);
    intent.putExtra("NOTIFICATION", type.toString());
    intent.putExtra("BOOKING_ID", booking.getBookingIdValue());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = null;
    Object object = this.context.getSystemService("alarm");
    object = !(object instanceof AlarmManager) ? alarmManager : object;
    if (object != null) {
      ((AlarmManager)object).cancel(pendingIntent);
      alarmManager = (AlarmManager)object;
      // Type 0 is RTC_WAKEUP, so the time is in wall-clock milliseconds and the alarm wakes the
      // device.
      alarmManager.set(0, date.getTime(), pendingIntent);
    } 
  }
  
  /**
   * Checks only the in-app opt-in, not the system notification settings.
   */
  private final void notifyIfAllowed(int notificationId, Notification notification) {
    boolean bool = areNotificationsAllowed();
    if (bool)
      this.notificationManager.notify(notificationId, notification); 
  }
  
  @Override
  public Intent createIntent(KClass<?> clazz) {
    return new Intent(this.context, JvmClassMappingKt.getJavaClass(clazz));
  }
  
  @Override
  public void scheduleBookingAlarms(Booking booking) {
    boolean bool = booking.isCancelled();
    if (bool)
      return; 
    bool = booking.isKeylessEnabled();
    if (!bool)
      return; 
    // Both alarm decisions below compare against this one timestamp.
    long currentDate = System.currentTimeMillis();
    Calendar calendar = CALENDAR;
    Date checkInTime = booking.getCheckInTime(calendar);
    bool = booking.isCheckedIn();
    // CheckInReady is scheduled only while the guest is not checked in and check-in lies in the
    // future. For example, with check-in at 15:00, a run at 14:00 sets an alarm for 15:00, while a
    // run at 16:00, or one after the guest has checked in, cancels it.
    if (!bool) {
      if (checkInTime.getTime() > currentDate) {
        NotificationScheduler.NotificationType checkInReady = NotificationScheduler.NotificationType.CheckInReady;
        scheduleAlarm(booking, checkInReady, checkInTime);
      } else {
        NotificationScheduler.NotificationType checkInReady = NotificationScheduler.NotificationType.CheckInReady;
        cancelAlarm(booking, checkInReady);
      } 
    } else {
      NotificationScheduler.NotificationType checkInReady = NotificationScheduler.NotificationType.CheckInReady;
      cancelAlarm(booking, checkInReady);
    } 
    Date date = booking.getCheckOutTime();
    bool = booking.isCheckedOut();
    // CheckedOut needs the guest checked in, not yet checked out, and a check-out time in the
    // future. Any other case cancels it.
    if (!bool && booking.isCheckedIn() && date.getTime() > currentDate) {
      NotificationScheduler.NotificationType checkedOut = NotificationScheduler.NotificationType.CheckedOut;
      scheduleAlarm(booking, checkedOut, date);
    } else {
      NotificationScheduler.NotificationType checkedOut = NotificationScheduler.NotificationType.CheckedOut;
      cancelAlarm(booking, checkedOut);
    } 
  }
  
  @Override
  public void setNotificationsAllowed(boolean value) {
    PreferenceStore preferenceStore = this.storageHelper;
    // Stores the opt-in that areNotificationsAllowed reads. Writing any value also makes
    // hasNotificationPreference return true.
    preferenceStore.putBoolean2("allow_notifications", value);
  }
  
  /**
   * Posts a booking notification immediately, as when an alarm fires. It posts nothing when the
   * opt-in is off, for None and Keys, and once the guest has checked out. After check-in it also
   * posts nothing unless the type is always-show, and CheckInReady is the only type that is not,
   * so it alone is dropped after check-in.
   */
  public void showBookingNotification(Booking booking, NotificationScheduler.NotificationType type) {
    boolean bool = areNotificationsAllowed();
    if (!bool)
      return; 
    NotificationScheduler.NotificationType notificationType = NotificationScheduler.NotificationType.None;
    if (type == notificationType)
      return; 
    if (type == NotificationScheduler.NotificationType.Keys)
      return; 
    bool = booking.isCheckedOut();
    if (bool)
      return; 
    bool = booking.isCheckedIn();
    if (bool && !type.isAlwaysShow())
      return; 
    NotificationManagerCompat notificationManager = this.notificationManager;
    // This is the same id as the alarm's request code for this booking and type, so a repeat post
    // replaces the earlier notification.
    int notificationId = type.getNotificationId(booking);
    NotificationCompat.Builder builder = createBookingBuilder(booking, type);
    switch (type) {
      case CheckedOut: {
        String mobileRoomNumber = booking.getRoomNumber();
        String title = null;
        // The CheckedOut title names the room when the booking has one, and otherwise falls back
        // to a generic title.
        if (mobileRoomNumber == null) {
          title = context.getString(R.string.stays_checked_out_notification_title_fallback);
        } else {
          title = context.getString(R.string.stays_checked_out_notification_title, mobileRoomNumber);
        }
        builder.setContentTitle(title);
        break;
      }
      default:
        break;
    }
    notificationManager.notify(notificationId, builder.build());
  }
  
  @Override
  public boolean areNotificationsAllowed() {
    PreferenceStore preferenceStore = this.storageHelper;
    // Defaults to true, so notifications are allowed until the user turns them off.
    return preferenceStore.getBoolean("allow_notifications", true);
  }
  
  @Override
  public void showNotification(int title, String body, Intent intent) {
    // The title resource id doubles as the notification id, so a later call with the same title
    // replaces the notification already shown.
    String titleStr = this.context.getString(title);
    notifyIfAllowed(title, buildNotification(titleStr, body, intent));
  }
  
  @Override
  public void showResourceNotification(int titleRes, int bodyRes, Intent intent) {
    String title = this.context.getString(titleRes);
    String body = this.context.getString(bodyRes);
    // As in showNotification, titleRes serves as the notification id.
    notifyIfAllowed(titleRes, buildNotification(title, body, intent));
  }
  
  @Override
  public void updateLastDisplayed() {
    PreferenceStore preferenceStore = this.storageHelper;
    // Records when the reminder was last shown. shouldShowReminder counts its seven days from this
    // value.
    preferenceStore.putLong2("LAST_DISPLAYED", System.currentTimeMillis());
  }
  
  @Override
  public void notifyKeysChanged(Booking booking, List<? extends ActiveKey> roomKeys) {
    boolean bool = areNotificationsAllowed();
    if (!bool)
      return; 
    bool = roomKeys.isEmpty();
    if (bool)
      return; 
    // Joins the room numbers with '_' and no limit (-1); for example, rooms 101 and 102 give
    // "101_102". List order matters, so the same rooms in another order count as a change.
    String currentState = CollectionsKt.joinToString(roomKeys, "_", "", "", -1, "...", RoomKeyLabelFunction.INSTANCE);
    PreferenceStore preferenceStore = this.storageHelper;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("KEYSTATE_");
    String bookingId = booking.getBookingIdValue();
    stringBuilder.append(bookingId);
    String str = preferenceStore.getString(stringBuilder.toString(), "");
    CharSequence charSequence = " Saved = ";
    Logger.INSTANCE.logBanner("Current = " + currentState + charSequence + str);
    // A differing snapshot is saved and notified. An equal one ends the call without posting
    // anything.
    boolean bool1 = currentState.equals(str);
    if (!bool1) {
      PreferenceStore preferenceStore1 = this.storageHelper;
      StringBuilder keyBuilder = new StringBuilder();
      keyBuilder.append("KEYSTATE_");
      String str1 = booking.getBookingIdValue();
      keyBuilder.append(str1);
      preferenceStore1.putString2(keyBuilder.toString(), currentState);
      // A blank saved value means there was no earlier snapshot. The first keys seen therefore
      // skip the room-changed notice but still get the room-ready notices below, and the
      // room-changed notice still passes through showBookingNotification's state checks.
      bool = StringsKt.isBlank(str);
      if (!bool) {
        NotificationScheduler.NotificationType keysChanged = NotificationScheduler.NotificationType.KeysChanged;
        showBookingNotification(booking, keysChanged);
      } 
      // Posts one room-ready notification per key. Each uses the hash of the booking id, '_' and
      // the room number as its id, so every room keeps its own notification. These posts bypass
      // showBookingNotification's checks.
      for (ActiveKey roomKey : roomKeys) {
        NotificationScheduler.NotificationType keys = NotificationScheduler.NotificationType.Keys;
        NotificationCompat.Builder builder = createBookingBuilder(booking, keys);
        builder.setContentTitle(context.getString(R.string.stays_room_ready_title, roomKey.getRoomNumber()));
        Notification notification = builder.build();
        NotificationManagerCompat notificationCompatManager = notificationManager;
        String id = booking.getBookingIdValue();
        CharSequence charSequence1 = "_";
        String notificationId = roomKey.getRoomNumber();
        notificationCompatManager.notify((id + charSequence1 + notificationId).hashCode(), notification);
      } 
    } 
  }
  
  @Override
  public boolean hasNotificationPreference() {
    PreferenceStore preferenceStore = this.storageHelper;
    // Becomes true once setNotificationsAllowed has stored any value, which lets callers tell an
    // explicit choice from the default.
    return preferenceStore.contains("allow_notifications");
  }
  
  public boolean areSystemNotificationsEnabled() {
    // Reads the app's system-level notification setting, which is independent of the in-app
    // opt-in.
    return this.notificationManager.areNotificationsEnabled();
  }
  
  @Override
  public boolean shouldShowReminder() {
    boolean bool = areSystemNotificationsEnabled();
    if (bool)
      return false; 
    PreferenceStore preferenceStore = this.storageHelper;
    bool = preferenceStore.contains("LAST_DISPLAYED");
    if (bool) {
      // Remind again only once seven days have passed since the last reminder.
      Calendar calendar = CALENDAR;
      calendar.setTime(new Date(this.storageHelper.getLong("LAST_DISPLAYED", 0L)));
      // Field 5 is Calendar.DATE. For example, a reminder last shown at noon on day 1 is due again
      // at noon on day 8, and before then the method returns false.
      calendar.add(5, 7);
      long currentTime = System.currentTimeMillis();
      Calendar calendar2 = CALENDAR;
      Date date = calendar2.getTime();
      if (currentTime < date.getTime())
        return false; 
    } 
    return true;
  }
}
