/*
 * The launch screen. It rejects rooted devices and emulators, styles the status bar, and then runs
 * a version check. Maintenance and forced updates go to their own screens. Otherwise it ensures a
 * session, syncs all locations, and opens MainActivity. Navigation waits until both the sync has
 * finished and the activity is resumed.
 */
package com.evdelix.fastpass.screens.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.util.ResultHandler;
import com.scottyab.rootbeer.RootBeer;

import app.prefs.Prefs;
import app.gallery.screen.ScreenInfo;
import app.api.ErrorCode;
import app.version.VersionController;
import app.version.VersionInfo;
import app.version.VersionResponseHandler;

import io.realm.Realm;

import nz.co.skycity.R;

public class SplashScreen extends BaseActivity {

  /**
   * Set in onResume and cleared in onPause, so navigation never starts while the screen is in the
   * background.
   */
  private boolean resumed = false;

  /**
   * Stays null until location sync finishes; openNextScreen waits on it.
   */
  private Class<? extends Activity> nextActivity = null;

  /**
   * Collects flags for the next screen across the session and sync callbacks.
   */
  private final Bundle extras = new Bundle();

  private VersionInfo updateResult;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    RootBeer rootBeer = new RootBeer(this);
    // Both device checks close the activity and return before the version check starts.
    if (rootBeer.isRooted()) {
      Toast.makeText(this, "Harbourlight does not support rooted devices", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    if (ScreenInfo.isEmulator()) {
      Toast.makeText(this, "Harbourlight does not support emulators", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    // From API level 23, a white status bar with dark icons is used; older versions get a grey
    // bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      setStatusBarColor(Color.WHITE);
      View content = getContentView();
      content.setSystemUiVisibility(content.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      setStatusBarColorRes(R.color.sc_grey);
    }

    ProgressBar pb = (ProgressBar) findView(R.id.splash_progress);
    pb.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

    VersionController.checkVersion(this, new VersionResponseHandler() {
      @Override protected void onVersionChecked(boolean isMaintenance, boolean isUpDate, VersionInfo updateInfo) {
        updateResult = updateInfo;

        if (isMaintenance) {
          MaintenanceActivity.start(SplashScreen.this, updateInfo);
        } else if (isUpDate && updateInfo.force) {
          VersionActivity.start(SplashScreen.this, updateInfo);
        } else {
          loadSession();
        }
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();

    resumed = false;
  }

  @Override protected void onResume() {
    super.onResume();

    resumed = true;

    openNextScreen();
  }

  /**
   * Called from both onResume and the sync callback, so whichever happens last starts navigation;
   * the other call returns early.
   */
  private void openNextScreen() {
    if (!resumed || nextActivity == null) {
      return;
    }

    Prefs.getBooleanOrDefault("allow_location", true);

    extras.putBoolean("hasShownSplash", true);

    // Incoming intent extras are merged last, so they replace any same-named flag set here.
    if (getIntentExtras() != null) {
      extras.putAll(getIntentExtras());
    }
    launchActivityAndFinish(nextActivity, extras);
    overridePendingTransition(android.R.anim.fade_in, 0);
  }

  /**
   * Runs the session check and then the location sync in sequence, and sets the next screen only
   * when the sync finishes.
   */
  private void loadSession() {
    AccountActions.ensureSession(new ResultHandler() {
      @Override
      public void onResult(boolean success, int status, String errorCode, String errorMsg) {
        // Only a not-found error registers the local database classes and sets refreshError; other
        // failures go straight on to the sync.
        if (!success && ErrorCode.NOT_FOUND.matches(errorCode)) {
          Realm.getDefaultInstance().executeTransaction(
                  new Realm.Transaction() {
                    @Override
                    public void execute(final Realm realm) {
                      AccountActions.registerRealmClasses(realm);
                    }
                  }
          );
          extras.putBoolean("refreshError", true);
        }

        // The sync result is not checked, so MainActivity opens even when the sync fails.
        SyncManager.syncAllLocations(new ResultHandler() {
          @Override public void onResult(boolean success, int status, String errorCode, String errorMessage) {
            nextActivity = MainActivity.class;
            openNextScreen();
          }
        });

      }
    });
  }
}
