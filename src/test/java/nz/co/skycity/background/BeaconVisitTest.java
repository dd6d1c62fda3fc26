package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;

import app.beacon.service.RangingService;

import com.evdelix.fastpass.model.FPVisit;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** B9: the ranging service sees a venue's beacon; the app finds the venue, starts a visit there and welcomes the user. */
@Config(shadows = BeaconVisitTest.PhoneService.class)
public class BeaconVisitTest extends BackgroundTest {

    /**
     * Service.startForeground as Android runs it: id 0 takes the "not in the foreground" path (ActiveServices only
     * refuses a null notification with a non-zero id), where Robolectric's shadow would dereference the notification.
     */
    @Implements(Service.class)
    public static class PhoneService extends ShadowService {
        @Implementation
        @Override
        protected void startForeground(int id, Notification notification) throws Exception {
            if (id != 0) super.startForeground(id, notification);
        }
    }

    /** An iBeacon advertisement: Apple's manufacturer data 02 15, the region UUID, major, minor, power -59; one device per minor. */
    static ScanResult beacon(String uuid, int major, int minor) throws Exception {
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, frame, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) frame[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        frame[26] = (byte) major;
        frame[28] = (byte) minor;
        frame[29] = (byte) -59;
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, frame);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:" + (10 + minor)), record, -60, 0);
    }

    /** The ranging service runs with the venue's beacon region as its target, as the host app would hand it in. */
    static void rangeFor(String uuid) {
        Bundle region = new Bundle();
        region.putString("uuid", uuid);
        region.putString("action", "dropin_ranging");
        Bundle added = new Bundle();
        added.putBundle("venue", region);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RangingService.class).putExtra("added", added).putExtra("running", true);
        Robolectric.buildService(RangingService.class, start).create().startCommand(0, 1);
    }

    /** The ranging service runs with The Grill's beacon region as its target, and a scan sees that beacon. */
    private static void grillBeaconInRange() throws Exception {
        rangeFor("2F234454CF6D4A0FADF2F4911BA9FFA6");
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        for (ScanCallback callback : Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, beacon("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", 1, 2));
        }
        idleUntil(() -> notification(32) != null);
    }

    @Test
    public void venueBeaconStartsVisitAndWelcomes() throws Exception {
        signIn();
        grillBeaconInRange();
        assertEquals("Welcome to The Grill", notification(32).extras.getString("android.text"));
        FPVisit visit = Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst();
        assertNotNull(visit);
        assertEquals("The Grill", visit.getLocation().getName());
    }

    @Test
    public void beaconOutOfRangeEndsVisit() throws Exception {
        signIn();
        grillBeaconInRange();
        assertNotNull(Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst());
        // Unseen for the 30 s exit timeout (the service times it by the wall clock; idle(1) passes about 1/4 s of it).
        for (int i = 0; i < 200 && Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst() != null; i++) idle(1);
        assertEquals(0, Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findAll().size());
    }

    @Test
    public void signedOutVisitAsksToSignInAndStartsNone() throws Exception {
        grillBeaconInRange();
        assertEquals("Sign in to start a visit at The Grill.", notification(32).extras.getString("android.text"));
        assertEquals(0, Realm.getDefaultInstance().where(FPVisit.class).findAll().size());
    }
}
