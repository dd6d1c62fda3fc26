/*
 * Parses each response row into a booking with the Booking companion mapper, inside a BookingDAO
 * transaction, and stores the list in a shared reference. extractBookings puts an empty list in
 * the reference and runs this only on success, so a failed response leaves it empty.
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
import kotlin.jvm.internal.Ref;

final class BookingListCollector
    implements Function1<BookingDAO, Unit>
{
    final Ref.ObjectRef result;
    final Response response;

    BookingListCollector(Ref.ObjectRef result, Response response)
    {
        this.result = result;
        this.response = response;
    }

    public final void handle(BookingDAO it)
    {
        ResponseMapper mapper = Booking.Companion;
        List<JsonObjectWrapper> rows = response.getRows();
        // rows is a List, so the capacity is the row count and the default of 10 is not used.
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (JsonObjectWrapper obj : rows) {
            collection.add(mapper.parse(it, obj));
        }
        // Replaces the empty default from extractBookings, keeping the order of the response rows.
        result.element = collection;
    }

    @Override
    public Unit invoke(BookingDAO it)
    {
        handle(it);
        return Unit.INSTANCE;
    }
}
