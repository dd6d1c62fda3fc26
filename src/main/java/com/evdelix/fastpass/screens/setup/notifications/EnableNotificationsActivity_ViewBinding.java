/*
 * Attaches click listeners to the not-now, yes and logout buttons of the notifications screen,
 * each calling the matching activity method. No fields are bound, and unbind does nothing.
 */
package com.evdelix.fastpass.screens.setup.notifications;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import nz.co.skycity.R;

public class EnableNotificationsActivity_ViewBinding implements Unbinder
{
	//CONSTRUCTOR
	public EnableNotificationsActivity_ViewBinding(final EnableNotificationsActivity target, View source)
	{
		View view;
		// findRequiredView throws if the layout lacks this id, so all three buttons must be
		// present.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.notifications_no, "method 'onNotNowPressed'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onNotNowPressed();
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.notifications_yes, "method 'onEnabledPressed'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onEnabledPressed();
			}
		});
		// Logout is routed to the activity's overridden onLogoutPressed, which defers to the base
		// class.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.notifications_logout, "method 'onLogoutPressed'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onLogoutPressed();
			}
		});
	}

	//INTERFACE
	@Override
	@CallSuper
	public void unbind()
	{
	}
}
