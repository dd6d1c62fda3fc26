/*
 * A single readiness test that implementers answer through isReady.
 */
package com.evdelix.fastpass.util;

public interface Condition{
    boolean isReady();
}
