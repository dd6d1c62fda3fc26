/*
 * Connects ProfileFragment's five menu views to their click handlers with ButterKnife. Each view
 * is looked up with findRequiredView, whose description string names the handler it serves. Each
 * then gets a DebouncingOnClickListener that forwards to the matching method: my details, cards,
 * past activity, password and logout. The handlers are package-private, so this binder must sit in
 * the fragment's package to call them.
 */
package com.evdelix.fastpass.screens.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class ProfileFragment_ViewBinding implements Unbinder {

    /**
     * The target is captured by every anonymous listener below. No view is stored on the fragment
     * here, because the fragment looks up its own views in onCreateContent.
     */
    public ProfileFragment_ViewBinding(final ProfileFragment target, View view) {
        Utils
                .findRequiredView(view, R.id.profile_my_details, "method 'onEditProfileClicked'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onEditProfileClicked();
                    }
                });

        Utils
                .findRequiredView(view, R.id.profile_cards, "method 'onViewCreditCardsClicked'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewCreditCardsClicked();
                    }
                });
        Utils
                .findRequiredView(view, R.id.profile_past_activity, "method 'onPastActivityClicked'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onPastActivityClicked();
                    }
                });

        Utils
                .findRequiredView(view, R.id.profile_password, "method 'onChangePasswordClicked'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onChangePasswordClicked();
                    }
                });

        // Logout is debounced here, and onLogoutPressed adds its own ActionBlocker check against
        // repeated presses.
        Utils
                .findRequiredView(view, R.id.profile_logout, "method 'onLogoutPressed'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onLogoutPressed();
                    }
                });
    }

    @Override
    public void unbind() {
    }
}
