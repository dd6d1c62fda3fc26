/*
 * Hosts the sign-in, sign-up, reset password, terms and email-sent fragments in one container and
 * switches between them when fragments call the LogSignActions methods. signUpMode records which
 * flow is active, and together with the current fragment it decides whether back leaves the
 * activity or returns to sign-in. authState is form data shared with the fragments. checkPref
 * keeps the submitted token, so a verification launch can resume at the email-sent screen. The
 * window is marked secure.
 */
package com.evdelix.fastpass.screens.logsign;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.base.BaseFragment;
import com.evdelix.fastpass.screens.profile.ProfileActivity;

import nz.co.skycity.R;

import app.ui.activity.PresentActivity;
import app.core.input.ActionBlocker;
import app.keyboard2.KeyboardCenter;
import app.prefs.Prefs.StringPref;
import app.text.StringUtils;

public class LoginSignupActivity extends BaseActivity implements LogSignActions {

    @BindView(R.id.signupin_close)
    View backButton;

    /**
     * When true, onBackPressed treats SignUpFragment as the root screen; when false, it treats
     * SignInFragment as the root.
     */
    private boolean signUpMode = false;

    /**
     * Shared with the fragments through getFormData so an email typed on one screen is prefilled
     * on the next.
     */
    private final LogSignActions.FormData authState = new LogSignActions.FormData();

    /**
     * Holds the token stored by submitCredentials. A verify launch reads it in onCreate to choose
     * between SentEmailFragment and SignUpFragment.
     */
    private StringPref checkPref = new StringPref("check", null);

    /**
     * With finishCurrent the caller is replaced using a left slide and fromSettings is not put in
     * the extras. Otherwise the activity slides up over the caller and records fromSettings, which
     * showError later reads.
     */
    public static void launchLoginSignup(BaseActivity host, boolean finishCurrent, boolean signup, boolean fromSettings) {
        final Bundle extras = new Bundle();
        extras.putBoolean("displayAsSignUp", signup);
        if (finishCurrent) {
            host.launchActivityAndFinishWithAnimation(LoginSignupActivity.class, extras, 0);
            host.overridePendingTransition(R.anim.activity_left, R.anim.activity_exit_left);
        } else {
            extras.putBoolean("fromSettings", fromSettings);
            host.launchActivityWithAnimation(LoginSignupActivity.class, extras, R.anim.activity_up);
        }
    }

    public static void launchEmailVerification(String email, Activity activity) {
        final Bundle extras = new Bundle();
        extras.putBoolean("displayAsSignUp", false);
        extras.putBoolean("verify", true);
        extras.putString("email", email);

        // If the activity is neither kind, nothing is launched, but the transition override below
        // still runs.
        if (activity instanceof PresentActivity) {
            ((PresentActivity) activity).presentForResult(LoginSignupActivity.class, extras, 0);
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchActivityWithAnimation(LoginSignupActivity.class, extras, 0);
        }

        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void goBack() {
        signUpMode = false;
        backButton.setVisibility(View.VISIBLE);
        showFragment(new SignInFragment(), true);
    }

    public void showFragment(BaseFragment fragment, boolean backwards) {
        // The same animation is used for enter and exit: backwards slides right (returning to
        // sign-in) and forwards slides left.
        int animation = backwards ? R.anim.activity_right : R.anim.activity_left;

        replaceFragmentWithAnimations(R.id.login_signup_content, fragment, animation, animation);
        hideSystemUi();
    }

    @Override
    public void submitCredentials(final String email, final String token) {
        // The token is saved to the preference so that a later verify launch resumes at
        // SentEmailFragment with it. The back button is hidden on that screen.
        signUpMode = true;
        backButton.setVisibility(View.GONE);
        checkPref.setValue(token);
        authState.email = email;
        SentEmailFragment fragment = new SentEmailFragment();
        fragment.withEmailAndToken(email, token);
        showFragment(fragment, false);
    }

    @Override
    public FormData getFormData() {
        return authState;
    }

    @Override
    public void showProgress() {
        // Opens the sign-up form in sign-up mode with the back button shown.
        signUpMode = true;
        backButton.setVisibility(View.VISIBLE);
        showFragment(new SignUpFragment(), false);
    }

    @Override
    public void hideProgress() {
        // Opens the reset password form outside sign-up mode with the back button hidden; back
        // from there goes to sign-in through onBackPressed.
        signUpMode = false;
        backButton.setVisibility(View.GONE);
        showFragment(new ResetPasswordFragment(), false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request holds the ActionBlocker.
        if (ActionBlocker.isBlocked()) {
            return;
        }

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.login_signup_content);
        // The activity is left if there is no fragment or the current one is the root for the
        // mode. For example, with signUpMode false, SignInFragment exits, while
        // ResetPasswordFragment returns to SignInFragment.
        if (current == null ||
                (!signUpMode && current instanceof SignInFragment) ||
                (signUpMode && current instanceof SignUpFragment)) {
            super.onBackPressed();
        } else {
            backButton.setVisibility(View.VISIBLE);
            showFragment(new SignInFragment(), true);
        }
    }

    @OnClick(R.id.signupin_close)
    public void onClosePressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        ButterKnife.bind(this, getContentView());
        KeyboardCenter.getInstance().attachTo(this);

        // FLAG_SECURE stops screenshots and keeps the window content out of screen recordings and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Fragment f;
        signUpMode = getBooleanExtra("displayAsSignUp");
        // A fragment is already present after recreation, because the fragment manager restores
        // it; in that case only the back button visibility is applied again.
        f = getSupportFragmentManager().findFragmentById(R.id.login_signup_content);
        if (f == null) {
            if (getBooleanExtra("verify")) {
                String hash = checkPref.getValue();
                authState.email = getStringExtra("email");
                // With no stored token there is no pending email to wait for, so sign-up starts.
                // Otherwise the email-sent screen resumes with the stored token.
                if (StringUtils.isEmpty(hash)) {
                    signUpMode = true;
                    f = new SignUpFragment();
                } else {
                    signUpMode = false;
                    backButton.setVisibility(View.GONE);
                    f = new SentEmailFragment();
                    ((SentEmailFragment) f).withEmailAndToken(authState.email, hash);
                }
            } else {
                f = new SignInFragment();
            }

            replaceFragment(R.id.login_signup_content, f);
        } else if (!(f instanceof SignInFragment) && !(f instanceof SignUpFragment)) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The first name is cleared on every pause, so it does not stay in the shared form data
        // while the app is in the background.
        authState.firstName = "";

        super.onPause();
    }

    @Override
    public void showError() {
        // When launched from settings the profile screen is opened; otherwise the activity just
        // closes.
        if (getBooleanExtra("fromSettings")) {
            ProfileActivity.launch(this, true);
        } else {
            finish();
        }
    }

    @Override
    public void showSignUp() {
        signUpMode = true;
        backButton.setVisibility(View.GONE);
        // Despite the method name, this shows the terms web screen in sign-up mode.
        showFragment(new TCWebFragment(), false);
    }

    @Override
    public void showLogin() {
        signUpMode = false;
        backButton.setVisibility(View.VISIBLE);
        showFragment(new SignInFragment(), false);
    }
}
