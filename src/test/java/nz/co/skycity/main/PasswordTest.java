/*
 * Walks the change-password form on the profile screen through three attempts. A weak new password
 * is rejected with the sign-up error on its field, and a wrong old password gets the backend's
 * refusal message. The right old password succeeds and returns to ProfileFragment. Finally,
 * AccountActions.signIn with the new password must report success. The attempts share one form, so
 * each retypes only the fields it changes.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.screens.profile.ProfileActivity;
import com.evdelix.fastpass.screens.profile.ProfileFragment;
import com.evdelix.fastpass.util.ResultHandler;

import org.junit.Test;

import nz.co.skycity.R;

/** Changing the password (its own class: it changes the seed user's password on the backend). */
public class PasswordTest extends SignedInTest {

    /** Whether the screen shows the text within 10 s (a status message shows for 3 s). */
    private static boolean shows(ProfileActivity profile, String text) {
        // Stops idling as soon as the text appears, so the check runs while the message is still
        // up.
        for (int i = 0; i < 10 && find(profile.getWindow().getDecorView(), text) == null; i++) idle(1);
        return find(profile.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void changesPassword() {
        ProfileActivity profile = ProfileTest.profile();
        profile.findViewById(R.id.profile_password).performClick();
        idle(1);
        ProfileTest.type(profile, R.id.password_old, "Passw0rd!");
        ProfileTest.type(profile, R.id.password_new, "weak");
        profile.findViewById(R.id.password_save).performClick();
        idle(1);
        // The error checked is the one on the new-password field, which the weak value fails.
        assertEquals(profile.getString(R.string.signup_password_invalid), String.valueOf(error(profile.findViewById(R.id.password_new))));
        ProfileTest.type(profile, R.id.password_old, "Wr0ngPassword");
        ProfileTest.type(profile, R.id.password_new, "N3wPassword");
        ProfileTest.type(profile, R.id.password_confirm, "N3wPassword");
        profile.findViewById(R.id.password_save).performClick();
        assertTrue("refusal shown", shows(profile, "Incorrect email or password"));
        // Only the old password is retyped; the new and confirm fields keep N3wPassword.
        ProfileTest.type(profile, R.id.password_old, "Passw0rd!");
        profile.findViewById(R.id.password_save).performClick();
        assertTrue("success shown", shows(profile, profile.getString(R.string.password_success)));
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.profile_content) instanceof ProfileFragment);
        // The callback writes into the array, and the loop idles up to 20 steps until it has done
        // so.
        final String[] result = new String[1];
        AccountActions.signIn("alex@skycity.test", "N3wPassword", new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String message, String details) {
                result[0] = String.valueOf(success);
            }
        });
        for (int i = 0; i < 20 && result[0] == null; i++) idle(1);
        assertEquals("true", result[0]);
    }
}
