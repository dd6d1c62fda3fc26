/*
 * Waits for a signed-up user to confirm their email by running a verification check every 15
 * seconds while the screen is resumed, and lets the user run the check by hand. The email and
 * check token come from withEmailAndToken, are kept in the fragment arguments and are read back in
 * onCreateContent; every check sends both. A pending check is posted on resume and cancelled on
 * pause and on destroy. A failed check posts the next one and a successful one posts nothing, so
 * polling ends once the user is verified and the required-account screen opens.
 */
package com.evdelix.fastpass.screens.logsign;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.log.Logger;
import app.core.task.MainThread;
import app.user.verify.UserVerifier;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseFragment;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;

import nz.co.skycity.R;

public class SentEmailFragment extends BaseFragment {

  private boolean pollingEnabled = true;
  private String checkToken = "";
  private String email = "";

  /**
   * Must be called before the fragment is created, because onCreateContent reads both values from
   * the arguments set here and getArguments() would otherwise be null. Keeping them in the Bundle
   * lets the values survive the system recreating the fragment.
   */
  public SentEmailFragment withEmailAndToken(String email, String checkToken) {
    this.checkToken = checkToken;
    this.email = email;
    Bundle bundle = new Bundle();
    bundle.putString("checkToken", checkToken);
    bundle.putString("email", email);
    setArguments(bundle);
    return this;
  }

  /**
   * A single shared Runnable instance lets MainThread.cancel remove exactly the check that was
   * posted. The timed check passes false, so it never shows the error banner.
   */
  private final Runnable verificationRunnable = new Runnable() {
    @Override
    public void run() {
      checkVerification(false);
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    MainThread.cancel(verificationRunnable);
  }

  @Override
  public void onPause() {
    super.onPause();
    MainThread.cancel(verificationRunnable);
  }

  @Override
  public void onResume() {
    super.onResume();
    scheduleVerificationCheck();
  }

  // Re-checks the verification status after 15 seconds
  private void scheduleVerificationCheck() {
    if (!pollingEnabled) {
      return;
    }
    MainThread.postDelayed(15_000L, verificationRunnable);
  }

  private void checkVerification(boolean showStatus) {

    if (!pollingEnabled) {
      return;
    }
    // Drops any queued timed check, so a manual check does not run alongside one; the result
    // handler posts a new one on failure.
    MainThread.cancel(verificationRunnable);

    Logger.debug("Doing Verification Check");
    UserVerifier.verifyUser(email, checkToken, new ResultHandler() {
      @Override
      public void onResult(boolean isOK, int code, String rawData, String errorMsg) {

        Logger.debug("Verification result", isOK, code, rawData, errorMsg);

        if (isOK) {

          // The result may arrive after the user has left. Without an activity, neither the
          // verified flag nor the navigation below is applied.
          if (getActivity() != null) {

            // executeTransaction runs the block synchronously on this thread and commits it, so
            // the user is marked verified before navigation starts.
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                FPUser.markCurrentVerified(realm);
              }
            });

            FPApplication
                .getAnalyticsManagerFrom(getActivity())
                .logEvent(AnalyticsEvent.VERIFIED_COMPLETE);

            if (FPUser.getCurrentUser() != null) {
              RequiredNavigation.openRequiredAccount(getBaseActivity());
            } else {
              // Opened again after the app was closed: the splash cleared the signed-up user, who
              // had no session then. It is loaded with the session this check stored.
              AccountActions.fetchUser(new ResultHandler() {
                @Override
                public void onResult(boolean ok, int code, String rawData, String errorMsg) {
                  if (getActivity() != null) {
                    RequiredNavigation.openRequiredAccount(getBaseActivity());
                  }
                }
              });
            }
          }
        } else {
          // On failure the next timed check is queued first, whether or not a banner is shown.
          // Only a manual press, where showStatus is true, adds the error banner.
          scheduleVerificationCheck();
          if (getActivity() != null && showStatus) {
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.setBackgroundColor(ColorPalette.softRedColor);
            statusMessage.setTitleResId(R.string.signup_check_verification_error_title);
            statusMessage.setMessageResId(R.string.signup_check_verification_error_message);
            statusMessage.show(getActivity());
          }
        }
      }
    });
  }

  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);

    setContentLayout(R.layout.fragment_signup_email);
    ButterKnife.bind(this, getContentView());

    this.checkToken = getArguments().getString("checkToken");
    this.email = getArguments().getString("email");
  }

  @OnClick(R.id.signup_back_button)
  void onBackPressed() {
    getActivity().onBackPressed();
  }

  @OnClick(R.id.signup_check_verification)
  void onCheckVerificationPressed() {
    checkVerification(true);
  }
}
