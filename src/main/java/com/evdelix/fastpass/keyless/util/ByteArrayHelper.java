/*
 * Static readers for the two-byte lock answer. hasPayload checks the length; the other readers
 * index bytes 0 and 1 directly and throw on a shorter array.
 */
package com.evdelix.fastpass.keyless.util;

/**
 * Reads the status payload that a lock sends back after an opening: byte 0 is 1 when the lock
 * opened, byte 1 is the lock's status code (the unlock status, or the reason it denied).
 */
public final class ByteArrayHelper {

    private ByteArrayHelper() {
    }

    public static boolean hasPayload(byte[] payload) {
        return payload != null && payload.length >= 2;
    }

    public static boolean didUnlock(byte[] payload) {
        return payload[0] == 1;
    }

    public static int getUnlockStatus(byte[] payload) {
        // Masked with 0xFF, so a byte of -1 reads as 255.
        return payload[1] & 0xFF;
    }

    public static int getDenyStatus(byte[] payload) {
        return payload[1] & 0xFF;
    }
}
