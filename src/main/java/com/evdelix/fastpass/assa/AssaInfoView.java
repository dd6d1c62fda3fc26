/*
 * Contract through which AssaInfoPresenter passes the five display strings to the dialog.
 */
package com.evdelix.fastpass.assa;

import app.mvp.MvpView;

public interface AssaInfoView extends MvpView {
    void showInfo(String endpointId, String invitationCode, String keyName, String event, String code);
}
