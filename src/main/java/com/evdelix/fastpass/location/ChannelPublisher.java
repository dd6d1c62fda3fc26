/*
 * Forwards each reported message, with the Android context given at construction, to
 * SauceCommService.subscribe.
 */
package com.evdelix.fastpass.location;

import android.content.Context;

import com.evdelix.sauce.comm.SauceCommService;

public final class ChannelPublisher implements MessageListener {
    private final Context context;

    public ChannelPublisher(Context context) {
        this.context = context;
    }


    @Override
    public void report(String message) {
        SauceCommService.subscribe(message, context);

    }
}
