package nz.co.skycity.stays;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.api.json.JsonObjectWrapper;
import app.session.SessionHelper;
import app.api.ResponseCallback;

import nz.co.skycity.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Base of the stays tests: the seed user is signed in through the app's own session call. */
public abstract class StaysTest extends AppTest {
    protected static final String BOOKING = "SKY123456";

    @Before
    public void signIn() {
        final boolean[] ok = new boolean[1];
        SessionHelper.login("alex@skycity.test", "Passw0rd!", new ResponseCallback() {
            @Override
            public void onResult(boolean success, int code, String message, String id, JsonObjectWrapper response) {
                ok[0] = success;
            }
        });
        for (int i = 0; i < 10 && !ok[0]; i++) {
            idle(1);
        }
        assertTrue("signed in", ok[0]);
    }

    /** Starts the keyless services the app asked Android to start (the others are not part of these jobs). */
    @SuppressWarnings("unchecked")
    protected static void runKeylessServices() throws ClassNotFoundException {
        for (int pass = 0; pass < 2; pass++) {
        java.util.List<Intent> started = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
        }
        for (Intent each : started) {
            String name = each.getComponent().getClassName();
            if (name.startsWith("com.evdelix.fastpass.keyless.Assa")) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(name), each).create().startCommand(0, 1);
            }
        }
        idle(1);
        }
    }

    /** Idles until the condition holds, up to the given seconds (background HTTP and PubNub take their time). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        return condition.getAsBoolean();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1);
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
