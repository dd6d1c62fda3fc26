/*
 * Robolectric tests that drive the account screens through their views. Each test builds an
 * activity, fills fields and taps controls by resource id, then checks the text shown, the
 * fragment in the login container, a stored preference or the mail the backend recorded. The two
 * reset tests cover the email check and the mail that is sent, including when the activity is
 * destroyed before the request answers. shown reads the fragment now in the login container.
 * tappable finds the view in a tree that carries a click listener, which the permissions test
 * clicks.
 */
package nz.co.skycity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.Prefs;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.logsign.SignInFragment;
import com.evdelix.fastpass.screens.logsign.TCWebFragment;
import com.evdelix.fastpass.screens.onboarding.OnboardingActivity;
import com.evdelix.fastpass.screens.permissions.PermissionsActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Reset password, terms page, onboarding, permissions prompt. */
public class AccountScreensTest extends AccountTest {

    /**
     * Returns the fragment now in the login/sign-up content container, or null when it is empty,
     * so tests can tell which step is on screen.
     */
    private static Object shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.login_signup_content);
    }

    @Test
    public void resetsPassword() {
        Activity screen = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        type(screen, R.id.signin_email, "alex@skycity.test");
        type(screen, R.id.signin_password, "Passw0rd!");
        tap(screen, R.id.signin_forgot);
        // Tapping forgot carries the address typed on the sign-in form over to the reset form,
        // before anything is typed there.
        assertEquals("alex@skycity.test", ((FPFormInput) screen.findViewById(R.id.reset_password_email)).getValue());
        // This address has no dot after the @, so the reset must be refused with the invalid-email
        // message.
        type(screen, R.id.reset_password_email, "alex@skycity");
        tap(screen, R.id.reset_password_button);
        assertShows(screen, screen.getString(R.string.signin_email_invalid));
        type(screen, R.id.reset_password_email, "alex@skycity.test");
        tap(screen, R.id.reset_password_button);
        assertShows(screen, screen.getString(R.string.signin_reset_password_success));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reset_password_success_container).getVisibility());
        // Index 0 is the first mail the backend recorded for this address, and its subject must be
        // the reset subject.
        assertEquals("Reset your password", backend.sentMail("alex@skycity.test").get(0).get("subject").getAsString());
    }

    /** The user leaves the reset screen while its request runs: the answer arrives with no screen to show it. */
    @Test
    public void resetAnswersAfterTheScreenIsGone() {
        org.robolectric.android.controller.ActivityController<LoginSignupActivity> controller = Robolectric.buildActivity(LoginSignupActivity.class).setup();
        Activity screen = controller.get();
        type(screen, R.id.signin_email, "alex@skycity.test");
        tap(screen, R.id.signin_forgot);
        screen.findViewById(R.id.reset_password_button).performClick();
        // The request has started, and the activity is then paused, stopped and destroyed before
        // the looper runs. The answer therefore arrives with no screen; the test needs no crash
        // and the mail still sent.
        controller.pause().stop().destroy();
        idle(3);
        assertEquals("Reset your password", backend.sentMail("alex@skycity.test").get(0).get("subject").getAsString());
    }

    @Test
    public void showsTermsFromSignUpAndGoesBack() {
        Activity screen = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        tap(screen, R.id.signin_signup_inline);
        TextView terms = screen.findViewById(R.id.signup_tandc_text);
        Spanned text = (Spanned) terms.getText();
        // performClick on the TextView does not reach a span, so onClick of the first
        // ClickableSpan in the terms text is called directly with that TextView.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        // The fragment swap is posted, so the looper runs before the container is checked.
        idle(1);
        assertTrue(shown(screen) instanceof TCWebFragment);
        WebView web = screen.findViewById(R.id.web_content);
        // The WebView's shadow keeps the last URL loaded into it, and that URL must be the terms
        // page.
        assertEquals("https://www.resort-venue.example/app-pages/terms-and-conditions/", Shadows.shadowOf(web).getLastLoadedUrl());
        tap(screen, R.id.web_back);
        // Back on the web page leaves the terms, and the container again holds a SignInFragment.
        assertTrue(shown(screen) instanceof SignInFragment);
    }

    @Test
    public void onboardingShowsPagesAndIsDoneOnSkip() {
        Activity screen = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertShows(screen, screen.getString(R.string.onboarding_header_a));
        tap(screen, R.id.onboarding_skip);
        assertTrue(screen.isFinishing());
        // Skip must store true under the onboarding boolean preference, which is read back here
        // through a new BooleanPref.
        assertTrue(new Prefs.BooleanPref("onboarding").getValue());
    }

    /**
     * Depth-first search. It returns the view itself if it has a click listener; otherwise the
     * first descendant in child order that has one; otherwise null. For a view that is not a
     * ViewGroup the loop stops at once.
     */
    private static View tappable(View view) {
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void permissionsPromptAllowsNotifications() {
        Activity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // The id may name a container rather than the view that holds the listener, so the
        // clickable view is searched for under it.
        View overlay = tappable(screen.findViewById(ResourceIds.permissionsNotifications));
        overlay.performClick();
        idle(1);
        // The confirmation is a DialogFragment added under the tag ConfirmDialog, and its dialog's
        // decor view holds the enable button.
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertTrue(tapText(prompt.getDialog().getWindow().getDecorView(), screen.getString(R.string.enable_uc)));
        // Once notifications are allowed, the row's clickable view is hidden.
        assertEquals(View.GONE, overlay.getVisibility());
        tap(screen, ResourceIds.permissionsLaterButton);
        assertTrue(screen.isFinishing());
    }
}
