/*
 * Connects taps on web_back to the fragment's onBackPressed through a debouncing listener, which
 * drops a tap arriving right after another. findRequiredView fails if the view has no web_back;
 * unbind releases nothing, so the listener stays attached.
 */
package com.evdelix.fastpass.screens.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class WebFragment_ViewBinding implements Unbinder {
  public WebFragment_ViewBinding(final WebFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.web_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
