/*
 * A password reset form. It prefills the email from the host's shared form data, validates it and
 * calls AccountActions.requestPasswordReset. On success the input container is swapped for a
 * success container whose description bolds the email and whose "try again" link resends to the
 * same address. The ActionBlocker is held during each request, which blocks back and repeated
 * sends. The typed email is written back to the form data on back and on send, so other screens
 * can prefill it.
 */
package com.evdelix.fastpass.screens.logsign;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseFragment;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.FormInputValidator;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.fastpass.util.StyledTypefaceSpan;
import com.evdelix.fastpass.util.TextSpanHelper;

import nz.co.skycity.R;

import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.util2.SafeCast;

public class ResetPasswordFragment extends BaseFragment {

    @BindView(R.id.reset_password_email)
    FPFormInput emailInput;

    @BindView(R.id.reset_password_success_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.reset_password_button)
    FPButton resetButton;

    @BindView(R.id.reset_password_input_container)
    LinearLayout inputContainer;

    @BindView(R.id.reset_password_success_container)
    LinearLayout successContainer;

    @BindView(R.id.reset_password_success_description)
    FPTextView successDescriptionText;

    @BindView(R.id.reset_password_success_try_again)
    FPTextView successTryAgainText;

    /**
     * Null when the host does not implement LogSignActions; every use checks for this.
     */
    private LogSignActions loginHost;
    private FormInputValidator emailValidator;
    /**
     * The email of the last successful request. Try again resends to this address, not to whatever
     * is in the input now.
     */
    private String submittedEmail = "";

    private void showSuccessView() {
        String template = getString(R.string.signin_reset_success_description, submittedEmail);
        // Only the email inside the formatted description is bold.
        SpannableString description = TextSpanHelper.createSpan(template, submittedEmail,
                new StyledTypefaceSpan("montserratBold", FontRegistry.boldFont, false, Color.BLACK));
        successDescriptionText.setText(description);

        String highlightLink = getString(R.string.signin_reset_success_try_again_action);
        // Only the action phrase within the try-again sentence takes the accent color.
        SpannableString actionText = TextSpanHelper.createColoredSpan(getString(R.string.signin_reset_success_try_again),
                highlightLink, ColorPalette.accentColor);
        successTryAgainText.setText(actionText);

        inputContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        loginHost = SafeCast.cast(getHostActivity(), LogSignActions.class);

        setContentLayout(R.layout.fragment_signin_password);
        ButterKnife.bind(this, getContentView());

        emailValidator = new FormInputValidator(emailInput, FormInputValidator.ValidationType.Email);

        if (loginHost != null) {
            emailInput.getEditText().setText(loginHost.getFormData().email);
        }

        progressBar.getIndeterminateDrawable().setColorFilter(
                ColorPalette.accentColor, PorterDuff.Mode.SRC_IN);

        // The keyboard's enter action triggers the reset button.
        ImeActionHandler.bindEnterClick(emailInput.getEditText(), resetButton);
    }

    @OnClick(R.id.reset_password_back)
    void onBackPressed() {
        if (ActionBlocker.isBlocked()) {
            return;
        }

        if (loginHost != null) {
            // The typed email is saved before going back so sign-in can prefill it.
            loginHost.getFormData().email = emailInput.getValue();
        }

        Activity activity = getHostActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.reset_password_button)
    void onSendEmailPressed() {
        if (ActionBlocker.isBlocked()) {
            return;
        }

        hideContentProgress();

        if (loginHost != null) {
            loginHost.getFormData().email = emailInput.getValue();
        }

        emailInput.clearError();

        // An invalid email stops here after the validator shows its error, and no request is sent.
        if (!emailValidator.validate(R.string.signin_email_invalid)) {
            return;
        }

        final String email = emailInput.getValue();

        // Loading and the block are set before the request and undone first in the callback
        // whatever the result, so a failure never leaves input blocked.
        resetButton.setLoading(true);
        ActionBlocker.block();
        AccountActions.requestPasswordReset(email, new ResultHandler() {
            @Override
            public void onResult(boolean result, int code, String body, String message) {
                resetButton.setLoading(false);
                ActionBlocker.unblock();

                if (result) {
                    // A screen the user has left has no activity and no views to switch.
                    if (getHostActivity() == null) {
                        return;
                    }
                    FPApplication.getAnalyticsManagerFrom(getHostActivity())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.SIGN_IN_FORGOT, email.hashCode());
                    // The email must be stored before showSuccessView, because the description is
                    // formatted with it.
                    submittedEmail = email;
                    showSuccessView();

                    StatusMessage status = new StatusMessage();
                    status.useSuccessDefaults();
                    status.setMessageResId(R.string.signin_reset_password_success);
                    status.show(getHostActivity());
                } else {
                    if (getHostActivity() == null) {
                        return;
                    }

                    StatusMessage status = new StatusMessage();
                    status.useErrorDefaults();
                    status.setMessage(message);
                    status.show(getHostActivity());
                }
            }
        });
    }

    @OnClick(R.id.reset_password_success_try_again)
    void onTryAgainPressed() {
        if (ActionBlocker.isBlocked()) {
            return;
        }

        successTryAgainText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ActionBlocker.block();
        // The resend stays on the success screen; success and failure differ only in the status
        // message shown.
        AccountActions.requestPasswordReset(submittedEmail, new ResultHandler() {
            @Override
            public void onResult(boolean result, int code, String body, String message) {
                // The link is restored and the spinner hidden before the host check, so these
                // views are reset even if the screen has been left.
                successTryAgainText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ActionBlocker.unblock();

                if (result) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    FPApplication.getAnalyticsManagerFrom(getHostActivity())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.SIGN_IN_FORGOT, submittedEmail.hashCode());

                    StatusMessage status = new StatusMessage();
                    status.useSuccessDefaults();
                    status.setMessageResId(R.string.signin_reset_password_success);
                    status.show(getHostActivity());
                } else {
                    if (getHostActivity() == null) {
                        return;
                    }

                    StatusMessage status = new StatusMessage();
                    status.useErrorDefaults();
                    status.setMessage(message);
                    status.show(getHostActivity());
                }
            }
        });
    }
}
