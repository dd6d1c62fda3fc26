/*
 * Connects VersionActivity's action button to onDownloadClicked. If the layout lacks that view,
 * binding fails.
 */
package com.evdelix.fastpass.screens.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class VersionActivity_ViewBinding implements Unbinder {
  @SuppressWarnings("unchecked")
  public VersionActivity_ViewBinding(final VersionActivity target, View root) {
    View view;
    view = Utils.findRequiredView(root, R.id.upmain_action, "method 'onDownloadClicked'");
    // The debouncing listener ignores a second click that comes in right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDownloadClicked();
      }
    });
  }

  @Override public void unbind() {
  }
}
