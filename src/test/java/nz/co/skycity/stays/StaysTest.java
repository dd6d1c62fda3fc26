/*
 * Shared helpers for the stays and keys tests, all driving the real screens under Robolectric.
 * addStay fills AddStayActivity, runs the keyless services until the backend has mailed the seed
 * user, and follows the mailed token. openStay builds on it and lays out MainActivity so the stay
 * pages exist. waitFor, click and homeAndBack advance time through idle, so a test's calls play
 * out in order with the pauses a user would leave. Every test starts signed in through the @Before
 * method.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import nz.co.skycity.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Base of the stays tests: the seed user is signed in through the app's own session call. */
public abstract class StaysTest extends AppTest {
    /**
     * The seed booking id, used by every stays test and by the owner phone of the share tests.
     */
    protected static final String BOOKING = "SKY123456";

    @Before
    public void signedIn() {
        signIn();
    }

    /** Starts the keyless services the app asked Android to start (the others are not part of these jobs). */
    @SuppressWarnings("unchecked")
    protected static void runKeylessServices() {
        // Two passes: services started while the first pass ran or idled are picked up by the
        // second, and any started after that are left queued.
        for (int pass = 0; pass < 2; pass++) {
        // Draining the queue into a list first keeps this loop from reading intents that the
        // services it starts put on the queue.
        java.util.List<Intent> started = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
        }
        for (Intent each : started) {
            String name = each.getComponent().getClassName();
            // Intents for other services are taken off the queue and dropped, not run.
            if (name.startsWith("com.evdelix.fastpass.keyless.Assa")) {
                try {
                    // Each matching service is built from its own intent and given one start
                    // command with flags 0 and start id 1.
                    Robolectric.buildService((Class<? extends Service>) Class.forName(name), each).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        idle(1);
        }
    }

    /** Adds the seed stay as the user does: the device is registered for keyless access. */
    public static void addStay() throws Exception {
        Activity add = Robolectric.buildActivity(com.evdelix.fastpass.screens.addstay.AddStayActivity.class).setup().get();
        type(add, nz.co.skycity.R.id.addStayId, BOOKING);
        type(add, nz.co.skycity.R.id.addStayName, "Alex Guest");
        type(add, nz.co.skycity.R.id.addStayEmail, "alex@skycity.test");
        click(add, nz.co.skycity.R.id.addStayButton);
        // The keyless services are run again on each poll, since one pass may start more of them,
        // until a mail to the seed user arrives or 25 seconds pass.
        assertTrue(waitFor(() -> {
            runKeylessServices();
            return backend.sentMail("alex@skycity.test").size() > 0;
        }, 25));
        // The first mail's token is followed on the backend directly, so this path needs no link
        // handling in the app; the add screen must then finish with result code 703.
        backend.followLink(backend.sentMail("alex@skycity.test").get(0).get("token").getAsString());
        assertTrue(waitFor(() -> Shadows.shadowOf(add).getResultCode() == 703, 20));
    }

    /** Adds the seed stay, then opens the main screen's stays tab on it. */
    protected static Activity openStay() throws Exception {
        addStay();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.evdelix.fastpass.screens.main.MainActivity.class);
        // These two extras make MainActivity open straight on the stays tab at BOOKING's page.
        intent.putExtra("STAYS_DEEPLINK", true).putExtra("STAY_ID", BOOKING);
        Activity main = Robolectric.buildActivity(com.evdelix.fastpass.screens.main.MainActivity.class, intent).setup().get();
        idle(3);
        View root = main.getWindow().getDecorView();
        // ViewPager2 creates its pages in a layout pass, so the decor view is measured and laid
        // out at a fixed 1080 by 1920 before page views such as stayLocation can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(2);
        return main;
    }

    /** Goes to the Home tab and back to Stays, as the user does: the stays tab is built again and reloads. */
    protected static void homeAndBack(Activity main) {
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(nz.co.skycity.R.id.mainNav);
        nav.setSelectedItemId(nz.co.skycity.R.id.nav_home);
        idle(1);
        nav.setSelectedItemId(nz.co.skycity.R.id.nav_stays);
        idle(5);
    }

    /** Idles until the condition holds, up to the given seconds (background HTTP and PubNub take their time). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        // Checks before each idle and once more at the end. With 2 seconds and a condition that
        // turns true after the second idle, the loop checks twice (false, false), exits at i = 2,
        // and the final check returns true. With 0 seconds it checks once and spends no time.
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        return condition.getAsBoolean();
    }

    /**
     * Sets the text directly, without focus or key events; the id must belong to a TextView.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One second of idle after each click lets the work the click posts run before the next
        // step.
        idle(1);
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // False both for an id with no view and for a view hidden by itself or any ancestor, since
        // isShown checks the whole chain.
        return view != null && view.isShown();
    }
}
