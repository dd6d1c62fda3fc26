/*
 * Each test builds the splash activity directly, lets the app run, and checks which activity it
 * started next through AppTest's startNext.
 */
package nz.co.skycity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The app opens from its launcher screen to the main screen (also with an expired session token); a rooted device is refused. */
public class StartTest extends AppTest {

    @Test
    public void opensMainScreenAfterVersionCheckAndSync() throws Exception {
        // Confirms that Robolectric created the app's own Application class, so its start-up work
        // has run before the splash is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FPApplication);
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(3);
        Activity next = startNext();
        assertEquals(MainActivity.class, next.getClass());
        // The main screen must be told through this intent extra that the splash was already
        // shown; false is the default when the extra is missing.
        assertTrue(next.getIntent().getBooleanExtra("hasShownSplash", false));
    }

    @Test
    public void relaunchWithExpiredTokenOpensMainScreen() throws Exception {
        signIn();
        backend.expireSessions("alex@skycity.test");
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(3);
        assertEquals(MainActivity.class, startNext().getClass());
    }

    @Test
    public void refusesRootedDevice() {
        // The build tag test-keys marks the device as rooted; the splash must finish itself during
        // setup and show the refusal toast.
        ShadowBuild.setTags("test-keys");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals("Harbourlight does not support rooted devices", ShadowToast.getTextOfLatestToast());
    }
}
