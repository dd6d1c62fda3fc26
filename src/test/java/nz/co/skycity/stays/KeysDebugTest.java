/*
 * Opens the keys debug dialog after a refused door opening and checks what it shows. The door
 * setup comes from DoorTest. The settings tab is selected through the bottom navigation, and then
 * its version label is long-pressed. dialog searches the fragment tree depth-first, including the
 * child managers of added fragments, because the dialog may sit below the activity's own manager.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdelix.fastpass.assa.AssaInfoDialog;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nz.co.skycity.R;

import org.junit.Test;

/** The keys debug dialog (long press on the version in settings) shows the endpoint, code, keys and last opening. */
public class KeysDebugTest extends StaysTest {

    private static AssaInfoDialog dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof AssaInfoDialog) return (AssaInfoDialog) f;
            // getChildFragmentManager throws for a fragment that is not attached, so only added
            // fragments are searched further.
            AssaInfoDialog child = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void showsKeysAndLastDeniedOpening() throws Exception {
        MainActivity main = (MainActivity) DoorTest.checkedInAtTheDoor();
        assertTrue(DoorTest.reader().presentAtReader(new byte[]{0, 5})); // the lock refuses the key
        idle(1);
        ((BottomNavigationView) main.findViewById(R.id.mainNav)).setSelectedItemId(R.id.nav_settings);
        idle(1);
        assertTrue(main.findViewById(R.id.settingsVersion).performLongClick());
        idle(1);
        View info = dialog(main.getSupportFragmentManager()).getView();
        assertTrue(((TextView) info.findViewById(R.id.assaEndpointID)).getText().toString().startsWith("ep-"));
        // The code must be four groups of four digits joined by hyphens.
        assertTrue(((TextView) info.findViewById(R.id.assaCode)).getText().toString().matches("\\d{4}-\\d{4}-\\d{4}-\\d{4}"));
        assertNotNull(find(info, "Room 1203"));
        assertNotNull(find(info, "DNU_5"));
    }
}
