/*
 * Screen callbacks the key presenter drives: input error flags, loading state, success navigation,
 * and one message per failure.
 */
package com.evdelix.fastpass.screens.addkey;

import app.mvp.MvpView;

public interface AddKeyView extends MvpView {
    void showInputErrors(boolean nameInvalid, boolean codeInvalid);
    void showUnknownError();
    void navigateToSuccess();
    void setLoading(boolean loading);
    void showTooManyAttempts();
    void showKeyNotFound();
    void showAlreadyShared();
}
