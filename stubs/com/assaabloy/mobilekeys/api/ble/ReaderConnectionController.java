// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.ReaderConnectionController.
// There is no radio: while foreground scanning runs, a reader is "in range" for each key of the endpoint that is
// valid now. presentAtReader (stand-in hook, called by a test as the user holding the phone at the lock): the
// connection to the first reader in range opens, the lock reports its status payload and the opening triggers get
// onSessionFinished. The scanning notification is posted while scanning runs, as the SDK's foreground service does.
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReaderConnectionController {
    private static final int SCANNING_NOTIFICATION_ID = 0x4D4B;
    private static final List<ReaderConnectionListener> listeners = new CopyOnWriteArrayList<>();

    private final MobileKeys mobileKeys;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ScanConfiguration scanConfiguration;
    private boolean hceEnabled;
    private boolean scanning;
    private final List<Reader> readersInRange = new ArrayList<>();

    public ReaderConnectionController(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    static void addListener(ReaderConnectionListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void configure(Context context, ScanConfiguration scanConfiguration) {
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    public synchronized void enableHce() {
        hceEnabled = true;
    }

    public void startForegroundScanning(Notification notification) {
        synchronized (this) {
            scanning = true;
            readersInRange.clear();
            long now = System.currentTimeMillis();
            for (MobileKey key : mobileKeys.listLorvoTor()) {
                if (key.isActivated() && key.getBeginDate().getTimeInMillis() <= now && now < key.getEndDate().getTimeInMillis()) {
                    readersInRange.add(new Reader(key.getLabel()));
                }
            }
        }
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) manager.notify(SCANNING_NOTIFICATION_ID, notification);
    }

    /**
     * Stand-in hook: the phone is held at the lock. With a reader in range (scanning, a valid key) the listeners hear
     * of it on the main thread and the lock answers with lockStatus (byte 0: 1 opened, byte 1: status code).
     * Returns false when no reader is in range.
     */
    public boolean presentAtReader(final byte[] lockStatus) {
        final Reader reader;
        synchronized (this) {
            reader = scanning && !readersInRange.isEmpty() ? readersInRange.get(0) : null;
        }
        if (reader == null) return false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReaderConnectionListener listener : listeners) listener.onReadersInRange();
                open(reader, lockStatus);
            }
        });
        return true;
    }

    public void stopScanning() {
        synchronized (this) {
            scanning = false;
            readersInRange.clear();
        }
        if (context == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(SCANNING_NOTIFICATION_ID);
    }

    public synchronized List<Reader> listReaders() {
        return new ArrayList<>(readersInRange);
    }

    private void open(Reader reader, byte[] lockStatus) {
        String sessionId = UUID.randomUUID().toString();
        for (ReaderConnectionListener listener : listeners) listener.onReaderConnectionOpened(reader, OpeningType.MOTION);
        OpeningResult result = new OpeningResult(OpeningStatus.SUCCESS, lockStatus);
        for (ReaderConnectionListener listener : listeners) listener.onReaderConnectionClosed(reader, result);
        if (scanConfiguration != null) {
            for (TapOpeningTrigger trigger : scanConfiguration.getOpeningTriggers()) {
                if (trigger != null) trigger.onSessionFinished(sessionId, OpeningStatus.SUCCESS, OpeningType.MOTION);
            }
        }
    }
}
