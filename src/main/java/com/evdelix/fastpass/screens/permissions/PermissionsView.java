/*
 * The calls PermissionsPresenter makes on its screen: finish it, show either prompt, or redraw the
 * three permission rows.
 */
package com.evdelix.fastpass.screens.permissions;

import app.mvp.MvpView;

public interface PermissionsView extends MvpView {
    void finish();

    void showBluetoothPrompt();

    void showNotificationPrompt();

    void showPermissions(boolean bluetooth, boolean notifications, boolean location);
}
