/*
 * Wires AddCardActivity to its layout: it looks up the card form and the save button, then
 * attaches click handlers for save, close and logout. Each handler calls the matching activity
 * method. unbind does nothing, so the references and listeners stay in place for the life of the
 * views.
 */
package com.evdelix.fastpass.screens.setup.card;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;

import nz.co.skycity.R;

/**
 * Built by ButterKnife.bind in AddCardActivity.onCreate, with the activity's content view as the
 * source.
 */
public class AddCardActivity_ViewBinding implements Unbinder
{
	//CONSTRUCTOR
	public AddCardActivity_ViewBinding(final AddCardActivity target, View source)
	{
		// findRequiredViewAsType throws if the id is missing from the layout or the view is not a
		// CreditCardFormView, so the layout must contain this form.
		target.creditCardFormView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_add_form, "field 'creditCardFormView'", CreditCardFormView.class);
		View view;
		view = butterknife.internal.Utils.findRequiredView(source, R.id.card_add_button, "field 'saveButton' and method 'onSaveClicked'");
		target.saveButton = butterknife.internal.Utils.castView(view, R.id.card_add_button, "field 'saveButton'", FPButton.class);
		// The debouncing listener ignores further clicks until the current one has been handled,
		// which adds to the ActionBlocker guard against double saves.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onSaveClicked();
			}
		});
		// The close button is routed to the activity's back handling.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.card_add_close, "method 'onBackPressed'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View view)
			{
				target.onBackPressed();
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.card_add_logout, "method 'onLogoutPressed'");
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
