/*
 * Calls StaysPresenter makes on the stays screen: redraw the booking pager at a position, show
 * prompts and messages, and open the screens for adding a stay or a shared key.
 */
package com.evdelix.fastpass.checkin;

import app.mvp.MvpView;

import com.evdelix.fastpass.model.keyless.Booking;

import java.util.List;

public interface StaysView extends MvpView {

  void showBookings(List<? extends Booking> bookings, int position, boolean animated);

  void onCheckInChanged();

  void showNotificationPrompt();

  void openAddSharedKeyWithToken(String token);

  void showVerifyError();

  void showStayAdded();

  void hideKeyboard();
}
