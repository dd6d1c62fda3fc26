/*
 * Sign-in screen. It checks the email format and that the password is not empty, then calls
 * AccountActions.signIn and reports the outcome through analytics and, on failure, a status
 * banner. Email and password are copied into form data held by the host activity (LogSignActions)
 * before each action and restored from it when the screen is built; the sign-up screen reads and
 * writes the same email and password fields. A global ActionBlocker is set while the request is in
 * flight and checked by the click handlers, so taps made during a sign-in are ignored.
 */
package com.evdelix.fastpass.screens.logsign;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.keyboard2.KeyboardCenter;
import app.keyboard2.KeyboardListener;
import app.text.StringUtils;
import app.util2.SafeCast;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FormInputValidator;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.fastpass.util.TextSpanHelper;

import nz.co.skycity.R;

public class SignInFragment extends BaseHeaderFragment implements KeyboardListener {

  /**
   * Null when the host activity does not implement LogSignActions. Every use is guarded, so
   * without it the screen simply skips saving and restoring form state.
   */
  private LogSignActions listener;
  private FormInputValidator emailValidator;

  @BindView(R.id.signin_email)
  FPFormInput emailInput;
  @BindView(R.id.signin_password)
  FPFormInput passwordInput;
  @BindView(R.id.signin_button)
  FPButton signInButton;

  @BindView(R.id.signin_signup_inline)
  FPTextView inlineButton;

  @Override
  public void onKeyboardChanged(boolean visible, int offsetKeyboard, int offsetInput) {
    inlineButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onPause() {
    // The password field is emptied on every pause, before the keyboard listener is removed.
    passwordInput.clearValue();
    super.onPause();
    KeyboardCenter.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    KeyboardCenter.getInstance().addListener(this);
  }

  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);

    setContentLayout(R.layout.fragment_signin);
    // Binding must follow setContentLayout, because it looks the views up in the content view. It
    // must also come before the validator and the form restore, which both use the bound inputs.
    ButterKnife.bind(this, getContentView());

    listener = SafeCast.cast(getActivity(), LogSignActions.class);

    emailValidator = new FormInputValidator(emailInput, FormInputValidator.ValidationType.Email);

    if (listener != null) {
      LogSignActions.FormData formData = listener.getFormData();
      emailInput.getEditText().setText(formData.email);
      passwordInput.getEditText().setText(formData.password);
    }

    ImeActionHandler.bindEnterClick(passwordInput.getEditText(), signInButton);

    FPTextView forgotButton = findContentView(R.id.signin_forgot);
    forgotButton.setText(getString(R.string.signin_forgot_details));
    forgotButton.setTextColor(ColorPalette.accentColor);

    String signup = getString(R.string.signup_title);
    SpannableString complicatedText = TextSpanHelper.createColoredSpan(getString(R.string.signin_dont_have_an_account, signup), signup, ColorPalette.accentColor);
    inlineButton.setText(complicatedText);

    CompressingHeader header = getHeader();
    header.addHeader(new TitleLogoHeader(R.string.signin_title, getActivity()));
    header.attachScrollView((NestedScrollView) findContentView(R.id.signin_content));
  }

  @OnClick(R.id.signin_forgot)
  void onForgotPasswordPressed() {
    if (listener == null) {
      return;
    }

    saveFormState();

    listener.hideProgress();
  }

  @OnClick(R.id.signin_button)
  void onSignInClicked() {

    // ActionBlocker is shared state: while a sign-in or sign-up request is pending, this tap is
    // ignored.
    if (ActionBlocker.isBlocked()) {
      return;
    }

    hideContentProgress();
    // The form is saved before validation, so even invalid input is kept for the next screen.
    saveFormState();

    if (!emailValidator.validate(R.string.signin_email_invalid)) {
      return;
    }

    String password = passwordInput.getValue();

    // Only an empty password is rejected here; any other value is passed to signIn.
    if (StringUtils.isEmpty(password)) {
      passwordInput.showErrorRes(R.string.signin_password_invalid);
      return;
    }

    final String email = this.emailInput.getValue();

    // The block is set just before the request and is lifted at the start of the callback, on
    // success and failure alike.
    ActionBlocker.block();
    signInButton.setLoading(true);

    AccountActions.signIn(email, password, new ResultHandler() {
      @Override
      public void onResult(boolean isOK, int code, String rawData, String errorMsg) {

        // Unblocking and stopping the spinner come before the activity check, so the global block
        // is lifted even when the callback returns early.
        ActionBlocker.unblock();
        signInButton.setLoading(false);
        // A screen the user has left has no activity to report to.
        if (getActivity() == null) {
          return;
        }

        if (isOK) {
          FPApplication
              .getAnalyticsManagerFrom(getActivity())
              .setUserProperties(FPUser.getCurrentUser());

          FPApplication
              .getAnalyticsManagerFrom(getActivity())
              .logEvent(AnalyticsEvent.SIGN_IN_SUCCESS);

          if (listener != null) {
            listener.showError();
          }
        } else {
          // On failure, the error text and code go to analytics, and the same text is shown under
          // a fixed title.
          FPApplication
              .getAnalyticsManagerFrom(getActivity())
              .logEvent(AnalyticsEvent.SIGN_IN_FAILED, errorMsg, code);

          StatusMessage statusMessage = new StatusMessage();
          statusMessage.setTitleResId(R.string.signin_error);
          statusMessage.setMessage(errorMsg);
          statusMessage.show(getActivity());
        }
      }
    });
  }

  @OnClick(R.id.signin_signup_inline)
  void onSignUpClicked() {

    if (ActionBlocker.isBlocked()) {
      return;
    }

    if (listener != null) {
      saveFormState();
      listener.showProgress();
    }
  }

  /**
   * Writes the current field values into the activity's shared form data; it does nothing when
   * there is no listener.
   */
  private void saveFormState() {
    if (listener == null) {
      return;
    }

    LogSignActions.FormData formData = listener.getFormData();

    formData.email = emailInput.getValue();
    formData.password = passwordInput.getValue();
  }
}
