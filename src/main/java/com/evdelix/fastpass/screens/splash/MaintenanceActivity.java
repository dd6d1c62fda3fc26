/*
 * Shown when the version check reports maintenance, with a title, a description and a retry button
 * in the shared update layout. Retry blocks input, shows a spinner, and runs the version check
 * again. If maintenance is still on, an error message appears. If an update is reported, the app
 * moves to VersionActivity; otherwise it goes back to SplashScreen.
 */
package com.evdelix.fastpass.screens.splash;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;

import app.core.input.ActionBlocker;
import app.version.VersionController;
import app.version.VersionInfo;
import app.version.VersionResponseHandler;

import nz.co.skycity.R;

public class MaintenanceActivity extends BaseActivity {

  private FPButton retryButton;

  /**
   * Passes the version info as bundle extras and finishes the calling activity, using the upward
   * animation.
   */
  public static void start(BaseActivity activity, VersionInfo updateInfo) {
    activity.launchActivityAndFinishWithAnimation(
        MaintenanceActivity.class,
        updateInfo.toBundle(null),
        R.anim.activity_up
    );
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    new VersionInfo(getIntentExtras());

    setContentView(R.layout.activity_update_maintenance);
    ButterKnife.bind(this, getContentView());

    FPTextView tv = (FPTextView) findView(R.id.upmain_title);
    tv.setText(R.string.maintenance_title);

    tv = (FPTextView) findView(R.id.upmain_description);
    tv.setText(R.string.maintenance_description);

    retryButton = (FPButton) findView(R.id.upmain_action);
    retryButton.setText(R.string.maintenance_button_text);
  }

  /**
   * Leaves early while another action holds ActionBlocker, so repeated taps cannot start several
   * checks at once.
   */
  @OnClick void onRetryClicked() {
    if (ActionBlocker.isBlocked()) {
      return;
    }

    ActionBlocker.block();
    retryButton.setLoading(true);

    VersionController.checkVersion(this, new VersionResponseHandler() {
      @Override protected void onVersionChecked(boolean isMaintenance, boolean isUpDate, VersionInfo updateInfo) {
        // Input is unblocked and the spinner is stopped before any branch, so the screen stays
        // usable when maintenance is still on.
        ActionBlocker.unblock();
        retryButton.setLoading(false);

        if (isMaintenance) {
          StatusMessage message = new StatusMessage();
          message.useErrorDefaults();
          message.setTitleResId(R.string.maintenance_title);
          message.setMessageResId(R.string.maintenance_error);
          message.show(MaintenanceActivity.this);
          return;
        }

        // Any reported update opens the update screen here, whether forced or not; SplashScreen,
        // by contrast, goes there only for a forced update.
        if (isUpDate) {
          VersionActivity.start(MaintenanceActivity.this, updateInfo);
          overridePendingTransition(
              R.anim.activity_exit_left,
              R.anim.activity_left
          );
        } else {
          launchActivityAndFinish(SplashScreen.class, null);
        }
      }
    });
  }
}
