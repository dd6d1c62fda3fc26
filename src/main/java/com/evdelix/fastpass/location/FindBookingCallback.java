/*
 * Builds a Booking from the first row of a successful find response and passes both to the
 * two-argument callback set up by requestBookingByName.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class FindBookingCallback
    implements Function1<Response, Unit>
{
    final Function2 callback;

    FindBookingCallback(Function2 callback)
    {
        this.callback = callback;
    }

    public final void handle(Response response)
    {
        Booking booking = null;

        if (response.isSuccess() && !response.getRows().isEmpty()) {
            // Built with updateFromJson instead of the Booking companion mapper and DAO that
            // extractBookings uses; rows after the first are ignored.
            booking = new Booking();

            booking.updateFromJson(response.getRows().get(0));
        }

        callback.invoke(response, booking);
    }

    @Override
    public Unit invoke(Response response)
    {
        handle(response);
        return Unit.INSTANCE;
    }
}
