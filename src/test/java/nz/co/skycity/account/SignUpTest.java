package nz.co.skycity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.logsign.SentEmailFragment;
import com.evdelix.fastpass.screens.logsign.SignUpFragment;
import com.evdelix.fastpass.screens.setup.photo.ProfilePhotoActivity;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Sign up from the sign-in screen's link, waiting for the e-mail to be verified, and the email_verify link. */
public class SignUpTest extends AccountTest {

    /**
     * The fragment in the shared sign-in container, or null when none is attached.
     */
    private static Object shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.login_signup_content);
    }

    /**
     * Returns the controller, not the activity, so a test can also drive its lifecycle. A blank
     * mobile is accepted, as the closed-app test shows.
     */
    private static ActivityController<LoginSignupActivity> signUp(String name, String email, String mobile, String password, boolean terms) {
        ActivityController<LoginSignupActivity> controller = Robolectric.buildActivity(LoginSignupActivity.class).setup();
        Activity screen = controller.get();
        tap(screen, R.id.signin_signup_inline);
        // Fails early if the inline link did not switch to the sign-up form.
        assertTrue(shown(screen) instanceof SignUpFragment);
        type(screen, R.id.signup_fullname, name);
        type(screen, R.id.signup_email, email);
        type(screen, R.id.signup_mobile, mobile);
        type(screen, R.id.signup_password, password);
        ((CheckBox) screen.findViewById(R.id.signup_tandc_check)).setChecked(terms);
        tap(screen, R.id.signup_button);
        return controller;
    }

    /** Opens the email_verify link as Android starts the activity that takes it, and follows the app (splash included) to the screen it opens for it. */
    private static Activity openVerifyLink(String email) throws Exception {
        // Builds the deep-link activity from a VIEW intent, as Android does when the link is
        // opened.
        Robolectric.buildActivity(DeeplinkHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("skycity://email_verify?email=" + email))).setup();
        Activity shown = null;
        // Follows at most eight started activities and stops at the first LoginSignupActivity. If
        // none appears, the last activity built, or null, is returned.
        for (int i = 0; i < 8 && !(shown instanceof LoginSignupActivity); i++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // peek leaves the intent queued. A component-less intent targets something outside the
            // app, so it is removed without being built.
            if (next != null && next.getComponent() == null) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // a system screen, not the app's
            } else {
                shown = startNext();
                idle(3);
            }
        }
        return shown;
    }

    @Test
    public void signsUpThenWaitsForVerifiedEmail() throws Exception {
        Activity form = signUp("Sam Tester", "sam@skycity.test", "+64211112222", "Secret123", true).get();
        // Submitting waits on the backend, so the test waits for the sent-email step before
        // counting mail.
        idleUntil(() -> shown(form) instanceof SentEmailFragment);
        assertTrue(shown(form) instanceof SentEmailFragment);
        // Exactly one verification mail must have gone to the new address.
        assertEquals(1, backend.sentMail("sam@skycity.test").size());
        tap(form, R.id.signup_check_verification);
        // Checking before the backend marks the address verified must show the not-verified error.
        assertShows(form, form.getString(R.string.signup_check_verification_error_title));
        // The email_verify link reopens the waiting screen, which polls until the address is verified.
        LoginSignupActivity.launchEmailVerification("sam@skycity.test", form);
        // The relaunched sign-in activity must open straight on the waiting fragment.
        assertTrue(shown(startNext()) instanceof SentEmailFragment);
        backend.markVerified("sam@skycity.test");
        // Lets the waiting screen's polling run after verification, before waiting for the user to
        // load.
        idle(15);
        idleUntil(() -> FPUser.getCurrentUser() != null);
        assertNotNull(FPUser.getCurrentUser());
        // Once verified, the next activity must be the profile photo setup.
        assertEquals(ProfilePhotoActivity.class, startNext().getClass());
    }

    @Test
    public void carriesOnWhenVerifiedWithAppClosed() throws Exception {
        ActivityController<LoginSignupActivity> form = signUp("Sam Later", "sam.later@skycity.test", "", "Secret123", true);
        idleUntil(() -> shown(form.get()) instanceof SentEmailFragment);
        // With the form destroyed, the link alone must bring back the waiting screen for this
        // address.
        form.pause().stop().destroy(); // the user closes the app
        Activity waiting = openVerifyLink("sam.later@skycity.test");
        assertTrue(shown(waiting) instanceof SentEmailFragment);
        backend.markVerified("sam.later@skycity.test");
        // Here the check is tapped by hand rather than left to polling.
        tap(waiting, R.id.signup_check_verification);
        idleUntil(() -> FPUser.getCurrentUser() != null);
        assertEquals(ProfilePhotoActivity.class, startNext().getClass());
    }

    @Test
    public void verifyLinkWithoutPendingSignUpShowsSignUp() throws Exception {
        // With no pending sign-up for the address, the link must land on the sign-up form.
        Activity screen = openVerifyLink("sam.new@skycity.test");
        assertTrue(shown(screen) instanceof SignUpFragment);
        // The address from the link must be filled into the form's email field.
        assertEquals("sam.new@skycity.test", ((FPFormInput) screen.findViewById(R.id.signup_email)).getValue());
    }

    @Test
    public void checksFormAndShowsRefusal() {
        // A one-word name must be refused.
        Activity screen = signUp("Sam", "sam2@skycity.test", "", "Secret123", true).get();
        assertShows(screen, screen.getString(R.string.signup_name_invalid));
        // An address with no dot in its domain must be refused.
        screen = signUp("Sam Tester", "sam2@skycity", "", "Secret123", true).get();
        assertShows(screen, screen.getString(R.string.signin_email_invalid));
        // A mobile number containing letters must be refused.
        screen = signUp("Sam Tester", "sam2@skycity.test", "12ab", "Secret123", true).get();
        assertShows(screen, screen.getString(R.string.profile_edit_phone_error));
        // A password with no capital letter and no digit must be refused.
        screen = signUp("Sam Tester", "sam2@skycity.test", "", "secret", true).get();
        assertShows(screen, screen.getString(R.string.signup_password_invalid));
        // Submitting with the terms box unticked must show the terms error.
        screen = signUp("Sam Tester", "sam2@skycity.test", "", "Secret123", false).get();
        assertShows(screen, screen.getString(R.string.signup_tandc_error));
        // An address that is already registered is refused by the backend; the text is matched
        // literally and the form must stay on screen.
        screen = signUp("Alex Guest", "alex@skycity.test", "", "Secret123", true).get();
        assertShows(screen, "An account with this email already exists");
        assertTrue(shown(screen) instanceof SignUpFragment);
    }
}
