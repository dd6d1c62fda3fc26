/*
 * Contract between KeyInfoPresenter and the screen it drives: the presenter calls these methods to
 * show data, toggle the spinner and share button, open dialogs or screens, and close.
 * KeyInfoActivity implements it.
 */
package com.evdelix.fastpass.screens.keyinfo;

import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import app.mvp.MvpView;

import java.util.List;

public interface KeyInfoView extends MvpView {
    void close();

    void openShareKey(Booking booking, Device device);

    void openShareScreen(Booking booking);

    void setLoading(boolean loading);

    void setShareVisible(boolean visible);

    void showKeyInfo(KeyInfoData keyInfoData, List<GeneralAccessData> generalAccess, List<SharedAccessData> sharedPeople);

    void showShareLimitDialog();
}
