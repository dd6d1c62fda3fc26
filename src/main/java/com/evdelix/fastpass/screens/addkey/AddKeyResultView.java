/*
 * Declares the result screen's actions: closing, toggling enabled, showing a rejection.
 */
package com.evdelix.fastpass.screens.addkey;

import app.mvp.MvpView;

public interface AddKeyResultView extends MvpView {
    void close();

    void setEnabled(boolean enabled);

    void showRejection();
}
