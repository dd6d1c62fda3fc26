/*
 * Exercises RealmBookingDAO and RealmDeviceDAO on rows written as backend JSON. booking and store
 * write bookings through Booking.factory inside one DAO transaction, and the first test reads back
 * getAll to check which stays are listed and in what order. The second test opens a Realm named
 * "old" at schema version 1 and writes a device. It then reopens the same name at version 3 with
 * FPRealmMigration and reads the device again.
 */
package nz.co.skycity.storage;

import static org.junit.Assert.assertEquals;

import app.api.json.JsonObjectWrapper;
import com.evdelix.fastpass.model.FPRealmMigration;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.dao.RealmDeviceDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import kotlin.Unit;

import nz.co.skycity.AppTest;

import org.junit.Test;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's stored data (the in-memory Realm) through the app's own DAOs, models and migration. */
public class StorageTest extends AppTest {

    /**
     * Milliseconds in a day, so start * DAY widens to long: 3 days is 259,200,000.
     */
    private static final long DAY = 86_400_000L;

    /** A booking row as the backend sends it; start and end are days from now. */
    private static String booking(String id, String token, String status, int start, int end) {
        long now = System.currentTimeMillis();
        return "{\"bookingId\":\"" + id + "\",\"token\":\"" + token + "\",\"status\":\"" + status + "\",\"roomNumber\":\"" + id
                + "\",\"startDate\":\"" + Instant.ofEpochMilli(now + start * DAY) + "\",\"endDate\":\"" + Instant.ofEpochMilli(now + end * DAY) + "\"}";
    }

    /** Stores the rows as the app does: parsed by the model inside one DAO transaction. */
    private static void store(RealmBookingDAO dao, String... rows) {
        dao.transaction(d -> {
            for (String row : rows) Booking.factory.parse(d, JsonObjectWrapper.parse(row));
            // The lambda returns Unit.INSTANCE to satisfy the Kotlin function type that
            // transaction takes.
            return Unit.INSTANCE;
        });
    }

    @Test
    public void staysListCurrentByStartThenRecentPastByEnd() {
        RealmBookingDAO dao = new RealmBookingDAO();
        store(dao, booking("LATER", "t1", "OWNED", 2, 4), booking("PAST_OLDER", "t2", "OWNED", -6, -3),
                booking("SOON", "t3", "OWNED", 1, 3), booking("SHARED", "", "SHARED", 3, 5),
                booking("UNVERIFIED", "", "OWNED", 1, 2), booking("PAST_RECENT", "t4", "OWNED", -3, -1),
                booking("LONG_GONE", "t5", "OWNED", -20, -10));
        List<String> ids = new ArrayList<>();
        for (Booking b : dao.getAll()) ids.add(b.getBookingId());
        // Current stays come first, by start date (1, 2 and 3 days ahead), then past ones by end
        // date, latest first (ended 1, then 3 days ago). UNVERIFIED, OWNED with an empty token, is
        // left out, while SHARED, also tokenless, is kept. LONG_GONE, which ended 10 days ago, is
        // dropped, while PAST_OLDER, which ended 3 days ago, remains.
        assertEquals(Arrays.asList("SOON", "LATER", "SHARED", "PAST_RECENT", "PAST_OLDER"), ids);
    }

    /** Data of schema version 1, opened at the app's version 3 with FPRealmMigration, gets each device a status. */
    @Test
    public void oldDataIsMigrated() {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("old").schemaVersion(1).build());
        new RealmDeviceDAO().transaction(d -> {
            Device.companion.fromJson("SKY123456", d, JsonObjectWrapper.parse("{\"id\":\"dev-1\",\"name\":\"Alex's phone\"}"));
            return Unit.INSTANCE;
        });
        assertEquals("", new RealmDeviceDAO().findById("dev-1").r());
        // Using the same name reopens the rows written at version 1 at version 3, and Realm runs
        // the migration for that step up.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("old").schemaVersion(3).migration(new FPRealmMigration()).build());
        assertEquals("PENDING", new RealmDeviceDAO().findById("dev-1").r());
    }
}
