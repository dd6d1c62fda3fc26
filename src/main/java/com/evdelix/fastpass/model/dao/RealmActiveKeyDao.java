/*
 * Implements ActiveKeyDao with Realm queries on ActiveKey, filtering by bookingId, doorType and
 * internalId. Guest keys are those whose doorType equals the name of ActiveKey.Type.Guest, so
 * hasGuestKey, getGuestKeys and getNonGuestKeys split a booking's keys on that one string.
 * findOrCreate, clear and removeUnseenKeys create or delete rows, so they need an open write
 * transaction. transaction supplies one by running the block inside realm.executeTransaction.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.ActiveKey;
import com.evdelix.fastpass.model.keyless.Booking;

import app.api.json.JsonObjectWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

public final class RealmActiveKeyDao implements ActiveKeyDao {
    private final Realm realm;

    /**
     * Opens the default Realm. RealmBookingDAO instead passes its own Realm, so both DAOs share
     * one instance and one transaction.
     */
    public RealmActiveKeyDao() {
        this(Realm.getDefaultInstance());
    }

    public RealmActiveKeyDao(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void transaction( Function1<? super ActiveKeyDao, Unit> block) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm it) {
                // The Realm passed to execute is unused; the block receives this DAO, whose
                // queries run on the same realm that holds the transaction.
                block.invoke(RealmActiveKeyDao.this);
            }
        });
    }

    @Override
    public void clear() {
        RealmQuery query = this.realm.where(ActiveKey.class);
        RealmResults realmResults = query.findAll();
        realmResults.deleteAllFromRealm();
    }

    @Override
    public boolean hasGuestKey( Booking booking) {
        RealmQuery query = this.realm.where(ActiveKey.class);
        RealmQuery $this$filter$iv = query;
        String value$iv = booking.getBookingId();
        $this$filter$iv.equalTo("bookingId", value$iv);
        String value$iv2 = ActiveKey.Type.Guest.name();
        $this$filter$iv.equalTo("doorType", value$iv2);
        return $this$filter$iv.count() > 0L;
    }

    @Override
    public  ActiveKey findOrCreate( String internalId) {
        RealmQuery query = this.realm.where(ActiveKey.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("internalId", internalId);
        ActiveKey key = (ActiveKey)$this$filter$iv.findFirst();

        // No field is set on the new ActiveKey, including internalId, so a later findOrCreate with
        // the same id finds it only once the caller has stored that id.
        if ( key == null) {
            RealmModel created = this.realm.createObject(ActiveKey.class);
            key = (ActiveKey)created;
        }

        ActiveKey result = key;
        return result;
    }

    @Override
    public boolean hasKeys( Booking booking) {
        RealmQuery query = this.realm.where(ActiveKey.class);

        RealmQuery $this$filter$iv = query;
        String value$iv = booking.getBookingId();
        $this$filter$iv.equalTo("bookingId", value$iv);

        return $this$filter$iv.count() > 0L;
    }

    @Override
    public  List<ActiveKey> getNonGuestKeys( Booking booking) {
        RealmQuery query = this.realm.where(ActiveKey.class);

        RealmQuery $this$filter$iv = query;
        String value$iv = booking.getBookingId();
        $this$filter$iv.equalTo("bookingId", value$iv);

        String value$iv2 = ActiveKey.Type.Guest.name();
        // Every key with this bookingId whose doorType differs from the Guest name is returned.
        $this$filter$iv.notEqualTo("doorType", value$iv2);

        RealmResults realmResults = $this$filter$iv.findAll();

        // The RealmResults itself is returned as the List, so it stays bound to this Realm and its
        // thread.
        return realmResults;
    }

    @Override
    public  List<ActiveKey> getGuestKeys( Booking booking) {
        RealmQuery query = this.realm.where(ActiveKey.class);

        RealmQuery $this$filter$iv = query;
        String value$iv = booking.getBookingId();
        $this$filter$iv.equalTo("bookingId", value$iv);

        String value$iv2 = ActiveKey.Type.Guest.name();
        $this$filter$iv.equalTo("doorType", value$iv2);

        RealmResults realmResults = $this$filter$iv.findAll();

        return realmResults;
    }

    @Override
    public void removeUnseenKeys( List<? extends JsonObjectWrapper> array) {
        // This timestamp is taken before the JSON is applied, so the delete below keeps only keys
        // whose lastSeen is at least this instant. For example, with now = 1000, a key with
        // lastSeen 999 is deleted and one with 1000 is kept.
        long now = System.currentTimeMillis();

        Iterator iterator = array.iterator();

        while(iterator.hasNext()) {
            Object element$iv = iterator.next();
            ActiveKey.companion.fromJson(this, (JsonObjectWrapper)element$iv);
        }

        RealmQuery query = this.realm.where(ActiveKey.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.lessThan("lastSeen", now);

        RealmResults realmResults = $this$filter$iv.findAll();
        realmResults.deleteAllFromRealm();
    }
}
