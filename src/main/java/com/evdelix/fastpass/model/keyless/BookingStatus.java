/*
 * The two ownership states of a booking.
 */
package com.evdelix.fastpass.model.keyless;

public enum BookingStatus
{
  OWNED, 
  SHARED
}
