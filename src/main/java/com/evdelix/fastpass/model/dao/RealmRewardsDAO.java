/*
 * Implements RewardsDAO on a Realm for RewardLocation rows: fetch by id, create, and prune rows
 * whose lastSeen is before a cutoff. create and deleteSeenBefore write to the Realm, so they
 * belong inside transaction, which runs the block with this DAO inside executeTransaction.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.RewardLocation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class RealmRewardsDAO implements RewardsDAO {
    private final Realm realm;

    public RealmRewardsDAO() {
        this(Realm.getDefaultInstance());
    }

    public RealmRewardsDAO(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void deleteSeenBefore(long value) {
        RealmQuery query = this.realm.where(RewardLocation.class);

        RealmQuery $this$filter$iv = query;
        // The comparison is strict: with value 500, a row with lastSeen 499 is deleted and one
        // with 500 is kept.
        $this$filter$iv.lessThan("lastSeen", value);
        RealmResults realmResults = $this$filter$iv.findAll();
        realmResults.deleteAllFromRealm();
    }

    @Override
    public RewardLocation create() {
        RealmModel created = this.realm.createObject(RewardLocation.class);

        return (RewardLocation)created;
    }

    @Override
    public void transaction( Function1<? super RewardsDAO, Unit> block) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute( Realm it) {
                block.invoke(RealmRewardsDAO.this);
            }
        });
    }

    @Override
    public RewardLocation get(int rewardId) {
        RealmQuery query = this.realm.where(RewardLocation.class);

        RealmQuery $this$filter$iv = query;
        $this$filter$iv.equalTo("id", rewardId);

        // Returns null when no row has this id.
        return (RewardLocation)$this$filter$iv.findFirst();
    }
}
