/*
 * Vertical ScrollView that reports its offset and a derived scroll state to a ListScrollTracker
 * and lets an outside touch listener claim touch events. Every scroll change cancels and reposts a
 * 100 ms reset, so the state returns to idle only after 100 ms without scrolling. A fling marks
 * the state as settling, which scroll changes don't downgrade to dragging. The touch listener runs
 * first in dispatchTouchEvent; when it claims the event, interception and the view's own touch
 * handling both decline it.
 */
package com.evdelix.toolkit.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.core.task.MainThread;
import ui.scroll.ListScrollTracker;
import app.util2.WeakHolder;

public class RoamScrollView extends ScrollView {

    /**
     * Resets the scrollState back to Idle after a given time
     */
    private final Runnable scrollStateResetter = new Runnable() {
        @Override
        public void run() {
            setScrollState(0);
        }
    };

    {
        touchListeners = new WeakHolder<>();
        scrollListeners = new WeakHolder<>();
    }

    private final WeakHolder<OnTouchListener> touchListeners;

    private final WeakHolder<ListScrollTracker> scrollListeners;

    /**
     * The touch listener's result for the current event, set in dispatchTouchEvent and read by the
     * handlers later in the same dispatch.
     */
    private boolean touchConsumed = false;

    // 0 idle, 1 dragging, 2 settling; -1 before the first change
    private int scrollState = -1;

    public RoamScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Repeated states are dropped, so the tracker hears each change once, with a null list
     * argument.
     */
    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        ListScrollTracker scrollListener = scrollListeners.get();
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(null, newState);
        }
    }

    private void setup(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        OnTouchListener listener = touchListeners.get();
        if (listener != null) {
            // The listener runs before the view's own handling, not through the wrapper that
            // setOnTouchListener passes to super.
            touchConsumed = listener.onTouch(this, ev);
        } else {
            touchConsumed = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // Settling is set before the fling so the scroll changes it causes keep state 2 until the
        // idle reset.
        setScrollState(2);
        super.fling(velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A claimed event is not intercepted, so no ScrollView drag starts from it.
        if (touchConsumed) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        ListScrollTracker scrollListener = scrollListeners.get();
        if (scrollListener != null) {
            // t is the new vertical scroll offset.
            scrollListener.updateOffset(this, t);
        }
        // Example: changes arriving every 16 ms keep pushing the reset back; it fires 100 ms after
        // the last one.
        MainThread.cancel(scrollStateResetter);
        if (scrollState != 2) {
            setScrollState(1);
        }
        super.onScrollChanged(l, t, oldl, oldt);
        MainThread.postDelayed(100L, scrollStateResetter);
    }

    // Ensures touch is intercepted by a parent
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchConsumed) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(ListScrollTracker scrollTracker) {
        // Only one tracker is held; setting another replaces it.
        this.scrollListeners.set(scrollTracker);
    }

    // Ensures another event consumer is notified first
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListeners.set(listener);
        // The wrapper doesn't call the listener again, because dispatchTouchEvent already did. It
        // reports a claim only while this listener is still the current one. Passing null clears
        // both.
        super.setOnTouchListener(listener == null ? null : new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener == touchListeners.get() && touchConsumed;
            }
        });
    }
}
