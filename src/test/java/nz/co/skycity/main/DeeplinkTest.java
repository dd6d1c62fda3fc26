package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nz.co.skycity.AppTest;
import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** M15: deep links open the app at the linked place, through the splash screen where the app asks for it. */
public class DeeplinkTest extends AppTest {

    private static void open(String link) {
        Robolectric.buildActivity(DeeplinkHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        idle(1);
    }

    @Test
    public void emailVerifyLinkOpensVerificationAfterSplash() throws Exception {
        open("skycity://email_verify?email=sam@skycity.test");
        Activity main = startNext();
        assertTrue(main.isFinishing());
        Activity splash = startNext();
        assertEquals(SplashScreen.class, splash.getClass());
        idle(3);
        startNext();
        idle(1);
        Intent verify;
        do {
            verify = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (verify != null && !String.valueOf(verify.getComponent()).contains(LoginSignupActivity.class.getName()));
        assertEquals("sam@skycity.test", verify.getStringExtra("email"));
    }

    @Test
    public void shareLinkOpensStays() throws Exception {
        open("skycity://accept_share?uuid=abc-123");
        MainActivity main = (MainActivity) startNext();
        assertEquals(R.id.nav_stays, ((BottomNavigationView) main.findViewById(R.id.mainNav)).getSelectedItemId());
    }
}
