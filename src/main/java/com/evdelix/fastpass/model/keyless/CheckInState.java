/*
 * Check-in progress of a booking, from unsupported to checked out.
 */
package com.evdelix.fastpass.model.keyless;

public enum CheckInState
{
  NOT_SUPPORTED, 
  UNAVAILABLE, 
  PENDING, 
  CHECKED_IN, 
  CHECKED_OUT
}
