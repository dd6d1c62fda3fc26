/*
 * Callback that reports the background keyless job as finished.
 */
package com.evdelix.fastpass.keyless;

public interface JobCompleteNotifier {

    void send();
}
