/*
 * Syncs shared bookings inside one BookingDAO transaction, on a successful loadSharedBookings
 * response. Each row is parsed with the Booking companion mapper against the DAO, then
 * deleteUpdatedBefore is called with the time captured before the transaction.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.api.ResponseMapper;
import com.evdelix.fastpass.model.dao.BookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;

import app.api.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

final class BookingSyncAction
    implements Function1<BookingDAO, Unit>
{
    final Response response;
    /**
     * Cut-off in epoch milliseconds, read with System.currentTimeMillis in loadSharedBookings just
     * before the transaction starts.
     */
    final long currentTimeMillis;

    BookingSyncAction(Response response, long currentTimeMillis)
    {
        this.response = response;
        this.currentTimeMillis = currentTimeMillis;
    }

    public final void handle(BookingDAO dao)
    {
        ResponseMapper mapper = Booking.Companion;
        List<JsonObjectWrapper> rows = response.getRows();
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (JsonObjectWrapper obj : rows) {
            collection.add(mapper.parse(dao, obj));
        }
        // Runs after the loop, so the deletion happens in the same transaction as the rows parsed
        // in this pass.
        dao.deleteUpdatedBefore(currentTimeMillis);
    }

    @Override
    public Unit invoke(BookingDAO dao)
    {
        handle(dao);
        return Unit.INSTANCE;
    }
}
