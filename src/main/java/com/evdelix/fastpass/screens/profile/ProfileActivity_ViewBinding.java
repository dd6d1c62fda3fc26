/*
 * Wires ProfileActivity's views with ButterKnife. It finds the required close view, stores it in
 * backButton and routes its clicks through a debouncing listener to onClosePressed, which finishes
 * the activity.
 */
package com.evdelix.fastpass.screens.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class ProfileActivity_ViewBinding implements Unbinder {

    public ProfileActivity_ViewBinding(final ProfileActivity target, View view) {
        target.backButton = Utils.findRequiredView(view, R.id.profile_close, "field 'backButton' and method 'onClosePressed'");
        target.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClosePressed();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
