package nz.co.skycity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.api.json.JsonObjectWrapper;
import com.evdelix.fastpass.model.FPRealmMigration;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.dao.RealmDeviceDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import kotlin.Unit;

import nz.co.skycity.AppTest;

import org.junit.Test;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4: the app's stored data (the in-memory Realm) through the app's own DAOs, models and migration. */
public class StorageTest extends AppTest {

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
        assertEquals(Arrays.asList("SOON", "LATER", "SHARED", "PAST_RECENT", "PAST_OLDER"), ids);
    }

    /** The stays screen's listener on all bookings: told after a commit, never about a rolled-back transaction. */
    @Test
    public void listenerHearsCommittedChangesOnly() {
        RealmBookingDAO dao = new RealmBookingDAO();
        RealmResults<Booking> bookings = Realm.getDefaultInstance().where(Booking.class).findAll();
        int[] calls = new int[2];
        bookings.addChangeListener((RealmChangeListener<RealmResults<Booking>>) results -> calls[0]++);
        dao.transaction(d -> {
            Booking.factory.parse(d, JsonObjectWrapper.parse(booking("SOON", "t1", "OWNED", 1, 3)));
            calls[1] = calls[0];
            return Unit.INSTANCE;
        });
        assertEquals(0, calls[1]);
        idle(1);
        assertEquals(1, calls[0]);
        assertEquals(1, bookings.size());
        assertThrows(IllegalStateException.class, () -> dao.transaction(d -> {
            Booking.factory.parse(d, JsonObjectWrapper.parse("{\"bookingId\":\"SOON\",\"roomNumber\":\"12\"}"));
            Booking.factory.parse(d, JsonObjectWrapper.parse(booking("NEW", "t2", "OWNED", 1, 3)));
            throw new IllegalStateException("parse failed");
        }));
        idle(1);
        assertEquals(1, calls[0]);
        assertNull(dao.findById("NEW"));
        assertEquals("SOON", dao.findById("SOON").getRoomNumber());
    }

    /** Data of schema version 1, opened with the app's configuration (version 3), goes through FPRealmMigration once. */
    @Test
    public void oldDataIsMigratedOnceWhenOpenedWithTheAppsConfiguration() {
        RealmConfiguration app = Realm.getDefaultConfiguration();
        Realm.deleteRealm(app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("fast_pass").schemaVersion(1).build());
        new RealmDeviceDAO().transaction(d -> {
            Device.companion.fromJson("SKY123456", d, JsonObjectWrapper.parse("{\"id\":\"dev-1\",\"name\":\"Alex's phone\"}"));
            return Unit.INSTANCE;
        });
        assertEquals("", new RealmDeviceDAO().findById("dev-1").r());
        Realm.setDefaultConfiguration(app);
        RealmDeviceDAO devices = new RealmDeviceDAO();
        assertEquals("PENDING", devices.findById("dev-1").r());
        devices.transaction(d -> {
            d.findById("dev-1").A("ACTIVE");
            return Unit.INSTANCE;
        });
        Realm.setDefaultConfiguration(app);
        assertEquals("ACTIVE", new RealmDeviceDAO().findById("dev-1").r());
        assertThrows(IllegalArgumentException.class, () -> Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("fast_pass").schemaVersion(2).migration(new FPRealmMigration()).build()));
    }
}
