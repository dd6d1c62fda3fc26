/*
 * Kotlin function object that wipes booking data. Handed to BookingDAO.transaction, it deletes
 * bookings last updated before now and clears the active-key store. It holds no state, so the
 * single INSTANCE is shared.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.dao.BookingDAO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ClearBookingsAction extends Lambda<Unit> implements Function1<BookingDAO, Unit> {
    public static final ClearBookingsAction INSTANCE = new ClearBookingsAction();

    ClearBookingsAction() {
        super(1);
    }

    public final void clearBookings(BookingDAO dao) {
        dao.deleteUpdatedBefore(System.currentTimeMillis());
        dao.getActiveKeyDao().clear();
    }

    @Override
    public Unit invoke(BookingDAO dao) {
        clearBookings(dao);
        return Unit.INSTANCE;
    }
}
