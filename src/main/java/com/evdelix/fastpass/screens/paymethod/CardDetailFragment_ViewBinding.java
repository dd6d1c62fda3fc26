/*
 * Binds the card detail layout to its fragment. Each required view is looked up by id and stored
 * in the fragment's field, and the save, remove and back views get click listeners that call the
 * fragment's handlers. A missing id fails at bind time, and the description strings name the field
 * or method in that error. DebouncingOnClickListener drops rapid repeat clicks, on top of the
 * ActionBlocker checks inside the handlers.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;

import nz.co.skycity.R;

public class CardDetailFragment_ViewBinding implements Unbinder {
	public CardDetailFragment_ViewBinding(final CardDetailFragment fragment, View source) {
		fragment.creditCardFormView = Utils.findRequiredViewAsType(source, R.id.card_detail_form, "field 'creditCardFormView'", CreditCardFormView.class);
		fragment.saveProgess = Utils.findRequiredView(source, R.id.card_detail_progress, "field 'saveProgess'");
		
		fragment.saveButton = Utils.findRequiredView(source, R.id.card_detail_save, "field 'saveButton' and method 'onSavePressed'");
		fragment.saveButton.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View view) {
					fragment.onSavePressed();
				}
			});

		fragment.removeProgress = Utils.findRequiredView(source, R.id.card_detail_remove_progress, "field 'removeProgress'");
		
		fragment.removeButton = Utils.findRequiredView(source, R.id.card_detail_remove, "field 'removeButton' and method 'onRemovePressed'");
		fragment.removeButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				fragment.onRemovePressed();
			}
		});

		Utils.findRequiredView(source, R.id.card_detail_back, "method 'onBackPressed'")
				.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View view) {
						fragment.onBackPressed();
					}
				});
	}

	@Override
	public void unbind() {}
}
