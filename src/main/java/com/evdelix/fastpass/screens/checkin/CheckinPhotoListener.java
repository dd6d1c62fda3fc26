/*
 * Callback contract for a photo step: it receives the saved photo file, or a cancel.
 */
package com.evdelix.fastpass.screens.checkin;

import app.mvp.MvpView;

import java.io.File;

public interface CheckinPhotoListener extends MvpView {
    void onPhotoSaved(File file);
    void onCancel();
}
