/*
 * Wires a reset-password fragment to its inflated layout. Each required view is looked up in the
 * source view, cast to the declared field type and stored on the target. Three views also get
 * click listeners that call back into the fragment. All lookups run once, in the constructor, so
 * every field is set before any click can arrive.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;

import nz.co.skycity.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Each Utils lookup throws if the id is absent from source or the view has a different type,
   * naming the field in the message. A layout missing any of these views therefore fails here
   * rather than on first use.
   */
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.reset_password_email, "field 'emailInput'", FPFormInput.class);
    View view;
    // One lookup serves both the field and the click handler: the same view object is cast for the
    // field and then given a listener.
    view = Utils.findRequiredView(source, R.id.reset_password_button, "field 'resetButton' and method 'onSendEmailPressed'");
    target.resetButton = Utils.castView(view, R.id.reset_password_button, "field 'resetButton'", FPButton.class);
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap reaches onSendEmailPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendEmailPressed();
      }
    });
    target.inputContainer = Utils.findRequiredViewAsType(source, R.id.reset_password_input_container, "field 'inputContainer'", LinearLayout.class);
    target.successContainer = Utils.findRequiredViewAsType(source, R.id.reset_password_success_container, "field 'successContainer'", LinearLayout.class);
    target.successDescriptionText = Utils.findRequiredViewAsType(source, R.id.reset_password_success_description, "field 'successDescriptionText'", FPTextView.class);
    view = Utils.findRequiredView(source, R.id.reset_password_success_try_again, "field 'successTryAgainText' and method 'onTryAgainPressed'");
    target.successTryAgainText = Utils.castView(view, R.id.reset_password_success_try_again, "field 'successTryAgainText'", FPTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgainPressed();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.reset_password_success_progress_bar, "field 'progressBar'", ProgressBar.class);
    // This view is only a click target; no field keeps it.
    view = Utils.findRequiredView(source, R.id.reset_password_back, "method 'onBackPressed'");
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
