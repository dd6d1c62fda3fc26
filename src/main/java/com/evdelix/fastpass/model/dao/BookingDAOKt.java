/*
 * Provides a reusable query filter that keeps bookings with a non-empty bookingToken or a status
 * of SHARED. RealmBookingDAO.getAll applies it to both its current and past queries.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.Booking;

import io.realm.RealmQuery;

public final class BookingDAOKt {
    /**
     * Mutates and returns the same query, so callers can keep chaining conditions that are ANDed
     * with the grouped filter.
     */
    public static final io.realm.RealmQuery sharedBookingFilter(io.realm.RealmQuery $this$sharedBookingFilter) {
        applySharedBookingFilter($this$sharedBookingFilter);
        return $this$sharedBookingFilter;
    }

    // Grouped condition: the bookingToken check OR status "SHARED"
    private static final io.realm.RealmQuery<Booking> applySharedBookingFilter(io.realm.RealmQuery<Booking> $this$applySharedBookingFilter) {
        $this$applySharedBookingFilter.beginGroup();
        $this$applySharedBookingFilter.isNotEmpty("bookingToken");
        $this$applySharedBookingFilter.or();
        $this$applySharedBookingFilter.equalTo("status", "SHARED");
        $this$applySharedBookingFilter.endGroup();

        return $this$applySharedBookingFilter;
    }
}
