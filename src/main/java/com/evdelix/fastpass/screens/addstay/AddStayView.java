/*
 * Contract the add-stay screen fulfils for AddStayPresenter2 and AddTokenCallback: form errors,
 * loading state, error and failure messages, and opening a stay's details.
 */
package com.evdelix.fastpass.screens.addstay;

import app.mvp.MvpView;

public interface AddStayView
extends MvpView {
    void close();

    void openStayDetails(String stayId, String bookingId, boolean force, String email);

    void setLoading(boolean loading);

    void showValidationErrors(boolean nameError, boolean bookingIdError, boolean emailError);

    void showInvalidCode();

    void showConflictError();

    void showGenericError();

    void showNoBookingFound();

    void showFailureDialog();
}
