/*
 * Loads the device's images on a background thread into one shared list, newest first, internal
 * storage before external. `start3` stops any earlier LoadTask by clearing its running flag and
 * starts a fresh one. Each task stores itself in a ThreadLocal, so `loadPhotos` checks the flag of
 * the task on its own thread. `getOrCreate` keeps Photo objects per storage and id, so a reload
 * reuses them. Listener callbacks are posted to the main looper. `getCount` and `getPhoto` lock
 * the same list the loader appends to.
 */
package app.camera;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LongSparseArray;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader {
    private final Context appContext;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LongSparseArray<Photo> internalPhotos = new LongSparseArray<>();
    private final LongSparseArray<Photo> externalPhotos = new LongSparseArray<>();
    private final List<Photo> photos = new ArrayList<>();
    private int updateInterval = 4;
    private Listener listener;
    private LoadTask loader;
    /**
     * Lets a superseded task read its own running flag rather than that of the task now stored in
     * `loader`.
     */
    private final ThreadLocal<LoadTask> currentTask = new ThreadLocal<>();

    public PhotoLoader(Context context, Listener listener) {
        this.listener = listener;
        this.appContext = context.getApplicationContext();
    }

    /**
     * Synchronized because an old and a new task can overlap briefly after a restart; the lock
     * keeps one Photo per id.
     */
    private synchronized Photo getOrCreate(long id, boolean internal) {
        LongSparseArray<Photo> map = internal
            ? internalPhotos
            : externalPhotos;
        Photo p = map.get(id);
        if (p == null) {
            map.put(id, p = new Photo(id, internal, appContext));
        }
        return p;
    }

    private void loadPhotos(Uri media, boolean internal) {
        final String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_ADDED};
        // Rows come newest first by DATE_ADDED.
        Cursor cursor = appContext.getContentResolver().query(media, projection, null, null, "date_added DESC");
        if (cursor == null) {
            Logger.error("Error loading cursor for", media);
            return;
        } else if (cursor.getCount() == 0) {
            Logger.error("No rows for cursor", media);
            cursor.close();
            return;
        }
        Logger.debug("Cursor loaded for", media, cursor.getColumnCount(), cursor.getCount());
        int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        cursor.moveToFirst();

        // `i` counts rows. An update is posted when `i % updateInterval` is 0 before the
        // increment: with 4, after rows 0, 4, 8 and so on.
        int i = 0;
        while (true) {
            long id = cursor.getLong(idColumn);
            Photo p = getOrCreate(id, internal);
            // Rows whose file is gone or that have no thumbnail are skipped, not added.
            if (!p.checkExists()) {
                Logger.error("Photo", id, "no longer exists, ignoring");
            } else if (!p.hasThumbnail()) {
                Logger.error("Photo", id, "has no thumb, ignoring");
            } else synchronized (photos) {
                photos.add(p);
            }
            if (currentTask.get().running && ((i++) % updateInterval == 0)) {
                notifyUpdate();
            }
            // Ends after the last row, or as soon as this task has been stopped.
            if (!currentTask.get().running || !cursor.moveToNext()) break;
        }
        // A final update shows rows added since the last periodic one; a stopped task posts none.
        if (currentTask.get().running) notifyUpdate();
        cursor.close();
    }

    private void notifyError(final String message) {
        if (listener == null) return;
        handler.post(new Runnable() {
            public void run() {
                listener.onError(message);
            }
        });
    }

    private void notifyUpdate() {
        if (listener == null) return;
        handler.post(new Runnable() {
            public void run() {
                listener.onUpdate();
            }
        });
    }

    /**
     * The index must be below `getCount()`; the list can change between the two calls.
     */
    public Photo getPhoto(int i) {
        synchronized (photos) {
            return photos.get(i);
        }
    }

    /**
     * The previous task is not interrupted; it stops at its next flag check.
     */
    public void start3() {
        if (loader != null) {
            loader.running = false;
        }
        loader = new LoadTask();
        new Thread(loader).start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        synchronized (photos) {
            return photos.size();
        }
    }

    /**
     * Only signals the task; its loop exits at the next row.
     */
    public void stop() {
        if (loader != null) loader.running = false;
    }

    public interface Listener {
        void onUpdate();

        void onError(String message);
    }

    private final class LoadTask implements Runnable {
        /**
         * Volatile so a write from the caller's thread is seen by the loader thread.
         */
        private volatile boolean running = true;

        public void run() {
            currentTask.set(this);
            try {
                // Waits 300 ms before clearing the list and querying; an interruption just ends
                // the wait early.
                Thread.sleep(300);
            } catch (InterruptedException ignore) {
            }

            synchronized (photos) {
                photos.clear();
            }
            // Any exception is reported to the listener, on the main thread, with its message.
            try {
                if (running) loadPhotos(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true);
                if (running) loadPhotos(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e.getMessage());
            }
        }
    }
}
