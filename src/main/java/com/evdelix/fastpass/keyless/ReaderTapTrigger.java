/*
 * Acts as the tap-to-open trigger for the mobile-keys BLE API and records each opening outcome in
 * three shared preferences. The constructor registers the instance with a ReaderConnectionCallback
 * to receive reader connection events. An opened connection vibrates the device, and a closed or
 * failed one writes the last activity and code. A finished session writes the attempt time and
 * tells each TapSessionListener whether it succeeded. The preferences are static lazies exposed
 * through Companion, so all instances and readers share the same values.
 */
package com.evdelix.fastpass.keyless;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.prefs.Prefs;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;

import com.evdelix.fastpass.keyless.util.ByteArrayHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

@SuppressWarnings("deprecation")
public final class ReaderTapTrigger extends TapOpeningTrigger implements ReaderConnectionListener {

    private final Vibrator vibrator;
    private final List<TapSessionListener> listeners;
    private final Context context;

    private void vibrate() {

        if(vibrator != null) {

            // Above Android O a 500 ms VibrationEffect is used. On O and below it falls back to
            // the older vibrate(long) call, the reason the class suppresses deprecation warnings.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else {
                vibrator.vibrate(500);
            }
        }
    }

    public ReaderTapTrigger(Context context) {
        super(context);
        this.context = context;
        Object systemService = context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator = systemService instanceof Vibrator ? (Vibrator) systemService : null;
        listeners = new ArrayList<>();
        ReaderConnectionCallback callback = new ReaderConnectionCallback(context);
        callback.registerReceiver(this);
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult result) {

        // A missing result or payload records nothing, so the previous activity and code stay.
        if (result != null) {

            byte[] payload = result.getStatusPayload();

            if (payload != null) {

                OpeningStatus status = result.getOpeningStatus();

                // A result with a payload but no opening status is recorded as SUCCESS.
                if(status == null) status = OpeningStatus.SUCCESS;

                Companion.getLastUnlockActivity().setValue(status.toString());

                // The code has three shapes: "NO_PAYLOAD" when the payload holds no status, "UL_$"
                // plus the unlock status when it shows an unlock, and otherwise "DNU_" plus the
                // deny status.
                Companion.getLastUnlockCode().setValue(
                        !ByteArrayHelper.hasPayload(payload) ? "NO_PAYLOAD" :
                        ByteArrayHelper.didUnlock(payload) ?
                                "UL_$" + ByteArrayHelper.getUnlockStatus(payload) :
                                "DNU_" + ByteArrayHelper.getDenyStatus(payload)
                );
            }
        }
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType type, OpeningStatus status) {

        // The activity changes only when a status is given, but the code always becomes "FAILED".
        if (status != null) Companion.getLastUnlockActivity().setValue(status.toString());
        Companion.getLastUnlockCode().setValue("FAILED");
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType type) {

        vibrate();
    }

    @Override
    public void onReadersInRange() {

        MobileKeysApi api = MobileKeysApi.getInstance();
        // Readers are listed once, and the same list goes to every listener.
        List<Reader> readers = api.getReaderConnectionController().listReaders();

        for (TapSessionListener listener : listeners) {
            listener.onReadersFound(readers);
        }
    }

    @Override
    public void onSessionFinished(String sessionId, OpeningStatus openingStatus, OpeningType openingType) {
        // The base trigger handles the session first; recording and callbacks follow.
        super.onSessionFinished(sessionId, openingStatus, openingType);

        // A null status records no timestamp and calls no listener.
        if(openingStatus != null) {

            // Stores the attempt time in epoch milliseconds, replacing the default 0.
            Companion.getLastUnlockAttempt().setValue(System.currentTimeMillis());

            for (TapSessionListener listener : listeners) {

                if (openingStatus == OpeningStatus.SUCCESS) listener.onSessionSuccess();
                else listener.onSessionFailure();
            }
        }
    }

    public static final class Companion {

        private Companion() {}


        public final Prefs.StringPref getLastUnlockActivity() {
            return (Prefs.StringPref) lastUnlockActivity.getValue();
        }

        public final Prefs.LongPref getLastUnlockAttempt() {
            return (Prefs.LongPref) lastUnlockAttempt.getValue();
        }

        public final Prefs.StringPref getLastUnlockCode() {
            return (Prefs.StringPref) lastUnlockCode.getValue();
        }
    }

    /**
     * Each preference is built on the first call to its Companion getter, using the key and
     * default from its factory.
     */
    private static final Lazy lastUnlockAttempt = LazyKt.lazy(LastUnlockAttemptFactory.INSTANCE);
    private static final Lazy lastUnlockActivity = LazyKt.lazy(LastUnlockActivityFactory.INSTANCE);
    private static final Lazy lastUnlockCode = LazyKt.lazy(LastUnlockCodeFactory.INSTANCE);

    public static final Companion Companion = new Companion();
}
