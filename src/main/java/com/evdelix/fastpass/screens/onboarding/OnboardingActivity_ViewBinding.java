/*
 * Wires the skip view in the onboarding layout to OnboardingActivity.onSkipPressed through a
 * debouncing click listener; findRequiredView throws if the layout lacks that view.
 */
package com.evdelix.fastpass.screens.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class OnboardingActivity_ViewBinding implements Unbinder {

    public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
        Utils.findRequiredView(source, R.id.onboarding_skip, "method 'onSkipPressed'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onSkipPressed();
                    }
                });
    }

    /**
     * The binding keeps no references, so there is nothing to release.
     */
    @Override public void unbind() {}
}
