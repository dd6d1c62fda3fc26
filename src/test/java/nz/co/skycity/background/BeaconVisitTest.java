/*
 * Feeds built iBeacon scan results to every registered LE scan callback and checks what the app
 * does with them. Seeing a venue beacon must produce a welcome notification with id 32 and an
 * active FPVisit in Realm. The visit must end once the beacon goes unseen, and ranging must resume
 * after the task is removed. A signed-out user gets a sign-in prompt and no visit. beacon() builds
 * a 30-byte advertisement and parses it with the platform's ScanRecord.parseFromBytes, and near()
 * delivers it once per idle step.
 */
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

import com.evdelix.fastpass.model.FPVisit;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** The app ranges for its venues' beacon regions; a venue's beacon seen, the app finds the venue, starts a visit there and welcomes the user. */
public class BeaconVisitTest extends BackgroundTest {

    /**
     * A venue region UUID from the seeded venues, written with dashes, which beacon() strips.
     */
    private static final String GRILL = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    /** The seed gives the hotel's region in lower case. */
    private static final String HOTEL = "0b2a1f5e-6c1d-4c55-9a44-3f0d9a3b7e20";

    /**
     * Service.startForeground as Android runs it: id 0 takes the "not in the foreground" path (ActiveServices only
     * refuses a null notification with a non-zero id), where Robolectric's shadow would dereference the notification.
     */
    @Implements(Service.class)
    public static class PhoneService extends ShadowService {
        @Implementation
        @Override
        protected void startForeground(int id, Notification notification) throws Exception {
            // Non-zero ids go to the shadow as usual; id 0 returns without calling it.
            if (id != 0) super.startForeground(id, notification);
        }
    }

    /** An iBeacon advertisement: Apple's manufacturer data 02 15, the region UUID, major, minor, power -59; one device per minor. */
    static ScanResult beacon(String uuid, int major, int minor) throws Exception {
        // Offsets as filled below: the 9 head bytes at 0 to 8, the UUID at 9 to 24, the major's
        // low byte at 26, the minor's low byte at 28 and the power at 29.
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, frame, 0, head.length);
        String hex = uuid.replace("-", "");
        // Each pair of hex digits becomes one byte, so the UUID must have 32 hex digits once the
        // dashes are gone. parseInt reads either case, so the lower-case HOTEL works too.
        for (int i = 0; i < 16; i++) frame[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Only the low byte of major and minor is written, and the byte before each stays 0, so
        // each value must lie in 0 to 255. For example, major 30 is written as byte 30.
        frame[26] = (byte) major;
        frame[28] = (byte) minor;
        frame[29] = (byte) -59;
        // parseFromBytes is not public API, so reflection calls it.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, frame);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // The address ends in 10 plus the minor, so minor 2 gives "12" and each minor shows up as
        // its own device. The minor must keep that part to two digits. The RSSI is -60 and the
        // timestamp 0.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:" + (10 + minor)), record, -60, 0);
    }

    /** The user stays where every running scan hears these beacons of the region, for up to the given seconds or until the condition holds. */
    static void near(String uuid, int major, int seconds, BooleanSupplier until, int... minors) throws Exception {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // The condition is checked before each round. Each round, every callback registered with
        // the LE scanner gets one result per minor, then one idle step passes.
        for (int i = 0; i < seconds && !until.getAsBoolean(); i++) {
            for (ScanCallback callback : Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                for (int minor : minors) callback.onScanResult(1, beacon(uuid, major, minor));
            }
            idle(1);
        }
    }

    /** The user opens the app, then walks into a venue where a beacon of its region advertises. */
    private void walkInto(String region) throws Exception {
        openApp();
        // Waits up to 30 rounds for the welcome notification, id 32, hearing one beacon with major
        // 1 and minor 2.
        near(region, 1, 30, () -> notification(32) != null, 2);
    }

    @Test
    public void venueBeaconStartsVisitAndWelcomes() throws Exception {
        signIn();
        walkInto(GRILL);
        assertEquals("Welcome to The Grill", notification(32).extras.getString("android.text"));
        FPVisit visit = Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst();
        assertNotNull(visit);
        assertEquals("The Grill", visit.getLocation().getName());
    }

    @Test
    public void beaconOutOfRangeEndsVisit() throws Exception {
        signIn();
        walkInto(GRILL);
        assertNotNull(Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst());
        // Unseen for the 30 s exit timeout (the service times it by the wall clock; idle(1) passes about 1/4 s of it).
        for (int i = 0; i < 200 && Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findFirst() != null; i++) idle(1);
        assertEquals(0, Realm.getDefaultInstance().where(FPVisit.class).equalTo("active", true).findAll().size());
    }

    @Test
    public void rangingRestartedAfterAppSwipedAwayStillWelcomes() throws Exception {
        openApp();
        // The user swipes the app away: Android tells the running ranging service, then fires the restart alarm it set.
        Service ranging = running.get(app.beacon.service.RangingService.class.getName()).get();
        ranging.onTaskRemoved(new android.content.Intent(android.content.Intent.ACTION_MAIN));
        org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf(ranging.getSystemService(android.app.AlarmManager.class));
        // The next scheduled alarm is taken to be the restart alarm set by onTaskRemoved. Firing
        // it restarts ranging, and runServices then runs that service for two seconds.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runServices(2, "RangingService");
        near(HOTEL, 1, 30, () -> notification(32) != null, 2);
        assertNotNull(notification(32));
    }

    @Test
    public void signedOutVisitAsksToSignInAndStartsNone() throws Exception {
        // No signIn here. The count covers all FPVisit rows, not only active ones, so not even an
        // inactive visit may be stored.
        walkInto(HOTEL);
        assertEquals("Sign in to start a visit at SkyCity Grand Hotel.", notification(32).extras.getString("android.text"));
        assertEquals(0, Realm.getDefaultInstance().where(FPVisit.class).findAll().size());
    }
}
