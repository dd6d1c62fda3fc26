/*
 * Hosts a full-screen VideoView that plays a raw video resource, and forwards user and player
 * events to VideoPresenter, which decides what the screen shows. Taps on the video, the close
 * button and the play/pause button reach the presenter through function-reference wrappers, and
 * seek-bar drags arrive through the SeekBar listener methods. The MediaPlayer handed over in
 * onPrepared is kept and used for pause, resume and seek, so those calls do nothing before
 * preparation. Views are looked up by id once and then cached in findCachedView.
 */
package com.evdelix.fastpass.screens.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.base.BaseMvpActivity;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import app.ui.host.StatusBarKt;

import d.g.c.view.ViewKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import nz.co.skycity.R;

/**
 * Full-screen player for the bundled keyless how-to-use video.
 */
public final class VideoActivity extends BaseMvpActivity<VideoScreen, VideoPresenter>
    implements VideoScreen, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Maps a view id to its View. It is created lazily in findCachedView and never cleared, so
     * entries stay tied to the layout set in onCreate.
     */
    private HashMap _$_findViewCache;
    /**
     * Set in onPrepared. Until then it is null, which makes startPlayer, pausePlayer and seekTo
     * no-ops.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected VideoPresenter createPresenter() {
        return new VideoPresenter();
    }

    @Override
    public void updatePlayPauseIcon(boolean isPlaying) {
        ((AppCompatImageView)findCachedView(ResourceIds.videoPlayPause)).setImageResource(isPlaying ?
            R.drawable.ic_pause :
            R.drawable.ic_play);
    }

    @Override
    public void startPlayer() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void requestPosition() {
        VideoPresenter presenter = getPresenter();
        VideoView videoPlayer = (VideoView)findCachedView(ResourceIds.videoPlayer);
        Intrinsics.checkNotNullExpressionValue(videoPlayer, "videoPlayer");
        presenter.onPositionChanged(videoPlayer.getCurrentPosition());
    }

    @Override
    public void setVideoSource() {
        VideoView videoPlayer = (VideoView)findCachedView(ResourceIds.videoPlayer);
        // This URI names the raw resource keyless_how_to_use inside this app's own package. Once
        // the source is prepared, onPrepared fires.
        videoPlayer.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/keyless_how_to_use"));
    }

    @Override
    public void seekTo(int position) {
        // Android 8.0 (API 26) added seekTo with a mode. SEEK_CLOSEST lands on the exact frame
        // rather than a nearby sync frame, and older devices use the default seek.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            }
        } else {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        ProgressBar videoLoading = (ProgressBar)findCachedView(ResourceIds.videoLoading);
        Intrinsics.checkNotNullExpressionValue(videoLoading, "videoLoading");
        ViewKt.setVisible(videoLoading, isLoading);
    }

    @Override
    public void showProgress(int position, int duration, boolean isTracking) {
        // While the user drags, the bar itself is left alone so a polled position cannot pull the
        // thumb away from the finger; only the text below updates.
        if (!isTracking) {
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar)findCachedView(ResourceIds.videoProgressBar);
            Intrinsics.checkNotNullExpressionValue(appCompatSeekBar, "videoProgressBar");
            appCompatSeekBar.setProgress(position);
            AppCompatSeekBar videoProgressBar = (AppCompatSeekBar)findCachedView(ResourceIds.videoProgressBar);
            Intrinsics.checkNotNullExpressionValue(videoProgressBar, "videoProgressBar");
            // The max is the duration in milliseconds, so progress and position share one scale.
            // For example, position 45000 of 90000 puts the thumb halfway.
            videoProgressBar.setMax(duration);
        }
        AppCompatTextView videoProgress = (AppCompatTextView)findCachedView(ResourceIds.videoProgress);
        Intrinsics.checkNotNullExpressionValue(videoProgress, "videoProgress");
        // The label reads "position / duration", with each value passed through formatDuration.
        videoProgress.setText(
            ViewExtensionsKt.formatDuration(position) + " / " + ViewExtensionsKt.formatDuration(duration)
        );
    }

    @Override
    public void startVideo() {
        ((VideoView)findCachedView(ResourceIds.videoPlayer)).start();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setControlsVisible(boolean isVisible) {
        RelativeLayout videoControlsContainer = (RelativeLayout)findCachedView(ResourceIds.videoControlsContainer);
        Intrinsics.checkNotNullExpressionValue(videoControlsContainer, "videoControlsContainer");
        ViewKt.setVisible(videoControlsContainer, isVisible);
        // When the controls are hidden, the fullscreen system UI flag is applied again so the
        // status bar leaves with them. Showing the controls leaves system UI untouched.
        if (!isVisible) {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        }
    }

    @Override
    public void pausePlayer() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The presenter resets its state, shows the controls and stops polling.
        getPresenter().onPlaybackCompleted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Window window = getWindow();
        if (window != null) {
            // The window flag and the decor view's system UI flag below both request fullscreen
            // before any controls appear.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Window window2 = getWindow();
        if (window2 != null) {
            View decorView = window2.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        StatusBarKt.styleClearStatusBar(this, false, 0.2f);

        ((VideoView)findCachedView(ResourceIds.videoPlayer)).setOnCompletionListener(this);
        ((VideoView)findCachedView(ResourceIds.videoPlayer)).setOnPreparedListener(this);

        VideoView videoPlayer = (VideoView)findCachedView(ResourceIds.videoPlayer);
        Intrinsics.checkNotNullExpressionValue(videoPlayer, "videoPlayer");
        // A tap on the video surface reveals the controls and restarts their hide countdown.
        ViewKt.setOnClick(videoPlayer, new PlayerPressedAction(getPresenter()));

        AppCompatImageView videoClose = (AppCompatImageView)findCachedView(ResourceIds.videoClose);
        Intrinsics.checkNotNullExpressionValue(videoClose, "videoClose");
        ViewKt.setOnClick(videoClose, new ClosePressedAction(getPresenter()));

        AppCompatImageView videoPlayPause = (AppCompatImageView)findCachedView(ResourceIds.videoPlayPause);
        Intrinsics.checkNotNullExpressionValue(videoPlayPause, "videoPlayPause");
        ViewKt.setOnClick(videoPlayPause, new PlayPausePressedAction(getPresenter()));

        ((AppCompatSeekBar)findCachedView(ResourceIds.videoProgressBar)).setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter marks playback stopped and shuts its ticker down, so no position requests
        // reach a screen that is no longer in front.
        getPresenter().onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is stored before the presenter is told, so later seek, pause and resume calls
        // reach it. A null player reports duration 0.
        this.mediaPlayer = mp;
        getPresenter().onPlaybackPrepared(mp != null ? mp.getDuration() : 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any progress change, including those caused by showProgress's own setProgress, refreshes
        // only the text, because the presenter passes isTracking true and the bar is not written
        // back.
        getPresenter().onProgressChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While tracking, polled positions update the label but not the bar.
        getPresenter().setTracking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Tracking is cleared before seeking so the next polled position moves the bar again. The
        // bar's final progress is the seek target in milliseconds.
        if (seekBar != null) {
            int progress = seekBar.getProgress();
            VideoPresenter presenter = getPresenter();
            presenter.setTracking(false);
            presenter.onSeekStopped(progress);
        }
    }

    /**
     * Looks each id up once and caches the result. An id with no view caches null, which the get
     * check treats as not cached, so findViewById runs again on the next call.
     */
    public View findCachedView(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View)_$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

}
