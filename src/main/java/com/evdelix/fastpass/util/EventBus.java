/*
 * Sends analytics events to the AnalyticsTracker that FPApplication provides for the given
 * context, so EventSender callers never deal with the tracker directly.
 */
package com.evdelix.fastpass.util;

import android.content.Context;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.location.AnalyticsTracker;

public final class EventBus implements EventSender {
    private final AnalyticsTracker bus;

    public EventBus(Context context) {
        AnalyticsTracker analyticsTracker = FPApplication.Companion.getAnalyticsManagerFrom(context);
        // The tracker is fetched once here and reused for every send.
        this.bus = analyticsTracker;
    }

    @Override
    public void send(AnalyticsTracker.AnalyticsEvent event, Object... args) {
        // the args are passed on as the individual event parameters
        this.bus.logEvent(event, args);
    }
}
