/*
 * Turns the stays home page's two button presses into the matching view calls, doing nothing while
 * no view is attached.
 */
package com.evdelix.fastpass.checkin;

import app.mvp.BasePresenter;

public final class StaysHomePresenter extends BasePresenter<StaysHomeView> {

  public final void onAddBookingPressed() {
    StaysHomeView view = getView();
    if (view != null)
      view.openAddBooking();
  }

  public final void onAddSharedKeyPressed() {
    StaysHomeView view = getView();
    if (view != null)
      view.openAddSharedKey();
  }

}
