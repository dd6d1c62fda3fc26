/*
 * Attaches click listeners to the photo screen's close and logout buttons, each calling the
 * matching activity method. No views are stored as fields, and unbind does nothing.
 */
package com.evdelix.fastpass.screens.setup.photo;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import nz.co.skycity.R;

public class ProfilePhotoActivity_ViewBinding implements Unbinder
{
	//CONSTRUCTOR
	public ProfilePhotoActivity_ViewBinding(final ProfilePhotoActivity target, View source)
	{
		View view;
		// Close is routed to onBackPressed; findRequiredView throws if the layout lacks this id.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.photo_close, "method 'onBackPressed'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onBackPressed();
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.photo_logout, "method 'onLogoutPressed'");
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
