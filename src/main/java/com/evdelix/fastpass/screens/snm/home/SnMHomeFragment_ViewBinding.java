/*
 * Hooks the history button in the bound view to `onPastOrdersPressed` through ButterKnife's
 * debouncing click listener, which drops rapid repeat taps.
 */
package com.evdelix.fastpass.screens.snm.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class SnMHomeFragment_ViewBinding implements Unbinder {
  public SnMHomeFragment_ViewBinding(SnMHomeFragment target, View source) {
    View view;
    // Throws if the view is missing; the text names the target method in that error.
    view = Utils.findRequiredView(source, R.id.snm_home_history, "method 'onPastOrdersPressed'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onPastOrdersPressed();
          }
        });
  }

  @Override
  public void unbind() {}
}
