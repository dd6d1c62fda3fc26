/*
 * States a mobile key can report, including UNKNOWN.
 */
package com.evdelix.fastpass.keyless;

public enum KeyState {
    ACTIVE, INACTIVE, UNKNOWN
}
