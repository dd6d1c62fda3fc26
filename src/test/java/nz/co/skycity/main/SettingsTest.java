/*
 * Drives the settings tab of the main screen. settings opens it by selecting the nav item, and
 * toggle clicks a Switch while it is pressed; tap and fragment from SignedInTest reach the
 * dialogs. The tests cover the notifications switch and its warning, Bluetooth turned on only
 * after the confirm dialog, and keyless access removed after a cancel and then a confirm. They
 * also cover the help page, the learn-more onboarding and the long-press debug dialog.
 */
package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.evdelix.fastpass.assa.AssaInfoDialog;
import com.evdelix.fastpass.components.ConfirmDialog;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.onboarding.OnboardingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Shadows;

import nz.co.skycity.R;
import nz.co.skycity.stays.StaysTest;

/** The settings tab. */
public class SettingsTest extends SignedInTest {

    /**
     * Signs in and opens the main screen first; the static overload only switches tabs, for tests
     * that add data before opening.
     */
    private MainActivity settings() throws Exception {
        return settings(signedInMain());
    }

    private static MainActivity settings(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.mainNav)).setSelectedItemId(R.id.nav_settings);
        idle(1);
        return main;
    }

    /**
     * Marks the switch pressed during the click, as a touch would, then idles once so the change's
     * effects run.
     */
    private static void toggle(Switch s) {
        s.setPressed(true);
        s.performClick();
        s.setPressed(false);
        idle(1);
    }

    @Test
    public void turnsNotificationsOffAndOn() throws Exception {
        MainActivity main = settings();
        Switch notifications = main.findViewById(R.id.settingsNotificationSwitch);
        View warning = main.findViewById(R.id.settingsNotificationWarning);
        assertTrue(notifications.isChecked());
        // A plain sign-in has no stay, so the keyless row is hidden; the removal test adds a stay
        // first.
        assertFalse("no keyless access to remove", main.findViewById(R.id.settingsKeyless).isShown());
        toggle(notifications);
        assertFalse(notifications.isChecked());
        assertEquals(View.VISIBLE, warning.getVisibility());
        toggle(notifications);
        assertTrue(notifications.isChecked());
        // INVISIBLE rather than GONE, so the warning keeps its space in the layout.
        assertEquals(View.INVISIBLE, warning.getVisibility());
    }

    @Test
    public void turnsBluetoothOnAfterConfirming() throws Exception {
        MainActivity main = settings();
        BluetoothAdapter bluetooth = ((BluetoothManager) main.getSystemService("bluetooth")).getAdapter();
        // Bluetooth starts off here, so enabling it can only come from the dialog.
        assertFalse(bluetooth.isEnabled());
        // The settings row itself may have no click listener, so clickable finds the first view
        // under it that has one; that view's content description must name the enable action.
        View control = clickable(main.findViewById(R.id.settingsEnableBluetooth));
        assertEquals(main.getString(R.string.permissions_enable_bluetooth), String.valueOf(control.getContentDescription()));
        control.performClick();
        idle(1);
        ConfirmDialog dialog = fragment(main.getSupportFragmentManager(), ConfirmDialog.class);
        tap(dialog.getView(), main.getString(R.string.permissions_turn_on_uc));
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void removesKeylessAccessAfterConfirming() throws Exception {
        signIn();
        // The stay is added before the main screen opens, so the tab is built with keyless access
        // to show.
        StaysTest.addStay();
        MainActivity main = settings(openMain());
        View keyless = main.findViewById(R.id.settingsKeyless);
        assertTrue(keyless.isShown());
        tap(keyless, main.getString(R.string.settings_clear_keyless_title));
        // Not now keeps the access. Only the remove button clears it, after which the row hides, a
        // success message shows and no booking is left.
        tap(fragment(main.getSupportFragmentManager(), ConfirmDialog.class).getView(), main.getString(R.string.not_now_uc));
        assertTrue(keyless.isShown());
        tap(keyless, main.getString(R.string.settings_clear_keyless_title));
        tap(fragment(main.getSupportFragmentManager(), ConfirmDialog.class).getView(), main.getString(R.string.remove_uc));
        assertFalse(keyless.isShown());
        assertNotNull(find(main.getWindow().getDecorView(), main.getString(R.string.settings_clear_keyless_success)));
        assertTrue(new RealmBookingDAO().getAll().isEmpty());
    }

    @Test
    public void opensHelpPagesLearnMoreAndDebugDialog() throws Exception {
        MainActivity main = settings();
        tap(main.findViewById(R.id.mainContent), "Help");
        WebView web = main.findViewById(R.id.web_content);
        assertEquals("https://www.casino.example/app-pages/help/", Shadows.shadowOf(web).getLastLoadedUrl());
        // Back leaves the help web page for the settings list, so Learn more can be found.
        main.onBackPressed();
        idle(1);
        tap(main.findViewById(R.id.mainContent), "Learn more");
        assertEquals(OnboardingActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // performLongClick returns true only when a listener handled the long press.
        assertTrue(main.findViewById(R.id.settingsVersion).performLongClick());
        idle(1);
        assertNotNull(fragment(main.getSupportFragmentManager(), AssaInfoDialog.class));
    }
}
