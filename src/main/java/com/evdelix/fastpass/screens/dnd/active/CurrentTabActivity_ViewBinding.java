/*
 * Connects three views found under the source view to the activity's handlers: checkout to
 * pay-and-close, the split button to the split-tab help, and close to back. Each uses a debouncing
 * click listener. If a view is missing, findRequiredView fails and names the quoted method.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class CurrentTabActivity_ViewBinding implements Unbinder
{
    public CurrentTabActivity_ViewBinding(final CurrentTabActivity target, View source)
    {
        View view;
        view = Utils.findRequiredView(source, R.id.current_tab_checkout, "method 'onPayAnCloseClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onPayAnCloseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.current_tab_split, "method 'onSplitTabHelpClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onSplitTabHelpClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.current_tab_close, "method 'onBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onBackPressed();
            }
        });
    }

    /**
     * No references are kept, so unbinding releases nothing and the click listeners stay on their
     * views.
     */
    @Override
    public void unbind()
    {
    }
}
