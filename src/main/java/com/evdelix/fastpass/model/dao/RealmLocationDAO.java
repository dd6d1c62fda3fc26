/*
 * Implements LocationDAO on a given Realm. It adds a findById by integer locationId that returns
 * the first match or null.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.FPLocation;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class RealmLocationDAO implements LocationDAO {
    private final Realm realm;

    public RealmLocationDAO( Realm realm) {
        this.realm = realm;
    }

    public FPLocation findById(int locationId) {
        RealmQuery query = this.realm.where(FPLocation.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("locationId", locationId);

        return (FPLocation)$this$filter$iv.findFirst();
    }

    /**
     * Returns the RealmResults itself, which meets the List return type while staying live and
     * bound to this Realm's thread.
     */
    @Override
    public  RealmResults<FPLocation> getAll() {
        RealmQuery query = this.realm.where(FPLocation.class);
        RealmQuery $this$filter$iv = query;

        return $this$filter$iv.findAll();
    }
}
