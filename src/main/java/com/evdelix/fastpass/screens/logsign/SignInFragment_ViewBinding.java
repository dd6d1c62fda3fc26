/*
 * Binds the sign-in fragment's views. The inline sign-up text, the sign-in button and the two
 * inputs become fields. The inline text, the sign-in button and the forgot-password link get
 * debouncing click listeners that call the fragment's handlers. All lookups run in the constructor
 * and throw if an id is missing, so every field is set once the binding exists.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;

import nz.co.skycity.R;

public class SignInFragment_ViewBinding implements Unbinder {
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    View view;
    // The inline text is both a field, toggled by the keyboard listener, and a click target; one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.signin_signup_inline, "field 'inlineButton' and method 'onSignUpClicked'");
    target.inlineButton = Utils.castView(view, R.id.signin_signup_inline, "field 'inlineButton'", FPTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.signin_email, "field 'emailInput'", FPFormInput.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.signin_password, "field 'passwordInput'", FPFormInput.class);
    view = Utils.findRequiredView(source, R.id.signin_button, "field 'signInButton' and method 'onSignInClicked'");
    target.signInButton = Utils.castView(view, R.id.signin_button, "field 'signInButton'", FPButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    // The forgot-password link is only a click target here; the fragment finds it again by id to
    // set its text and colour.
    view = Utils.findRequiredView(source, R.id.signin_forgot, "method 'onForgotPasswordPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordPressed();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
