package com.evdelix.fastpass.screens.paymethod;

import android.view.View;

import butterknife.Unbinder;

import nz.co.skycity.R;

public class PaymentMethodFragment_ViewBinding implements Unbinder {
    /**
     * The click handlers are found by the ids paymethod_back and paymethod_add. Those ids must
     * exist in screen_paymethod, and the target methods must stay visible to this package.
     */
    public PaymentMethodFragment_ViewBinding(PaymentMethodFragment target, View view) {
        butterknife.b.c_2.b(view, R.id.paymethod_back, "method 'onBackPressed'")
                .setOnClickListener(new butterknife.b.b_2() {
                    @Override
                    public void a(View clicked) {
                        target.onBackPressed();
                    }
                });

        butterknife.b.c_2.b(view, R.id.paymethod_add, "method 'onAddMethodPressed'")
                .setOnClickListener(new butterknife.b.b_2() {
                    @Override
                    public void a(View clicked) {
                        target.onAddMethodPressed();
                    }
                });
    }
}
