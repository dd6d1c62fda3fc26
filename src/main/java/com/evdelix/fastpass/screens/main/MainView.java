package com.evdelix.fastpass.screens.main;

/** Main activity view */
public interface MainView
{
	/**
	 * MainActivity sets the stays overlay view's alpha directly.
	 */
	void setStaysOverlayAlpha(float alpha);

	void showSettings();
}
