/*
 * Turns a booking into its id followed by an underscore, so id 42 becomes "42_"; StaysPresenter
 * joins these into a key describing the booking list.
 */
package com.evdelix.fastpass.checkin;

import com.evdelix.fastpass.model.keyless.Booking;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BookingIdFormatter extends Lambda<CharSequence> implements Function1<Booking, CharSequence> {
  public static final BookingIdFormatter INSTANCE = new BookingIdFormatter();

  BookingIdFormatter() {
    super(1);
  }

  @Override
  public final CharSequence invoke(Booking it) {
    return String.valueOf(it.getBookingId()) + "_";
  }
}
