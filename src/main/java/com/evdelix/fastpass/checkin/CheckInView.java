/*
 * Screen contract that the check-in presenter drives; the presenter skips each call when getView
 * returns null.
 */
package com.evdelix.fastpass.checkin;

import app.mvp.MvpView;

import com.evdelix.fastpass.model.keyless.Booking;

import java.util.Date;

public interface CheckInView extends MvpView {
    void callContact(String number);

    void openExternalInfo(String externalInfoUrl);

    void requestLocationPermission();

    void setBookingTimes(Date start, Date end, String reference);

    /**
     * Receives the share-control flags from updateState: enabled when the share state is
     * UNAVAILABLE or AVAILABLE, and visible only for AVAILABLE.
     */
    void setCheckInControls(boolean enabled, boolean visible);

    void setCheckInState(boolean visible, boolean pending, boolean checkedIn, boolean checkedOut);

    void setDeviceInfo(boolean priority, boolean guestKey, String devices);

    void setLoading(boolean loading);

    void setLocationName(String name);

    /**
     * Called with (true, false) when coarse location permission is missing, and with (true, true)
     * when location is not ready or Bluetooth is off.
     */
    void setLocationWarning(boolean bypassCheck, boolean bluetoothdisabled);

    void setMultipleKeys(boolean available);

    void setShareEnabled(boolean enabled);

    void setShareVisible(boolean visible);

    void setStatusVisibility(boolean visible, boolean emoji);

    void showBookingDetails(Booking booking);

    void showCheckInDialog();

    /**
     * Receives the invitation callback's deviceRegistered flag, or false after a failed check-in
     * request.
     */
    void showCheckInError(boolean success);

    void showCheckInPending();

    void showCheckInSuccess();

    void showCheckOutDialog(Booking booking);

    void showCheckOutError();

    void showCheckOutSuccess();

    void showDirections(double locationLat, double locationLong, String address);

    void showHelp();

    void showLocationHelp();

    void showMap(String name, String address, String contactNumber, String mapUrl);

    void showMultipleBookings();

    void showPermissionsGranted();

    void showSetupNeeded();

    void setCheckOutVisible(boolean visible);

    void showShareAction();

    void showShareSheet(Booking booking);
}
