/*
 * Sign-up screen. It checks name, email, the optional mobile number, password and the terms
 * checkbox in that order, stopping at the first failure with an error on that field, then calls
 * AccountActions.signUp. A successful sign-up passes the email and the returned verified token to
 * the host activity's submitCredentials. Field values are copied into the activity's shared form
 * data before each action and restored from it when the screen is built. The shared ActionBlocker
 * is set for the length of the request so that other taps are ignored, and the password field is
 * cleared whenever the screen pauses.
 */
package com.evdelix.fastpass.screens.logsign;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.keyboard2.KeyboardCenter;
import app.keyboard2.KeyboardListener;
import app.log.Logger;
import app.text.StringUtils;
import app.user.verify.TokenResponseHandler;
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
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FormInputValidator;
import com.evdelix.fastpass.util.MaxLengthWatcher;
import com.evdelix.fastpass.util.TextSpanHelper;

import nz.co.skycity.R;

public class SignUpFragment extends BaseHeaderFragment implements KeyboardListener {

  /**
   * Null when the host activity does not implement LogSignActions. Every use is guarded, so
   * without it nothing is saved or restored and no navigation call is made.
   */
  private LogSignActions listener;
  private FormInputValidator emailValidator;

  @BindView(R.id.signup_fullname)
  FPFormInput nameInput;
  @BindView(R.id.signup_email)
  FPFormInput emailInput;
  @BindView(R.id.signup_mobile)
  FPFormInput mobileInput;
  @BindView(R.id.signup_password)
  FPFormInput passwordInput;
  @BindView(R.id.signup_button)
  FPButton singupButton;
  @BindView(R.id.signup_tandc_check)
  AppCompatCheckBox tandcCheckbox;

  @BindView(R.id.signup_signin_inline)
  FPTextView inlineButton;
  @BindView(R.id.signup_signin_bottom)
  FPTextView bottomButton;

  @Override
  public void onKeyboardChanged(boolean visible, int offsetKeyboard, int offsetInput) {
    inlineButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    bottomButton.setVisibility(visible ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onPause() {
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

    listener = SafeCast.cast(getActivity(), LogSignActions.class);

    setContentLayout(R.layout.fragment_signup);
    ButterKnife.bind(this, getContentView());

    // Built after binding because it holds the bound email input.
    emailValidator = new FormInputValidator(emailInput, FormInputValidator.ValidationType.Email);

    if (listener != null) {
      LogSignActions.FormData formData = listener.getFormData();
      emailInput.getEditText().setText(formData.email);
      passwordInput.getEditText().setText(formData.password);
      nameInput.getEditText().setText(formData.firstName);
      mobileInput.getEditText().setText(formData.lastName);
    }

    MaxLengthWatcher.attachWithoutScroll(mobileInput.getEditText(), 15, null);

    ImeActionHandler.bindEnterClick(passwordInput.getEditText(), singupButton);

    String signin = getString(R.string.signin_title);
    SpannableString complicatedText = TextSpanHelper.createColoredSpan(getString(R.string.signup_prompt_already_have_an_account, signin), signin, ColorPalette.accentColor);
    inlineButton.setText(complicatedText);
    bottomButton.setText(complicatedText);

    FPTextView tandcText = findContentView(R.id.signup_tandc_text);
    String tAndC = getString(R.string.signup_tandc);
    // The tap handler covers only the terms phrase inside the agreement sentence, not the whole
    // sentence.
    SpannableString span = TextSpanHelper.createSpan(getString(R.string.signup_tandc_agree, tAndC), tAndC, new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        openTermsAndConditions();
      }
    });
    TextSpanHelper.enableLinks(ColorPalette.accentColor, tandcText);
    tandcText.setText(span);

    CompressingHeader header = getHeader();
    header.addHeader(new TitleLogoHeader(R.string.signup_title, getActivity()));
    header.attachScrollView((NestedScrollView) findContentView(R.id.signup_content));
  }

