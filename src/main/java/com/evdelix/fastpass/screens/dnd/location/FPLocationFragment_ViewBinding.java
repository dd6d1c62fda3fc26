/*
 * Wires a FPLocationFragment to its content view. It assigns the three package-private view
 * fields, each looked up by id and checked against the given class by findRequiredViewAsType. It
 * then attaches click listeners for the call, menu and deals views. Every lookup is required, so
 * the layout must contain all six ids. The listeners are ButterKnife's debouncing kind, which
 * ignore rapid repeat clicks, and unbind() is empty.
 */
package com.evdelix.fastpass.screens.dnd.location;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.FPTextView;

import nz.co.skycity.R;

public class FPLocationFragment_ViewBinding implements Unbinder {
    public FPLocationFragment_ViewBinding(final FPLocationFragment target, View source) {
        View view;
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.location_background_image, "field 'backgroundImage'", AppCompatImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'titleView'", FPTextView.class);
        target.locationHeader = Utils.findRequiredViewAsType(source, R.id.location_header, "field 'locationHeader'", LocationHeader.class);
        // Each click handler calls the fragment's package-private method directly.
        view = Utils.findRequiredView(source, R.id.location_call, "method 'onCallPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.location_menu, "method 'onViewMenuClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewMenuClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.location_deals, "method 'onViewDealsClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewDealsClicked();
            }
        });
    }

    @Override
    public void unbind() {}
}
