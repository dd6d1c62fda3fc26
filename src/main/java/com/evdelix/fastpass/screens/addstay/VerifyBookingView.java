/*
 * Screen contract VerifyBookingPresenter drives: the token result, the found booking id, and
 * cancellation.
 */
package com.evdelix.fastpass.screens.addstay;

import app.mvp.MvpView;

public interface VerifyBookingView
extends MvpView {
    void showVerifyResult(String checkToken);

    void openBooking(String bookingId);

    void cancel();
}
