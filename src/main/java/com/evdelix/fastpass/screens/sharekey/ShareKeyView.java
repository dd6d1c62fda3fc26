/*
 * Callbacks the share-request presenter uses to show a share prompt or close the screen.
 */
package com.evdelix.fastpass.screens.sharekey;

import com.evdelix.fastpass.model.keyless.Booking;

import app.mvp.MvpView;

public interface ShareKeyView extends MvpView {
    void close();

    void showShareKey(String uuid, String requesterName, Booking booking);
}
