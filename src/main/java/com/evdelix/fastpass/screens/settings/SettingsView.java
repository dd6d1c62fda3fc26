/*
 * Lists what SettingsPresenter can tell the settings screen to do: show state or messages, open
 * other screens, toggle the keyless row and ask for confirmation.
 */
package com.evdelix.fastpass.screens.settings;

import app.mvp.MvpView;

/**
 * Settings screen
 */
public interface SettingsView extends MvpView {
    void showVersion(String version);
    /**
     * The arguments come in the same order that updateSettingsState gathers the states.
     */
    void showPermissionStates(boolean notificationsEnabled,
                              boolean locationPermissionGiven,
                              boolean bluetoothEnabled,
                              boolean locationServicesEnabled);
    void showError();
    void showKeylessRemoved();
    void showBluetoothDialog();
    void showClearKeylessDialog();
    void openWebPage(String url);
    void openProfile();
    void openLearnMore();
    void openFeedback();
    void openTerms();
    void setKeylessVisible(boolean visible);
    void openLocationSettings();
    void openDebugMenu();
    void openLoginSignup();
}
