/*
 * Decides which bookings the stays screen shows and which page is focused, and handles deep-link
 * and verification requests. Each redraw reads all bookings from the DAO and is skipped when the
 * joined list of their ids matches lastBookingKey. Repeated refreshes from attach, resume and
 * Realm changes therefore redraw only on real changes, while showBookingsFocusedOn always redraws.
 * When no booking id is supplied, the focus falls back to focusBookingId, given at construction.
 * On resume it either shows the notification prompt or handles one queued deep link, otherwise
 * reloading doors, and then redraws.
 */
package com.evdelix.fastpass.checkin;

import app.mvp.BasePresenter;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.model.dao.BookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.util.deeplink.DeeplinkQueue;
import com.evdelix.fastpass.util.deeplink.DeeplinkQueue.DeeplinkRequest;
import com.evdelix.fastpass.util.deeplink.DeeplinkQueue.DeeplinkRequest.AcceptShareRequest;
import com.evdelix.fastpass.util.deeplink.DeeplinkQueue.DeeplinkRequest.BookingVerifyRequest;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StaysPresenter extends BasePresenter<StaysView> {

  private final String focusBookingId;
  private final BookingDAO bookingDao;
  private final KeylessBookingService bookingManager;
  private final NotificationScheduler notificationHelper;
  /**
   * Key of the last booking list sent to the view. "NONE" never equals a real key, because an
   * empty list joins to "" and every other key ends in "_", so attach resetting it forces the next
   * redraw.
   */
  private String lastBookingKey = "NONE";

  public StaysPresenter(BookingDAO bookingDAO, KeylessBookingService bookingManager,
      NotificationScheduler notificationHelper, String focusBookingId) {
    this.bookingDao = bookingDAO;
    this.bookingManager = bookingManager;
    this.notificationHelper = notificationHelper;
    this.focusBookingId = focusBookingId;
  }

  @Override public void resume() {
    super.resume();
    // When a reminder is due, deep links and the door reload wait for a later resume.
    if (notificationHelper.shouldShowReminder()) {
      StaysView view = getView();
      if (view != null) view.showNotificationPrompt();
    } else {
      DeeplinkRequest deeplink = DeeplinkQueue.instance.first();
      if (deeplink != null) {
        // The request is removed before it is handled, so each queued deep link is acted on once;
        // requests of any other type are dropped.
        DeeplinkQueue.instance.remove(deeplink);
        if (deeplink instanceof BookingVerifyRequest) {
          redeemSharedKey(((BookingVerifyRequest) deeplink).getToken());
        } else if (deeplink instanceof AcceptShareRequest) {
          StaysView view = getView();
          if (view != null)
            view.openAddSharedKeyWithToken(((AcceptShareRequest) deeplink).getToken());
        }
      } else {
        bookingManager.reloadDoors(IgnoreResponse.INSTANCE);
      }
    }
    showBookingsDefaults(this, null, false, 3, null);
  }

  @Override public void attach(StaysView view) {
    super.attach(view);
    lastBookingKey = "NONE";
    showBookingsDefaults(this, null, false, 3, null);
  }

  public final void onAddStayPressed() {
    StaysView view = getView();
    if (view != null) view.onCheckInChanged();
  }

  /**
   * Returns a 1-based pager position: the matching booking's index plus one, else 1 if bookings
   * exist and 0 if there are none. Example: ids [A, B, C] with B give 2; an unknown id gives 1.
   */
  private int indexOfBooking(String bookingId) {
    List<Booking> bookings = bookingDao.getAll();
    int index = 0;
    for (Booking booking : bookings) {
      if (Intrinsics.areEqual(booking.getBookingId(), bookingId))
        return index + 1;
      index++;
    }
    // no match: 1 when there are bookings, 0 when there are none
    return !bookings.isEmpty() ? 1 : 0;
  }

  public final void showBookings(String bookingId, boolean animated) {
    // Adds an underscore after each id and joins them with no length limit, so ids 12 and 34 give
    // "12_, 34_".
    String allKeys = CollectionsKt.joinToString(bookingDao.getAll(), ", ", "", "", -1, "...", BookingIdFormatter.INSTANCE);
    if (!Intrinsics.areEqual(allKeys, lastBookingKey)) {
      StaysView view = getView();
      // lastBookingKey changes only when a view received the list, so a call with no view attached
      // does not suppress the next one.
      if (view != null) {
        lastBookingKey = allKeys;
        // A blank bookingId falls back to focusBookingId.
        view.showBookings(bookingDao.getAll(), indexOfBooking(!StringsKt.isBlank(bookingId) ? bookingId : focusBookingId), animated);
      }
    }
  }

  public final void showBookingsFocusedOn(String bookingId) {
    StaysView view = getView();
    // Bypasses the lastBookingKey check and always animates.
    if (view != null) view.showBookings(bookingDao.getAll(), indexOfBooking(bookingId), true);
  }

  public final void enableNotifications() {
    notificationHelper.updateLastDisplayed();
  }

  public final void dismissKeyboard() {
    StaysView view = getView();
    if (view != null) view.hideKeyboard();
  }

  public final void redeemSharedKey(String token) {
    bookingManager.verifyBooking(token, new Function2<Response, Booking, Unit>() {
      @Override public Unit invoke(Response response, Booking booking) {
        // On success the new booking is focused only if the id list changed; an unchanged list
        // leaves the pager where it is.
        if (response.isSuccess()) {
          StaysView view = getView();
          if (view != null) view.showStayAdded();
          if (booking != null) {
            showBookings(booking.getBookingId(), true);
          }
        } else {
          StaysView view = getView();
          if (view != null) view.showVerifyError();
        }
        return Unit.INSTANCE;
      }
    });
  }

  // fills in the arguments whose bit is set in defaults
  public static void showBookingsDefaults(StaysPresenter presenter, String bookingId, boolean animated, int defaults, Object unused) {
    // Example: defaults 3 sets both bits, so the call uses focusBookingId and no animation; each
    // call in this code passes 3.
    if((defaults & 1) != 0) {
      bookingId = presenter.focusBookingId;
    }

    if((defaults & 2) != 0) {
      animated = false;
    }

    presenter.showBookings(bookingId, animated);
  }
}
