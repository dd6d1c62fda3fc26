/*
 * Connects the activity's layout views to its fields and click handlers. menu_item_add fills
 * addToCartButton and submits, menu_item_content fills content, menu_item_remove triggers removal,
 * and menu_item_back triggers back. Each lookup is required, so the layout must contain all four
 * ids. Clicks go through ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.button.MoneyButton;

import nz.co.skycity.R;

public class SnMMenuItemActivity_ViewBinding implements Unbinder {

    public SnMMenuItemActivity_ViewBinding(final SnMMenuItemActivity target, View source) {
        View view;

        view = Utils.findRequiredView(source, R.id.menu_item_add, "field 'addToCartButton' and method 'onActionButtonClicked'");
        target.addToCartButton = Utils.castView(view, R.id.menu_item_add, "field 'addToCartButton'", MoneyButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onActionButtonClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.menu_item_content, "field 'content'");
        target.content = view;

        view = Utils.findRequiredView(source, R.id.menu_item_remove, "method 'onRemovePressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRemovePressed();
            }
        });

        view = Utils.findRequiredView(source, R.id.menu_item_back, "method 'onBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
