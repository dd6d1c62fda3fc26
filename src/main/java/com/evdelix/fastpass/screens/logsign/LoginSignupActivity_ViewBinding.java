/*
 * Binds the close view to backButton and sends its clicks to onClosePressed. findRequiredView
 * fails with the given description if the layout has no such id, and the debouncing listener
 * ignores rapid repeat clicks.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class LoginSignupActivity_ViewBinding implements Unbinder {
    public LoginSignupActivity_ViewBinding(final LoginSignupActivity target, View source) {
        target.backButton = Utils.findRequiredView(source, R.id.signupin_close, "field 'backButton' and method 'onClosePressed'");
        target.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClosePressed();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
