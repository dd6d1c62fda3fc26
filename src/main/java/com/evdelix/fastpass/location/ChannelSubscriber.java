/*
 * Subscribes to a channel by id with a ResultCallback, and disconnects.
 */
package com.evdelix.fastpass.location;

public interface ChannelSubscriber {
    void subscribe(String channelId, ResultCallback callback);
    void disconnect();
}
