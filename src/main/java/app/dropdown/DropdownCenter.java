/*
 * Shows dropdown messages stacked at the top of an activity's window. show and showDelayed post a
 * runnable to the shared DropdownQueue's Handler. When it runs, that runnable builds a
 * DropdownMessage on the activity's decor root and hands it the content. Each message records
 * itself in the queue as waiting, then moves to the active list, and the queue restacks the active
 * messages whenever one is added or removed. Contents can also be parked with addPending and
 * flushed by showPending. setActivity clears every queued message when a different live activity
 * replaces the current one.
 */
package app.dropdown;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import app.gallery.screen.ScreenInfo;
import app.core.recycler.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DropdownCenter {
    /**
     * Eager singleton, so getInstance never has to create it lazily.
     */
    private static final DropdownCenter instance = new DropdownCenter();
    /**
     * Static and shared: DropdownMessage reaches the same queue through getQueue to register,
     * restack and draw ids.
     */
    private static final DropdownQueue queue = new DropdownQueue();
    /**
     * Weak so the center never keeps an Activity alive; getActivity yields null once it is
     * collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Each positive count makes one showPending call return without showing anything, and the
     * pending contents stay for the next call.
     */
    private int suppressCount = 0;

    private final ArrayList<DropdownContent> pendingContents = new ArrayList<>();

    private DropdownCenter() {

    }

    /**
     * Any exception from the window lookup or the cast is logged and turned into null.
     */
    private static ViewGroup getRootView2(Activity activity) {
        try {
            return (ViewGroup) activity.getWindow().getDecorView().getRootView();
        } catch (Exception e) {
            Log.e("DropdownCenter", "Error fetching root view!");
            return null;
        }
    }

    public static synchronized DropdownQueue getQueue() {
        return queue;
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public static synchronized DropdownCenter getInstance() {
        return instance;
    }

    public void addPending(DropdownContent content) {
        if (content != null) {
            pendingContents.add(content);
        }
    }

    /**
     * Passing null or the same activity keeps the queue; only a different, still-live previous
     * activity triggers clearAll.
     */
    public void setActivity(Activity activity) {
        final Activity oldActivity = getActivity();
        if (oldActivity != null && oldActivity != activity) {
            // Activities don't match, we need to clear all messages from this queue
            getQueue().clearAll();
        }

        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = null;
        }
    }

    public void show(Activity activity, DropdownContent content) {
        showDelayed(0, activity, content);
    }

    /**
     * A null activity or null content is dropped silently. The work is deferred to the queue's
     * Handler, so nothing is built until the delay passes.
     */
    public void showDelayed(long delay, Activity activity, DropdownContent content) {
        if (activity == null) {
            return;
        }

        if (content == null) {
            return;
        }

        getQueue().post(delay, new Runnable() {
            @Override
            public void run() {
                // Dedup applies only to dismiss-on-touch contents. A match means the same content
                // class and layout resource, active or still waiting, and it only gets its timer
                // extended.
                if (content.shouldDismissOnTouch()) {
                    // Make sure we don't have this as a waiting message first - no point creating content
                    DropdownMessage existing = getQueue().find(content);
                    if (existing != null) {
                        existing.restartTimer();
                        return;
                    }
                }

                Log.d("DropdownCenter", "Building message!");
                DropdownMessage message = new DropdownMessage(activity, getRootView2(activity));
                message.show(content);
            }
        });

    }

    /**
     * Example: with suppressCount 1 and two pending contents, the first call drops the count to 0
     * and shows nothing, and the second call posts both.
     */
    public void showPending(Activity activity) {
        if (suppressCount > 0) {
            suppressCount--;
            return;
        }

        for (DropdownContent content : pendingContents) {
            show(activity, content);
        }

        // Cleared after the loop, because removing entries inside the for-each would throw
        // ConcurrentModificationException.
        pendingContents.clear();
    }

    /**
     * activeMessages is ordered newest first and drives the stacking. waitingMessages holds
     * messages that are constructed but not yet laid out.
     */
    public static class DropdownQueue {
        private long nextId = 0;
        private ArrayList<DropdownMessage> activeMessages = new ArrayList<>();
        private ArrayList<DropdownMessage> waitingMessages = new ArrayList<>();
        private Handler handler;

        private int spacing;
        private int topOffset;

        public DropdownQueue() {
            // spacing is the 5dp gap between stacked messages, and topOffset is the y of the
            // topmost one.
            spacing = ViewHelper.dpToPx(5.0f);
            topOffset = ScreenInfo.getDefaultSpacing();

            // A Handler built without a Looper binds to the looper of the thread creating the
            // queue, here whichever thread first loads DropdownCenter.
            handler = new Handler();
        }

        /**
         * A message calls this once its first layout is done. It moves to the front of the active
         * list, so the relayout puts it on top and pushes older ones down.
         */
        public void add(DropdownMessage message) {
            Log.d("DropdownCenter", "Message created " + message);
            if (waitingMessages.contains(message)) {
                waitingMessages.remove(message);
            }
            activeMessages.add(0, message);
            layoutMessages();
        }

        /**
         * DropdownMessage.dismiss never calls back into the queue, so the lists are not modified
         * while they are iterated; they are emptied afterwards.
         */
        public void clearAll() {
            for (DropdownMessage message : activeMessages) {
                message.dismiss();
            }

            for (DropdownMessage message : waitingMessages) {
                message.dismiss();
            }


            activeMessages.clear();
            waitingMessages.clear();
        }

        /**
         * Called by a message as its dismiss animation starts, so the remaining messages slide up
         * to close the gap at once.
         */
        public void remove(DropdownMessage message) {
            Log.d("DropdownCenter", "Message finished " + message);
            activeMessages.remove(message);

            if (waitingMessages.contains(message)) {
                waitingMessages.remove(message);
            }

            layoutMessages();
        }

        /**
         * Active messages are searched before waiting ones, and the first match wins. Matching
         * compares content class and layout resource, not instances.
         */
        public DropdownMessage find(DropdownContent content) {
            for (DropdownMessage msg : activeMessages) {
                if (msg.matches(content)) {
                    return msg;
                }
            }

            for (DropdownMessage msg : waitingMessages) {
                if (msg.matches(content)) {
                    return msg;
                }
            }

            return null;
        }

        public void post(long delay, Runnable callback) {
            if (delay == 0) {
                handler.post(callback);
            } else {
                handler.postDelayed(callback, delay);
            }
        }

        public void addWaiting(DropdownMessage message) {
            waitingMessages.add(message);
        }

        /**
         * Positions are in pixels. Example: topOffset 16, spacing 10 and heights 60 then 40 give y
         * values 16 and 86.
         */
        public void layoutMessages() {
            int offset = topOffset;

            for (DropdownMessage msg : activeMessages) {
                msg.setPosition(offset);
                offset += spacing + msg.getHeight();
            }
        }

        /**
         * Post-increment, so the first id handed out is 0.
         */
        public long nextId() {
            long id = nextId;
            nextId++;
            return id;
        }
    }
}
