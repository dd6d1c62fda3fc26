/*
 * Readiness of a room, from not ready through pending to available.
 */
package com.evdelix.fastpass.model.keyless;

public enum RoomState
{
  NOT_READY, 
  PENDING, 
  AVAILABLE
}
