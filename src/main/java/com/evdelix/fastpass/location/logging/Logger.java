/*
 * Logging contract that takes either several string parts or a single message line.
 */
package com.evdelix.fastpass.location.logging;

public interface Logger {

	void log(String... params);

	void logLine(String message);
}
