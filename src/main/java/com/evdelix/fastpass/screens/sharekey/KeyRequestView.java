/*
 * Callbacks the key-request presenter uses to drive its dialog: loading state, requester name,
 * final result and error.
 */
package com.evdelix.fastpass.screens.sharekey;

import app.mvp.MvpView;

public interface KeyRequestView
    extends MvpView
{
    void onShareResult(boolean z, String str);

    void setLoading(boolean z);

    void showRequestError();

    void showRequesterName(String str);
}
