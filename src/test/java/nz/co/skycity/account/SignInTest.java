/*
 * Each test opens LoginSignupActivity, fills in email and password, taps sign in and checks the
 * outcome. Success finishes the screen with a session and a current user. Each bad input leaves
 * its message on screen.
 */
package nz.co.skycity.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.session.SessionHelper;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in with email and password; the form's checks and a refused password. */
public class SignInTest extends AccountTest {

    /**
     * Builds a new activity on every call, so each attempt starts from an empty form.
     */
    private static Activity signInWith(String email, String password) {
        Activity screen = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        type(screen, R.id.signin_email, email);
        type(screen, R.id.signin_password, password);
        tap(screen, R.id.signin_button);
        return screen;
    }

    @Test
    public void signsIn() {
        Activity screen = signInWith("alex@skycity.test", "Passw0rd!");
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue(SessionHelper.isLoggedIn());
        assertNotNull(FPUser.getCurrentUser());
    }

    @Test
    public void checksFormAndShowsRefusal() {
        Activity screen = signInWith("alex@skycity", "Passw0rd!");
        assertShows(screen, screen.getString(R.string.signin_email_invalid));
        screen = signInWith("alex@skycity.test", "");
        assertShows(screen, screen.getString(R.string.signin_password_invalid));
        // The form accepts this password, so the refusal comes after submitting. It is matched as
        // literal text, not a resource, and must leave the screen open with no user.
        screen = signInWith("alex@skycity.test", "wrong");
        assertShows(screen, "Incorrect email or password");
        assertFalse(screen.isFinishing());
        assertNull(FPUser.getCurrentUser());
    }
}
