/*
 * Connects the dnd_home_history view in the source to DnDHomeFragment.onPastTabsClicked through
 * ButterKnife's debouncing click listener. findRequiredView requires that view to exist in the
 * source, and unbind() does nothing.
 */
package com.evdelix.fastpass.screens.dnd.landing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class DnDHomeFragment_ViewBinding implements Unbinder {
    public DnDHomeFragment_ViewBinding(final DnDHomeFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.dnd_home_history, "method 'onPastTabsClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPastTabsClicked();
            }
        });
    }

    @Override
    public void unbind() {}
}