  void openTermsAndConditions() {

    // Ignored while a request holds the shared ActionBlocker.
    if (ActionBlocker.isBlocked()) {
      return;
    }

    if (listener != null) {
      saveFormState();
      listener.showSignUp();
    }
  }

  @OnClick(R.id.signup_signin_inline)
  void onSignInClicked() {

    Logger.debug("onSignInClicked", listener);

    if (ActionBlocker.isBlocked()) {
      return;
    }

    if (listener != null) {
      saveFormState();
      listener.showLogin();
    }
  }

  @OnClick(R.id.signup_button)
  void onSignUpClicked() {

    // This guard stops a second sign-up from starting while one is pending.
    if (ActionBlocker.isBlocked()) {
      return;
    }

    hideContentProgress();
    saveFormState();

    // All four errors are cleared first, so an error from an earlier attempt does not stay on a
    // field that now passes.
    nameInput.clearError();
    emailInput.clearError();
    passwordInput.clearError();
    mobileInput.clearError();

    String fullName = nameInput.getValue();

    // At least two words made of letters, spaces or hyphens
    if (!fullName.matches("([ A-Za-z\\-]+ [A-Za-z\\-]+)+")) {
      nameInput.showErrorRes(R.string.signup_name_invalid);
      return;
    }

    if (!emailValidator.validate(R.string.signin_email_invalid)) {
      return;
    }

    String email = emailInput.getValue();

    String mobile = mobileInput.getValue();

    // The mobile number is optional, but must be valid when given
    if (StringUtils.hasText(mobile) && !StringUtils.isValidPhone(mobile)) {
      mobileInput.showErrorRes(R.string.profile_edit_phone_error);
      return;
    }

    String password = passwordInput.getValue();

    // At least 8 characters, one uppercase letter and one digit or symbol
    if (!password.matches("(?=.*[A-Z])(?=.*[\\d$@$!%*#?&])[A-Za-z\\d$@$!%*#?&]{8,}")) {
      passwordInput.showErrorRes(R.string.signup_password_invalid);
      return;
    }

    // The terms box is checked last, so field errors are shown before the checkbox banner.
    if (!tandcCheckbox.isChecked()) {
      StatusMessage statusMessage = new StatusMessage();
      statusMessage.useErrorDefaults();
      statusMessage.setMessageResId(R.string.signup_tandc_error);
      statusMessage.show(getActivity());
      return;
    }

    ActionBlocker.block();
    singupButton.setLoading(true);

    AccountActions.signUp(fullName, email, mobile, password, new TokenResponseHandler() {
      @Override
      public void onVerified(boolean isOK, int code, String rawData, String errorMessage, String verifiedToken) {

        // The block is lifted and the spinner stopped on both outcomes, before anything else in
        // the callback.
        ActionBlocker.unblock();
        singupButton.setLoading(false);

        if (isOK) {

          FPApplication
              .getAnalyticsManagerFrom(getActivity())
              .logEvent(AnalyticsEvent.SIGN_UP_COMPLETE);

          if (listener != null) {
            // The email is the validated value read above, and the token comes from the sign-up
            // response.
            listener.submitCredentials(email, verifiedToken);
          }
        } else {

          FPApplication
              .getAnalyticsManagerFrom(getActivity())
              .logEvent(AnalyticsEvent.SIGN_UP_FAILED, errorMessage, code);

          StatusMessage statusMessage = new StatusMessage();
          statusMessage.setTitleResId(R.string.signup_error);
          statusMessage.setMessage(errorMessage);
          statusMessage.show(getActivity());
        }
      }
    });
  }

  /**
   * Copies the four field values into the shared form data; it does nothing when there is no
   * listener.
   */
  private void saveFormState() {
    if (listener == null) {
      return;
    }

    LogSignActions.FormData formData = listener.getFormData();

    formData.email = emailInput.getValue();
    formData.password = passwordInput.getValue();
    formData.firstName = nameInput.getValue();
    formData.lastName = mobileInput.getValue();
  }
}
