/*
 * Callbacks the email-share presenter uses to report validation, loading state and a completed
 * invitation.
 */
package com.evdelix.fastpass.screens.sharekey;

import app.mvp.MvpView;

public interface ShareEmailView extends MvpView {
    void notifyShared(String email);

    void setLoading(boolean loading);

    void showInvalid(boolean nameInvalid, boolean emailInvalid);
}
