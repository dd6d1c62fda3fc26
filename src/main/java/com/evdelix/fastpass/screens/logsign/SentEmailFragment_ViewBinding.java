/*
 * Connects the sent-email screen's back button and its check-verification button to the fragment's
 * handlers through debouncing click listeners. Neither view is kept in a field, and a missing id
 * makes the constructor throw.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class SentEmailFragment_ViewBinding implements Unbinder {
  public SentEmailFragment_ViewBinding(final SentEmailFragment target, View source) {
    View view;
    // The local view variable is reused for each lookup, since each listener is attached right
    // after its own lookup.
    view = Utils.findRequiredView(source, R.id.signup_back_button, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_check_verification, "method 'onCheckVerificationPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckVerificationPressed();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
