/*
 * Callback interface with a single no-argument completion notification.
 */
package com.evdelix.fastpass.location;

public interface CompletionListener {
    void onComplete();
}
