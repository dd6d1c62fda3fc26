/*
 * Callback for showing a short message banner for a given duration.
 */
package com.evdelix.fastpass;

public interface BannerHost {
	void showBanner(String message, long duration);
}
