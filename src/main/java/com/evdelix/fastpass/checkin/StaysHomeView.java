/*
 * Calls StaysHomePresenter makes on its page for the two add actions.
 */
package com.evdelix.fastpass.checkin;

import app.mvp.MvpView;

public interface StaysHomeView extends MvpView {

  void openAddBooking();

  void openAddSharedKey();

}
