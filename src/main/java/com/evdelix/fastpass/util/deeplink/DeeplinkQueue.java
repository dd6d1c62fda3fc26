/*
 * Process-wide first-in, first-out store of pending deeplink requests. DeeplinkHandler adds them,
 * and a consumer reads the oldest with first and removes it with remove once handled. The list is
 * static, so every reference to the singleton sees the same entries, and first never removes
 * anything.
 */
package com.evdelix.fastpass.util.deeplink;

import java.util.ArrayList;

/**
 * A holding space for deeplink requests to be handled later.
 */
public final class DeeplinkQueue {

    public static final DeeplinkQueue instance = new DeeplinkQueue();

    private static final ArrayList<DeeplinkRequest> pending = new ArrayList<>();

    private DeeplinkQueue() {}

    public abstract static class DeeplinkRequest {
        /**
         * The private constructor limits subclasses to the two nested request types.
         */
        private DeeplinkRequest() {}

        public static final class AcceptShareRequest extends DeeplinkRequest {
            private final String token;

            public AcceptShareRequest(String token) {
                this.token = token;
            }

            public final String getToken() {
                return token;
            }
        }

        public static final class BookingVerifyRequest extends DeeplinkRequest {
            private final String token;

            public BookingVerifyRequest(String token) {
                this.token = token;
            }

            public final String getToken() {
                return token;
            }
        }
    }

    public final void remove(DeeplinkRequest action) {
        // Neither request type overrides equals, so removal matches the exact instance that first
        // returned.
        if (pending.contains(action)) pending.remove(action);
    }

    public final void add(DeeplinkRequest action) {
        pending.add(action);
    }

    public final DeeplinkRequest first() {
        return pending.isEmpty() ? null : pending.get(0);
    }
}
