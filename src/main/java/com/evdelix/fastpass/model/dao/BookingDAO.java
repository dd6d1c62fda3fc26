/*
 * Defines storage for Booking records: lookup, creation, deletion by age or by id, a transaction
 * wrapper, and access to the related ActiveKeyDao.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface BookingDAO {
    Booking findById(String bookingId);

    Booking create();

    void transaction(Function1<? super BookingDAO, Unit> block);

    void deleteUpdatedBefore(long value);

    ActiveKeyDao getActiveKeyDao();

    void deleteById(String bookingId);

    List<Booking> getAll();
}
