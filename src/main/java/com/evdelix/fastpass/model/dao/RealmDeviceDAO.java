/*
 * Implements DeviceDAO on a Realm: it looks devices up by deviceId, creates them, and deletes
 * those whose lastUpdated is before a cutoff. getSharedForBooking reads the Booking with the given
 * id before querying devices, so the booking's shared flag decides whether any devices come back.
 * create and deleteUpdatedBefore write, so they need the write transaction that transaction opens.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public final class RealmDeviceDAO implements DeviceDAO {
    private final Realm realm;

    public RealmDeviceDAO() {
        this(Realm.getDefaultInstance());
    }

    public RealmDeviceDAO(Realm realm) {
        this.realm = realm;
    }

    @Override
    public  Device findById(String deviceId) {
        RealmQuery query = this.realm.where(Device.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("deviceId", deviceId);

        return (Device)$this$filter$iv.findFirst();
    }

    @Override
    public  Device create() {
        RealmModel created = this.realm.createObject(Device.class);

        return (Device)created;
    }

    @Override
    public void transaction( Function1<? super DeviceDAO, Unit> block) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm it) {
                block.invoke(RealmDeviceDAO.this);
            }
        });
    }

    @Override
    public void deleteUpdatedBefore(long value) {
        RealmQuery query = this.realm.where(Device.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.lessThan("lastUpdated", value);

        RealmResults realmResults = $this$filter$iv.findAll();
        realmResults.deleteAllFromRealm();
    }

    @Override
    public  List<Device> getSharedForBooking( String bookingId) {
        RealmQuery query = this.realm.where(Booking.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("bookingId", bookingId);

        Booking booking = (Booking)$this$filter$iv.findFirst();
        // Devices are listed only when the booking exists and isShared() is false; a missing
        // booking or a shared one yields an empty list.
        if ( booking != null && !booking.isShared()) {
            query = this.realm.where(Device.class);
            $this$filter$iv = query;
            $this$filter$iv.equalTo("bookingId", bookingId);
            // Only devices whose status is exactly PENDING are excluded.
            $this$filter$iv.notEqualTo("status", "PENDING");
            RealmResults realmResults$iv = $this$filter$iv.findAll();
            if (realmResults$iv != null) {
                return realmResults$iv;
            }
        }
        // Returned on every path that does not reach a device result, so callers never receive
        // null.
        return CollectionsKt.emptyList();
    }
}
