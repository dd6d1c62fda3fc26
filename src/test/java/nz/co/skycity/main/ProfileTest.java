/*
 * Opens ProfileActivity for the signed-in user and checks its content, the my-details edit form
 * and the past-activity list. profile and type are package-visible so that PasswordTest can reuse
 * them. The last test replaces the backend with a fresh one on the same port, so the session is
 * unknown, and checks that the list's progress view ends hidden.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.screens.profile.ProfileActivity;
import com.evdelix.fastpass.screens.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import nz.co.skycity.R;
import nz.co.skycity.backend.BackendServer;

/** The profile screen; editing the name and phone. */
public class ProfileTest extends SignedInTest {

    /**
     * Signs in before building, so the screen opens for a signed-in user; the idle lets its
     * startup work run.
     */
    static ProfileActivity profile() {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle(1);
        return profile;
    }

    /**
     * Writes into the EditText inside the FPFormInput; the cast throws if the id belongs to
     * another view type.
     */
    static void type(ProfileActivity a, int id, String text) {
        ((FPFormInput) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void showsNameAndRows() {
        ProfileActivity profile = profile();
        assertEquals("Alex Guest", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        for (String row : new String[]{"My details", "Change password", "Past activity", "Payment cards", "Log out"}) {
            assertNotNull(find(profile.findViewById(R.id.profile_content), row));
        }
    }

    @Test
    public void editsNameAndPhone() {
        ProfileActivity profile = profile();
        profile.findViewById(R.id.profile_my_details).performClick();
        idle(1);
        // On failure, the message lists the fragments present, showing which screen opened
        // instead.
        assertNotNull(profile.getSupportFragmentManager().getFragments().toString(), profile.findViewById(R.id.profile_edit_name));
        assertEquals("+64211234567", ((FPFormInput) profile.findViewById(R.id.profile_edit_phone)).getEditText().getText().toString());
        type(profile, R.id.profile_edit_name, "Alex");
        profile.findViewById(R.id.profile_edit_save).performClick();
        idle(1);
        // A single word is refused as a full name, and the form stays open showing this error.
        assertEquals(profile.getString(R.string.profile_edit_fullname_error), String.valueOf(error(profile.findViewById(R.id.profile_edit_name))));
        type(profile, R.id.profile_edit_name, "Alex Mercer");
        profile.findViewById(R.id.profile_edit_save).performClick();
        idle(3);
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.profile_content) instanceof ProfileFragment);
        assertEquals("Alex Mercer", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void pastActivityStopsLoadingWhenBackendForgotTheSession() throws Exception {
        ProfileActivity profile = profile();
        // The backend restarts and no longer knows the session: its token is expired and the refresh is refused.
        backend.stop();
        // The port is read from the backend.port system property, so the app keeps its address but
        // the new server holds no session.
        backend = BackendServer.start(Integer.getInteger("backend.port"));
        profile.findViewById(R.id.profile_past_activity).performClick();
        idle(5);
        assertEquals(View.GONE, profile.findViewById(R.id.listProgress).getVisibility());
    }
}
