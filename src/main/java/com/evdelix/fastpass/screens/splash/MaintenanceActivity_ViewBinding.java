/*
 * Connects MaintenanceActivity's action button to onRetryClicked. If the layout lacks that view,
 * binding fails.
 */
package com.evdelix.fastpass.screens.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class MaintenanceActivity_ViewBinding implements Unbinder {
  @SuppressWarnings("unchecked")
  public MaintenanceActivity_ViewBinding(final MaintenanceActivity target, View root) {
    View view;
    view = Utils.findRequiredView(root, R.id.upmain_action, "method 'onRetryClicked'");
    // The debouncing listener ignores a second click that comes in right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRetryClicked();
      }
    });
  }

  /**
   * No views are stored, so there is nothing to release.
   */
  @Override public void unbind() {
  }
}
