/*
 * Whether sharing is unsupported, currently unavailable or available.
 */
package com.evdelix.fastpass.model.keyless;

public enum ShareState
{
  NOT_SUPPORTED, 
  UNAVAILABLE, 
  AVAILABLE
}
