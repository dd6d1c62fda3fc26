/*
 * Drives the start-up version check through the splash screen against the backend's version
 * answer, which each test sets with version() and which currentVersion() resets after each test.
 * startFromSplash() launches the splash, lets three idle steps pass and returns the activity the
 * splash started next. The tests then tap the shared action button on the update or maintenance
 * screen. A forced update must open the store page in a browser while the update screen stays
 * open. Maintenance must show an error on each failed retry and go back to the splash once the
 * backend stops reporting it.
 */
package nz.co.skycity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdelix.fastpass.screens.splash.MaintenanceActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.screens.splash.VersionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nz.co.skycity.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/** Forced update and maintenance with retry, as the version check at start answers them. */
public class VersionTest extends AccountTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=nz.co.skycity";

    private static void version(String json) {
        // Gson's parseString reads leniently, so the unquoted keys and single-quoted strings the
        // tests write are accepted.
        backend.setVersion((JsonObject) JsonParser.parseString(json));
    }

    private static Activity startFromSplash() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Three idle steps give the splash time to get the version answer and start its next
        // screen before startNext() reads it.
        idle(3);
        return startNext();
    }

    @After
    public void currentVersion() {
        // backend is static, so without this reset a forced-update or maintenance answer would
        // carry into the next test.
        version("{build:1, force:false, maintenance:false}");
    }

    @Test
    public void forcedUpdateOpensDownloadLink() throws Exception {
        version("{build:99, version:'9.9', force:true}");
        // A browser activity, exported and given a filter for https VIEW intents, gives the store
        // link an activity to resolve to.
        ComponentName browser = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser).exported = true;
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        Activity update = startFromSplash();
        assertEquals(VersionActivity.class, update.getClass());
        assertShows(update, update.getString(R.string.update_title));
        tap(update, R.id.upmain_action);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORE, open.getDataString());
        // A forced update leaves the update screen open after the link is opened.
        assertTrue(!update.isFinishing());
    }

    @Test
    public void maintenanceRetriesUntilOver() throws Exception {
        version("{maintenance:true}");
        Activity maintenance = startFromSplash();
        assertEquals(MaintenanceActivity.class, maintenance.getClass());
        // The first retry still sees maintenance:true, so the screen shows the maintenance error
        // instead of moving on.
        tap(maintenance, R.id.upmain_action);
        assertShows(maintenance, maintenance.getString(R.string.maintenance_error));
        version("{maintenance:false}");
        tap(maintenance, R.id.upmain_action);
        // Two idle steps let the retried check finish before the splash is expected as the next
        // started activity.
        idle(2);
        assertEquals(SplashScreen.class, startNext().getClass());
    }
}
