/*
 * Screen callbacks for the phone key presenter: name and phone errors, loading, success, and
 * failure messages, including free text.
 */
package com.evdelix.fastpass.screens.addkey;

import app.mvp.MvpView;

public interface AddPhoneKeyView extends MvpView {
    void showAlreadyShared();
    void showErrorMessage(String msg);
    void showPhoneInvalid();
    void navigateToSuccess();
    void setLoading(boolean loading);
    void showUnknownError();
    void showKeyNotFound();
    void showNameInvalid();
}
