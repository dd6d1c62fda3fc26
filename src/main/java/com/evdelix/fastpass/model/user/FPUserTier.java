/*
 * Stores a customer tier as a Realm object identified only by tierId. FPUser links to these
 * records through its tier field. findOrCreate returns the stored tier with a given id, or creates
 * one inside the caller's write transaction.
 */
package com.evdelix.fastpass.model.user;

import app.customer.tier.TierCallback;
import app.customer.tier.TierState;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.g2;
import io.realm.internal.RealmObjectProxy;

public class FPUserTier extends RealmObject implements g2, TierCallback {
    private int tierId;

    public FPUserTier() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$tierId() {
        return tierId;
    }

    @Override
    public void realmSet$tierId(int tierId) {
        this.tierId = tierId;
    }

    @Override
    public void fill(TierState state) { }

    /**
     * Realm's createObject requires an open write transaction. Within it, a repeat call with the
     * same id finds the tier already created instead of adding another.
     */
    public static FPUserTier findOrCreate(Realm realm, int tierId) {
        FPUserTier userTier = realm.where(FPUserTier.class).equalTo("tierId", tierId).findFirst();
        if (userTier == null) {
            userTier = realm.createObject(FPUserTier.class);
            userTier.realmSet$tierId(tierId);
        }
        return userTier;
    }
}
