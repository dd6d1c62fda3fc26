/*
 * Wires two views in the fragment's content to handler methods, looking each one up by id and
 * failing if it is absent. DebouncingOnClickListener is used for both, so rapid repeat taps
 * collapse into one call.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class PaymentMethodFragment_ViewBinding implements Unbinder {
    public PaymentMethodFragment_ViewBinding(PaymentMethodFragment target, View view) {
        Utils.findRequiredView(view, R.id.paymethod_back, "method 'onBackPressed'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        target.onBackPressed();
                    }
                });

        Utils.findRequiredView(view, R.id.paymethod_add, "method 'onAddMethodPressed'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        target.onAddMethodPressed();
                    }
                });
    }

    /**
     * Nothing to release, since no view references are stored on the target.
     */
    @Override
    public void unbind() {}
}
