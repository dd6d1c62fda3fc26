/*
 * Seeds the booking with two accepted devices that share the key, checks in, and then checks the
 * stay page and the key info screen. It covers the room label, a general-access door, both
 * sharers, the refusal of a third share, and the removal of one sharer. guest builds each device
 * entry as JSON, reusing the id in its uuid and endpoint id.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdelix.fastpass.screens.keyinfo.KeyInfoActivity;

import nz.co.skycity.R;

import org.junit.Test;

/** The stay page names the key's room; key info lists the room, the general-access doors and who shares the key; a shared key is revoked. */
public class KeyInfoTest extends KeysTest {

    private static String guest(int id, String name) {
        return "{\"id\":" + id + ",\"uuid\":\"uuid-" + id + "\",\"name\":\"" + name + "\",\"status\":\"ACCEPTED\",\"_endpointId\":\"ep-" + id + "\"}";
    }

    @Test
    public void showsKeysAndRevokesSharedKey() throws Exception {
        setBooking("{\"_devices\":[" + guest(9001, "Sam Guest") + "," + guest(9002, "Kim Guest") + "]}");
        Activity main = checkedIn();
        waitForKeys();
        // The stay page is refreshed and laid out before its room text is read.
        homeAndBack(main);
        layout(main);
        assertEquals("Room 1203", ((TextView) main.findViewById(R.id.stayRoomState)).getText().toString());
        click(main, R.id.stayKeyInfo);
        Activity keys = open(KeyInfoActivity.class);
        View root = keys.getWindow().getDecorView();
        assertTrue(waitFor(() -> {
            layout(keys);
            return find(root, "Kim Guest") != null;
        }, 10));
        assertEquals("Your room 1203", ((TextView) keys.findViewById(R.id.keysRoom)).getText().toString());
        assertNotNull(find(root, "Lift"));
        assertNotNull(find(root, "Sam Guest"));
        // Two people share the key already: sharing with a third is refused.
        click(keys, R.id.keysShare);
        assertNotNull(inDialog(keys, "Share limit reached"));
        tap(find(root, "Stop sharing"));
        tap(inDialog(keys, "REMOVE"));
        assertTrue(waitFor(() -> {
            layout(keys);
            // Exactly one of the two sharers must be gone: the inequality holds when one was
            // removed, but not when none or both were.
            return (find(root, "Sam Guest") == null) != (find(root, "Kim Guest") == null);
        }, 15));
    }
}
