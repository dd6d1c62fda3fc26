/*
 * Declares what the key-share waiting screen shows: loading, acceptance, failure, result dialogs.
 */
package com.evdelix.fastpass.screens.addkey;

import app.mvp.MvpView;

public interface AddKeyView2 extends MvpView {
    void navigateToAccepted();

    void setLoading(boolean loading);

    void showRequestFailed();

    void showResultDialog(boolean timedOut);
}
