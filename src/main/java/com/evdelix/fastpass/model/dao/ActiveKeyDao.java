/*
 * Defines storage operations for ActiveKey records: find-or-create by internal id, per-booking
 * guest and non-guest queries, bulk clearing, and pruning after a JSON refresh. transaction groups
 * writes in one block.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.ActiveKey;
import com.evdelix.fastpass.model.keyless.Booking;

import app.api.json.JsonObjectWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface ActiveKeyDao {
    void transaction(Function1<? super ActiveKeyDao, Unit> block);

    void clear();

    boolean hasGuestKey(Booking booking);

    ActiveKey findOrCreate(String internalId);

    boolean hasKeys(Booking booking);

    List<ActiveKey> getNonGuestKeys(Booking booking);

    List<ActiveKey> getGuestKeys(Booking booking);

    void removeUnseenKeys(List<? extends JsonObjectWrapper> array);
}
