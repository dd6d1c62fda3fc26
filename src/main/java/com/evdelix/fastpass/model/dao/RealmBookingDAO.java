/*
 * Implements BookingDAO on a Realm and owns a RealmActiveKeyDao built on the same Realm, so
 * booking and key writes can share one transaction. getAll merges two queries that both apply the
 * shared-booking filter. The first returns bookings whose endDate is after now, ordered by
 * startDate. The second follows with bookings that ended within the last seven days, newest end
 * first. Deletions either use a lastUpdated cutoff or remove one booking together with every
 * Device carrying its bookingId.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class RealmBookingDAO implements BookingDAO {
    private final Realm realm;
    /**
     * One Calendar is shared by all instances; getAll resets it to the current time before each
     * use.
     */
    private static final Calendar calendar;
    private final RealmActiveKeyDao activeKeyDao;

    public RealmBookingDAO() {
        this(Realm.getDefaultInstance());
    }

    public RealmBookingDAO(Realm realm) {
        this.realm = realm;
        this.activeKeyDao = new RealmActiveKeyDao(this.realm);
    }

    @Override
    public Booking findById(String bookingId) {
        RealmQuery query = this.realm.where(Booking.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("bookingId", bookingId);

        return (Booking)$this$filter$iv.findFirst();
    }

    @Override
    public Booking create() {
        RealmModel created = this.realm.createObject(Booking.class);

        return (Booking)created;
    }

    @Override
    public void transaction( Function1<? super BookingDAO, Unit> block) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm it) {
                block.invoke(RealmBookingDAO.this);
            }
        });
    }

    @Override
    public void deleteUpdatedBefore(long value) {
        RealmQuery query = this.realm.where(Booking.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.lessThan("lastUpdated", value);

        RealmResults realmResults = $this$filter$iv.findAll();
        realmResults.deleteAllFromRealm();
    }

    @Override
    public void deleteById( String bookingId) {
        RealmQuery query = this.realm.where(Booking.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("bookingId", bookingId);
        Booking booking = (Booking)$this$filter$iv.findFirst();

        if ( booking != null) {
            booking.deleteFromRealm();
        }

        // Devices are deleted by bookingId even when no Booking row matched, so devices left over
        // for that id are removed too.
        RealmQuery deviceQuery = this.realm.where(Device.class);

        RealmQuery $this$filter$iv2 = deviceQuery;
        $this$filter$iv2.equalTo("bookingId", bookingId);
        RealmResults realmResults = $this$filter$iv2.findAll();
        realmResults.deleteAllFromRealm();
    }

    @Override
    public RealmActiveKeyDao getActiveKeyDao() {
        return this.activeKeyDao;
    }

    @Override
    public  List<Booking> getAll() {
        List<Booking> bookingList = new ArrayList<>();
        Date now = new Date();

        // yesterday refers to the static calendar itself, not a copy, so calendar.getTime() below
        // reads back the date set here.
        Calendar yesterday = calendar;
        yesterday.setTime(now);
        // field 6 is Calendar.DAY_OF_YEAR: go back seven days
        yesterday.add(6, -7);

        RealmQuery query = this.realm.where(Booking.class);

        RealmQuery $this$filter$iv = query;
        String property$iv = "startDate";
        $this$filter$iv.sort(property$iv);
        RealmQuery sharedCurrent = $this$filter$iv;

        query = sharedCurrent;
        query = BookingDAOKt.sharedBookingFilter(query);
        $this$filter$iv = query;

        String fieldname$iv = "endDate";
        // The comparison is strictly after now. A booking ending exactly at now appears in neither
        // list, because the past query also uses a strict lessThan.
        $this$filter$iv.greaterThan(fieldname$iv, now);

        RealmResults current = $this$filter$iv.findAll();

        bookingList.addAll(current);

        query = this.realm.where(Booking.class);

        $this$filter$iv = query;

        property$iv = "endDate";
        Sort order = Sort.DESCENDING;
        $this$filter$iv.sort(property$iv, order);

        RealmQuery ended = $this$filter$iv;

        query = ended;
        $this$filter$iv = BookingDAOKt.sharedBookingFilter(query);
        fieldname$iv = "endDate";
        $this$filter$iv.lessThan(fieldname$iv, now);

        // This is the lower bound of the past window. With now on day 10, bookings ending after
        // day 3 and before day 10 are kept, and older ones are left out.
        $this$filter$iv.greaterThan("endDate", calendar.getTime());
        RealmQuery realmResults = $this$filter$iv;
        RealmResults past = realmResults.findAll();

        RealmResults pastResults = past;
        bookingList.addAll(pastResults);
        return bookingList;
    }

    static {
        // The Companion instance is created and then dropped; only the calendar initialisation has
        // a lasting effect.
        new Companion();
        calendar = Calendar.getInstance();
    }


    public static final class Companion {
        private Companion() {
        }
    }

}
