/*
 * Binds the sign-up fragment's views. The two sign-in prompts, four inputs, the sign-up button and
 * the terms checkbox become fields. The two prompts and the button get debouncing click listeners.
 * Both prompts call the same onSignInClicked, so the inline and bottom versions behave alike.
 * Every lookup throws if its id is missing or its type differs, so all fields are set once the
 * constructor returns.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;

import nz.co.skycity.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    View view;
    // Each view that is both a field and a click target is fetched once, cast for the field, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.signup_signin_inline, "field 'inlineButton' and method 'onSignInClicked'");
    target.inlineButton = Utils.castView(view, R.id.signup_signin_inline, "field 'inlineButton'", FPTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_signin_bottom, "field 'bottomButton' and method 'onSignInClicked'");
    target.bottomButton = Utils.castView(view, R.id.signup_signin_bottom, "field 'bottomButton'", FPTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    // These four inputs are fields only; the fragment reads and validates them when sign-up is
    // pressed.
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.signup_fullname, "field 'nameInput'", FPFormInput.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.signup_email, "field 'emailInput'", FPFormInput.class);
    target.mobileInput = Utils.findRequiredViewAsType(source, R.id.signup_mobile, "field 'mobileInput'", FPFormInput.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.signup_password, "field 'passwordInput'", FPFormInput.class);
    view = Utils.findRequiredView(source, R.id.signup_button, "field 'singupButton' and method 'onSignUpClicked'");
    target.singupButton = Utils.castView(view, R.id.signup_button, "field 'singupButton'", FPButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    // The checkbox is read only as a field, when sign-up is pressed, so it gets no listener.
    target.tandcCheckbox = Utils.findRequiredViewAsType(source, R.id.signup_tandc_check, "field 'tandcCheckbox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
