/*
 * Keeps one process-wide registry of keyboard listeners held through weak references and relays
 * keyboard height changes to them. attachTo inserts a KeyboardDetectorView at index 0 of an
 * activity's content frame; that view's layout callback calls onLayoutChanged, which forwards to
 * notifyListeners only when the keyboard height differs from the last one passed on. Entries whose
 * listeners were garbage collected or removed are purged before each lookup and notification. A
 * listener therefore needs no unregistering, though removeListener drops its entry at once.
 */
package app.keyboard2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.core.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 键盘监听中心类
 *
 * <p>PROVIDE INFORMATION ABOUT KEYOBRD TO REGISTERED HANDLERS</p>
 *
 */
public class KeyboardCenter {

    private static final KeyboardCenter INSTANCE = new KeyboardCenter();
    private final ArrayList<ListenerRef> listeners = new ArrayList<>();
    /**
     * Last keyboard height passed on; it starts at 0, so a first layout reporting height 0
     * produces no notification.
     */
    private int lastHeight = 0;

    private KeyboardCenter() {
    }

    /*------------------------------- PRIVATE FUNCTIONS -------------------------------*/

    private int indexOfListener(KeyboardListener listener) {
        // Dead entries are dropped first so the returned index refers to the list that callers
        // then read and remove from.
        this.purgeDeadListeners();

        for (int i = 0; i < this.listeners.size(); i++) {
            ListenerRef listenerRef = this.listeners.get(i);
            // Matching is by identity with the weak referent, so two equal but distinct listener
            // objects each get their own entry.
            if (listenerRef.refersTo(listener)) {
                return i;
            }
        }

        return -1;
    }

    // 清除已被销毁的引用
    private void purgeDeadListeners() {
        // The index advances only when nothing was removed, because a removal shifts the next
        // element into slot i.
        synchronized (this.listeners) {
            int i = 0;
            while (i < this.listeners.size()) {
                ListenerRef listener = this.listeners.get(i);
                if (listener.isCleared()) {
                    this.listeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /*------------------------------- GETTERS -------------------------------*/

    public static synchronized KeyboardCenter getInstance() {
        return KeyboardCenter.INSTANCE;
    }

    /*------------------------------- MAIN FUNCTIONS -------------------------------*/

    /**
     * 添加侦听器
     *
     * @param listener 侦听器
     */
    public void addListener(KeyboardListener listener) {
        synchronized (this.listeners) {
            // indexOfListener locks the same list again; Java monitors are reentrant, so the
            // nested lock does not block. A listener already present is not added a second time.
            if (this.indexOfListener(listener) == -1) {
                this.listeners.add(new ListenerRef(listener));
            }
        }
    }

    // 通知所有侦听器
    public void notifyListeners(boolean up, int height, int bodySize) {
        this.purgeDeadListeners();

        synchronized (this.listeners) {
            // 通知所有侦听器
            for (ListenerRef listenerRef : this.listeners) {
                // The referent can be collected after the purge above, so it is checked for null
                // before use.
                KeyboardListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onKeyboardChanged(up, height, bodySize);
                }
            }
        }
    }

    // 附加到
    public void attachTo(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);

        if (content == null) {
            Log.e("KeyboardCenter", "Cannot insert detector: null view");
            return;
        }

        // Every KeyboardDetectorView sets this id on itself, so finding it means this content
        // already has a detector.
        View existingView = content.findViewById(ViewIds.viewId);

        if (existingView != null) {
            Log.i("KeyboardCenter", "This content already has a detector!!");
            return;
        }

        // 起始位置
        content.addView(new KeyboardDetectorView(activity.getApplicationContext()), 0);
    }

    public void onLayoutChanged(KeyboardDetectorView detectorView, boolean panning, int panningHeight, int resizingHeight) {
        // Example: reported heights 0, 400, 400, 0 notify only for 400 and then for 0; the first 0
        // and the repeated 400 match lastHeight and are skipped.
        if (detectorView != null && this.lastHeight != panningHeight) {
            this.lastHeight = panningHeight;

            this.notifyListeners(panning, panningHeight, resizingHeight);
        }
    }

    /**
     * 删除侦听器
     *
     * @param listener 侦听器
     */
    public void removeListener(KeyboardListener listener) {
        synchronized (this.listeners) {
            int index = this.indexOfListener(listener);

            if (index != -1) {
                ListenerRef listenerClass = this.listeners.get(index);

                this.listeners.get(index).clear();
                this.listeners.remove(listenerClass);
            }
        }
    }

    // 侦听器引用
    private static class ListenerRef {

        private WeakReference<KeyboardListener> listener;

        public ListenerRef(KeyboardListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        /**
         * Drops the weak reference itself, so get returns null and isCleared reports true from now
         * on.
         */
        public ListenerRef clear() {
            this.listener = null;
            return this;
        }

        public KeyboardListener get() {
            return this.listener == null ? null : this.listener.get();
        }

        public boolean isCleared() {
            // True both after clear and once the listener has been garbage collected;
            // purgeDeadListeners removes such entries.
            return this.listener == null || this.listener.get() == null;
        }

        public boolean refersTo(KeyboardListener listener2) {
            // A cleared entry never matches, even when asked about null.
            return this.listener == null ? false : listener2 == this.listener.get();
        }

    }

}
