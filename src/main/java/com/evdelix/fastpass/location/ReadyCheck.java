/*
 * Lets callers ask whether the implementing object is ready yet.
 */
package com.evdelix.fastpass.location;

public interface ReadyCheck {
    boolean isReady();
}
