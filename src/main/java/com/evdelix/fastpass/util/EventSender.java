/*
 * An abstraction for posting an analytics event with any number of parameters.
 */
package com.evdelix.fastpass.util;

import com.evdelix.fastpass.location.AnalyticsTracker;

public interface EventSender {
    void send(AnalyticsTracker.AnalyticsEvent event, Object... parameters);
}
