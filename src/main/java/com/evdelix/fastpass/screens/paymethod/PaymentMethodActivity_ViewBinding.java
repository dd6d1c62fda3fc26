/*
 * Wires the close view to the activity's onBackPressed and the add view to onAddPaymentMethod,
 * each through a debouncing click listener that drops rapid repeat taps. Both views must exist in
 * the layout, or binding fails with the named method in the error. unbind has nothing to release.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
	public PaymentMethodActivity_ViewBinding(final PaymentMethodActivity activity, View source) {
		Utils.findRequiredView(source, R.id.paymethod_back, "method 'onBackPressed'")
				.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View view) {
						activity.onBackPressed();
					}
				});

		Utils.findRequiredView(source, R.id.paymethod_add, "method 'onAddPaymentMethod'")
				.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View view) {
						activity.onAddPaymentMethod();
					}
				});
	}

	@Override
	public void unbind() {}
}
