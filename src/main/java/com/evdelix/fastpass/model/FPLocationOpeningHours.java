/*
 * Stores one opening-hours row in Realm, keyed by id and carrying an open time, a close time and a
 * display order. findOrCreate looks a row up by id or creates it, and applySchema copies an
 * InfoSchema record onto it. FPLocation.applyDetail then gathers such rows into a location's
 * openingHours list. The short-named accessors read and write the fields directly, and getOpenTime
 * and getCloseTime wrap them.
 */
package com.evdelix.fastpass.model;

import app.info.Info;
import app.info.InfoSchema;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.internal.RealmObjectProxy;
import io.realm.q0;

public class FPLocationOpeningHours extends RealmObject implements Info, q0 {
    /**
     * Must run inside a write transaction because createObject needs one; an existing row with the
     * id is returned as it is.
     */
    public static FPLocationOpeningHours findOrCreate(Realm realm, int id) {
        RealmQuery<FPLocationOpeningHours> query = realm.where(FPLocationOpeningHours.class);
        query.equalTo("id", id);
        FPLocationOpeningHours hours = query.findFirst();
        if(hours == null) {
            hours = realm.createObject(FPLocationOpeningHours.class);
            hours.S(id);
        }
        return hours;
    }

    private int id;
    private String openTime;
    private String closeTime;
    private int displayOrder;

    public FPLocationOpeningHours() {
        if(this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each value falls back to the stored one, and the result is written back, so the caller needs
     * a write transaction on a managed row.
     */
    @Override
    public void applySchema(InfoSchema fields) {
        // title maps to openTime, value to closeTime, and displayOrder to displayOrder.
        X2(fields.title.getOrDefault(Z5()));
        R2(fields.value.getOrDefault(T3()));
        h(fields.displayOrder.getOrDefault(k()));
    }

    @Override
    public int t0() {
        return id;
    }

    @Override
    public void S(int value) {
        this.id = value;
    }

    @Override
    public String Z5() {
        return openTime;
    }

    @Override
    public void X2(String value) {
        this.openTime = value;
    }

    @Override
    public String T3() {
        return closeTime;
    }

    @Override
    public void R2(String value) {
        this.closeTime = value;
    }

    @Override
    public int k() {
        return displayOrder;
    }

    @Override
    public void h(int value) {
        this.displayOrder = value;
    }

    public String getOpenTime() {
        return Z5();
    }

    public String getCloseTime() {
        return T3();
    }
}
