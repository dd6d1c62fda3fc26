/*
 * A full-width view that slides into the dropdown stack and leaves on a timer or on tap. The
 * constructor registers it as waiting. After layout, it lifts itself by its own height and joins
 * the queue's active list, which animates it into place. show adds it to the container, attaches
 * the content and schedules dismissRunnable. That runnable removes it from the queue, fades and
 * slides it up, and then removeRunnable detaches it from the container.
 */
package app.dropdown;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.task.MainThread;
import app.log.Logger;
import ui.layout.LayoutHelper;

public class DropdownMessage extends RelativeLayout implements View.OnClickListener {
    /**
     * contentType and layoutResId together form the identity that matches compares against.
     */
    private Class<? extends DropdownContent> contentType;
    /**
     * Guards against a second run, for example a tap racing the timer, and stops restartTimer
     * after dismissal begins.
     */
    private boolean dismissing = false;
    private long messageId = DropdownCenter.getQueue().nextId();
    private int layoutResId = 0;
    /**
     * Kept so restartTimer can reschedule with the same delay that show used.
     */
    private long durationMs = 0;
    /**
     * Nulled after removal so that removeRunnable, whether called by dismiss or at the end of the
     * animation, only removes the view once.
     */
    private ViewGroup container;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (dismissing) {
                return;
            }
            dismissing = true;

            MainThread.cancel(dismissRunnable);

            // Target y one height above the current spot. Example: y 16 and height 60 give -44,
            // just off the top.
            float distance = getY() - getHeight();
            // Removed from the queue before animating, so the other messages restack while this
            // one fades.
            DropdownCenter.getQueue().remove(self());

            animate().alpha(0f).setDuration(300).withEndAction(removeRunnable).start();
            animate().y(distance).setDuration(300).start();
        }
    };

    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            if (container != null) {
                Log.d("DropdownMessage", "Tidy up! " + self());
                container.removeView(self());
                container = null;
            }
        }
    };

    public DropdownMessage(Context context, ViewGroup container) {
        super(context);
        this.container = container;

        // Add this to the queue of waiting messages
        DropdownCenter.getQueue().addWaiting(this);

        LayoutHelper.runAfterLayout(this, new Runnable() {
            @Override
            public void run() {
                // Starts the view one height above its laid-out spot, so the queue's setPosition
                // animates it down into view.
                setY(getY() - getHeight());
                DropdownCenter.getQueue().add(self());
            }
        });
    }

    private DropdownMessage self() {
        return this;
    }

    public void show(DropdownContent content) {
        // Requires a non-null container; the constructor's ViewGroup is the one used here.
        container.addView(this);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        // Null content leaves the duration at 0, so the dismiss runs as soon as the main thread
        // gets to it.
        long duration = 0;
        if (content != null) {
            content.attachTo(this);
            duration = content.getDuration();
            contentType = content.getClass();
            layoutResId = content.getLayoutRes();
        }

        this.durationMs = duration;

        MainThread.postDelayed(duration, dismissRunnable);
    }

    /**
     * Immediate removal with no animation. It does not touch the queue, so callers such as
     * clearAll clear the lists themselves.
     */
    public void dismiss() {
        MainThread.cancel(dismissRunnable);
        removeRunnable.run();
    }

    public boolean matches(DropdownContent content) {
        if (content == null) return false;

        // Exact class comparison, so a subclass never matches its parent's messages.
        if (content.getClass() != contentType) return false;

        return content.getLayoutRes() == layoutResId;
    }

    public void restartTimer() {
        if (dismissing) return;
        MainThread.cancel(dismissRunnable);
        MainThread.postDelayed(durationMs, dismissRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The click listener is tied to attachment and cleared on detach, so a tap dismisses only
        // while the message is on screen.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismissRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnClickListener(null);
    }

    /**
     * Animates to the absolute y the queue computed, over 300 ms.
     */
    public void setPosition(int y) {
        animate().y(y).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                Logger.error("END", getY());
            }
        }).start();
    }

    @Override
    public String toString() {
        return "[DropdownMessage " + messageId + "]";
    }
}
