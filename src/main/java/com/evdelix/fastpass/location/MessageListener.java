/*
 * Callback interface that receives one message string per report.
 */
package com.evdelix.fastpass.location;

public interface MessageListener {
    void report(String message);
}
