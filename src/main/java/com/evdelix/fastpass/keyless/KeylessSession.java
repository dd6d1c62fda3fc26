/*
 * Connection control and state for a keyless session.
 */
package com.evdelix.fastpass.keyless;

public interface KeylessSession {

    void disconnect();

    void connect();

    boolean isActive();

    String getSessionState();
}
