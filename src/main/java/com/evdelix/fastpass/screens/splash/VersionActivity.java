/*
 * Update screen that shows update text in the shared layout and opens the download URL from the
 * version info passed in the extras.
 */
package com.evdelix.fastpass.screens.splash;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;

import app.intent.IntentHelper;
import app.version.VersionInfo;

import nz.co.skycity.R;

public class VersionActivity extends BaseActivity {

  private VersionInfo updateInfo;

  /**
   * Finishes the caller and passes the version info as extras, so onCreate can read it back.
   */
  public static void start(BaseActivity activity, VersionInfo updateInfo) {
    activity.launchActivityAndFinishWithAnimation(
        VersionActivity.class,
        updateInfo.toBundle(null),
        R.anim.activity_up
    );
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Rebuilt from the extras written by start; onDownloadClicked reads its url.
    updateInfo = new VersionInfo(getIntentExtras());

    setContentView(R.layout.activity_update_maintenance);
    ButterKnife.bind(this, getContentView());

    FPTextView tv = (FPTextView) findView(R.id.upmain_title);
    tv.setText(R.string.update_title);

    tv = (FPTextView) findView(R.id.upmain_description);
    tv.setText(R.string.update_description);

    FPButton downloadBtn = (FPButton) findView(R.id.upmain_action);
    downloadBtn.setText(R.string.update_button_text);
  }

  @OnClick void onDownloadClicked() {
    // Pressing the button again opens the same URL again, because the screen stays open.
    IntentHelper.openUrl(updateInfo.url, this);
  }
}
