/*
 * Lists the screen operations VideoPresenter drives, covering loading, playback control, seeking,
 * progress display, control visibility and closing, all implemented by VideoActivity on Android
 * views.
 */
package com.evdelix.fastpass.screens.video;

import app.mvp.MvpView;

public interface VideoScreen extends MvpView {

    void updatePlayPauseIcon(boolean isPlaying);

    void startPlayer();

    void requestPosition();

    void setVideoSource();

    void seekTo(int position);

    void showLoading(boolean isLoading);

    void showProgress(int position, int duration, boolean isTracking);

    void startVideo();

    void close();

    void setControlsVisible(boolean isVisible);

    void pausePlayer();

}
