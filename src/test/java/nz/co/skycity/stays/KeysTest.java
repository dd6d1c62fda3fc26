/*
 * Shared helpers for tests that need the seed stay checked in with its keys. checkedIn and
 * waitForKeys poll while running the keyless services. started and open take the activity the app
 * asked to start from the application's queue and build it at a fixed size. tap, inDialog and
 * layout reach views in rows built in code and in dialogs. setBooking changes the stored booking,
 * so tests call it before checkedIn or openStay to make the screens read the changed booking.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.model.keyless.ActiveKey;

import io.realm.Realm;

import nz.co.skycity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the check-out, key info and sharing tests: the seed stay, checked in, with its keys on the phone. */
public abstract class KeysTest extends StaysTest {

    /** The stay page after checking in, once the keys are on the phone. */
    protected static Activity checkedIn() throws Exception {
        Activity main = openStay();
        click(main, R.id.stayCheckIn);
        // The services run only once here; unlike waitForKeys, the wait below reads the state text
        // without running them again.
        runKeylessServices();
        assertTrue(waitFor(() -> "Check out".equals(((TextView) main.findViewById(R.id.stayCheckInState)).getText().toString()), 20));
        return main;
    }

    /** Waits until the keyless sync has stored the stay's keys on the phone. */
    protected static void waitForKeys() {
        assertTrue("keys", waitFor(() -> {
            runKeylessServices();
            // Any stored key is enough; the count is not tied to a particular stay.
            return Realm.getDefaultInstance().where(ActiveKey.class).count() > 0;
        }, 20));
    }

    /** Taps the view, or the nearest parent that takes taps (rows built in code listen on a parent). */
    protected static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The click goes to the view the loop settled on, which may be an ancestor of the view
        // passed in.
        view.performClick();
        idle(1);
    }

    /** The intent of the activity the app asked to start, skipping others. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        // A null intent means the queue ran out without a match.
        assertTrue(type.getSimpleName() + " started", intent != null);
        return intent;
    }

    /** Starts the activity the app asked for, laid out on a phone-sized screen. */
    protected static <T extends Activity> T open(Class<T> type) {
        // The started intent is passed on, so the activity receives the extras the app put on it.
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle(1);
        layout(activity);
        return activity;
    }

    /** Taps the link as Android starts it (the app's link handler), then opens the main screen it asks for. */
    protected static Activity tapLink(String link) {
        Robolectric.buildActivity(com.evdelix.fastpass.util.deeplink.DeeplinkHandler.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup();
        idle(1);
        return open(com.evdelix.fastpass.screens.main.MainActivity.class);
    }

    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 1080 by 1920 gives every view a size;
        // the helpers call this after a screen changes so that lookups see its new views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(1);
    }

    /** The view showing the text in one of the activity's dialogs, or null. */
    protected static View inDialog(Activity activity, String text) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Dialog fragments that have no dialog yet are skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View found = find(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Changes the stored booking through the backend's test hook (test/booking/{id}). */
    protected static void setBooking(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "test/booking/" + BOOKING).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Only the status code is read, and anything but 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }
}
