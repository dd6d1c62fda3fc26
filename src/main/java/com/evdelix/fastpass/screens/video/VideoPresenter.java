/*
 * Drives the video screen through the flags playing, playRequested, tracking and resumeAfterSeek.
 * attach starts loading; onPlaybackPrepared starts playback and a single-thread scheduler that
 * asks the view for its position every 500 ms, with answers coming back through onPositionChanged.
 * onPause, onClosePressed and completion shut that scheduler down. A seek-bar drag that spans
 * completion restarts playback through onPlaybackPrepared. Controls hide themselves after
 * interaction unless the user has paused or is dragging.
 */
package com.evdelix.fastpass.screens.video;

import app.util.MainThreadUtil;
import app.mvp.BasePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The presentation logic that powers the functionality of {@link VideoActivity}
 */
public final class VideoPresenter extends BasePresenter<VideoScreen> {

    /**
     * Hides the controls only while playback runs, the user has not paused, and the seek bar is
     * not being dragged.
     */
    private final Runnable hideRunnable;
    private final Function0<Unit> positionTicker;
    private ScheduledExecutorService scheduler;
    private int duration;
    private int position;
    /**
     * True while the user has paused. playing stays true during a user pause, so code checks both
     * flags.
     */
    private boolean playRequested;
    /**
     * True from preparation until pause or completion. It decides whether ticks request a position
     * and whether play/pause toggles or reloads.
     */
    private boolean playing;
    /**
     * Set only when playback completes while the bar is being dragged. The seek that ends that
     * drag then restarts playback.
     */
    private boolean resumeAfterSeek;
    private boolean tracking;

    public VideoPresenter() {
        this.hideRunnable = new Runnable() {
            @Override
            public final void run() {
                if (playing && !playRequested && !isTracking()) {
                    VideoScreen screen = getView();
                    if (screen != null) {
                        screen.setControlsVisible(false);
                    }
                }
            }
        };
        // Runs on the scheduler thread and hands the position request over to the main thread
        this.positionTicker = new Function0<Unit>() {
            // Skips the request while stopped or user-paused, so the displayed position freezes
            // then.
            final Function0<Unit> positionPoster = new Function0<Unit>() {
                @Override
                public final Unit invoke() {
                    post();
                    return Unit.INSTANCE;
                }

                public final void post() {
                    if (playing && !playRequested) {
                        VideoScreen screen = getView();
                        if (screen != null) {
                            screen.requestPosition();
                        }
                    }
                }
            };

            @Override
            public final Unit invoke() {
                tick();
                return Unit.INSTANCE;
            }

            public final void tick() {
                MainThreadUtil.postBlock(this.positionPoster);
            }
        };
    }

    // Hides the controls 3 seconds after the last interaction
    private final void scheduleHideControls() {
        // Removing the pending run first is what makes the delay count from the latest call. For
        // example, taps at 0 s and 2 s hide the controls at 5 s.
        MainThreadUtil.removeRunnable(hideRunnable);
        MainThreadUtil.postDelayedRunnable(3000L, hideRunnable);
    }

    /**
     * Shows the spinner and sets the source. Preparing that source leads back to
     * onPlaybackPrepared through the activity.
     */
    private final void loadVideo() {
        VideoScreen view = getView();
        if (view != null) {
            view.showLoading(true);
            view.setVideoSource();
        }
    }

    @Override
    public void attach(VideoScreen view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.attach(view);
        // Loading begins as soon as a view attaches.
        loadVideo();
    }

    public final void onClosePressed() {
        // Stops polling and resets the flags before the screen finishes.
        onPause();
        VideoScreen view = getView();
        if (view != null) {
            view.close();
        }
    }

    public final void onPlayPausePressed() {
        // Before preparation, or after a pause or completion, pressing reloads the video instead
        // of toggling.
        if (playing) {
            VideoScreen view = getView();
            if (view != null) {
                // Flips playRequested. True after the flip means pause and false means resume; the
                // first press during playback therefore pauses.
                if (!(playRequested = !playRequested)) {
                    view.startPlayer();
                } else {
                    view.pausePlayer();
                }
                view.updatePlayPauseIcon(!playRequested);
            }
            scheduleHideControls();
        } else {
            loadVideo();
        }
    }

    public final void onPlayerPressed() {
        VideoScreen view = getView();
        if (view != null) {
            view.setControlsVisible(true);
        }
        scheduleHideControls();
    }

    public final void onPositionChanged(int position) {
        this.position = position;
        VideoScreen view = getView();
        if (view != null) {
            // Passing tracking keeps the bar still during a drag while the label still updates.
            view.showProgress(position, duration, tracking);
        }
    }

    public final void onProgressChanged(int pos) {
        VideoScreen view = getView();
        if (view != null) {
            view.showProgress(pos, duration, true);
        }
    }

    public final void onPlaybackCompleted() {
        playing = false;
        playRequested = false;
        // Reset so the next preparation shows progress from the start.
        position = 0;
        if (tracking) {
            resumeAfterSeek = true;
        }
        tracking = false;
        VideoScreen view = getView();
        if (view != null) {
            view.setControlsVisible(true);
            view.updatePlayPauseIcon(false);
            // Shows the full bar and the end time at completion.
            view.showProgress(duration, duration, false);
        }
        ScheduledExecutorService scheduledExecutorService = scheduler;
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the fixed-rate ticker. The next preparation creates a new
            // executor.
            scheduledExecutorService.shutdownNow();
        }
    }

    public final void onPlaybackPrepared(int duration) {
        this.duration = duration;
        playing = true;
        VideoScreen view = getView();
        if (view != null) {
            view.showLoading(false);
            view.updatePlayPauseIcon(true);
            view.showProgress(position, duration, false);
            view.startVideo();
            scheduleHideControls();
        }
        // Polls the playback position every 500 ms
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledExecutorService scheduledExecutorService2 = scheduledExecutorService;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        Function0<Unit> ticker = this.positionTicker;
        Object task = ticker;
        if (ticker != null) {
            task = new FunctionRunnable(ticker);
        }
        // With an initial delay of 0, the first position request goes out at once and then repeats
        // every 500 ms.
        scheduledExecutorService2.scheduleAtFixedRate((Runnable)task, 0L, 500L, timeUnit);
        // Kept so that pause, close and completion can shut it down.
        scheduler = (ScheduledExecutorService)scheduledExecutorService;
    }

    public final void onSeekStopped(int pos) {
        position = pos;
        VideoScreen view = getView();
        if (view != null) {
            view.seekTo(pos);
            if (resumeAfterSeek) {
                resumeAfterSeek = false;
                // Restarts playback and polling with the stored duration after a drag that
                // outlasted completion.
                onPlaybackPrepared(duration);
                view.updatePlayPauseIcon(true);
            }
        }
        scheduleHideControls();
    }

    public final boolean isTracking() {
        return tracking;
    }

    public final void setTracking(boolean z) {
        tracking = z;
    }

    public final void onPause() {
        playing = false;
        // Clearing playing makes the next play/pause press reload the source.
        playRequested = false;
        ScheduledExecutorService scheduledExecutorService = scheduler;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        VideoScreen view = getView();
        if (view != null) {
            view.showLoading(false);
            view.updatePlayPauseIcon(false);
        }
    }

}
