/*
 * Asks the user about notifications during setup and records the answer. Both the yes and the
 * not-now buttons log a NOTIFICATIONS analytics event and then go on to the next required step in
 * exactly the same way. The only difference between them is the boolean that gets logged.
 */
package com.evdelix.fastpass.screens.setup.notifications;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.required.RequiredAccountActivity;
import com.evdelix.fastpass.required.RequiredNavigation;

import nz.co.skycity.R;

public class EnableNotificationsActivity extends RequiredAccountActivity
{
	//CLICK
	@Override @OnClick(R.id.notifications_logout)
	protected void onLogoutPressed()
	{
		//CALL
		super.onLogoutPressed();
	}

	/**
	 * Logs FALSE, then continues the setup flow.
	 */
	@OnClick(R.id.notifications_no)
	void onNotNowPressed()
	{
		//LOG EVENT
		FPApplication.getAnalyticsManagerFrom(EnableNotificationsActivity.this).logEvent(AnalyticsEvent.NOTIFICATIONS, Boolean.FALSE);

		//CONTINUE
		RequiredNavigation.navigateRequired(EnableNotificationsActivity.this, false, true);
	}

	/**
	 * Logs TRUE, then takes the same navigation as the not-now path.
	 */
	@OnClick(R.id.notifications_yes)
	void onEnabledPressed()
	{
		//LOG EVENT
		FPApplication.getAnalyticsManagerFrom(EnableNotificationsActivity.this).logEvent(AnalyticsEvent.NOTIFICATIONS, Boolean.TRUE);

		//CONTINUE
		RequiredNavigation.navigateRequired(EnableNotificationsActivity.this, false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//CALL
		super.onCreate(savedInstanceState);

		//INFLATE
		setContentView(R.layout.activity_enable_notifications);
		// Binding here attaches the three click handlers declared in this class.
		ButterKnife.bind(this, getContentView());
	}
}
