/*
 * Hosts the profile screen. It inflates the layout, binds the close button, marks the window
 * secure and places a ProfileFragment in the content area. It serves as the ProfileView that child
 * fragments use to show or hide the close button. It is also the LogoutListener that
 * ProfileFragment calls after a successful logout, and that call finishes the activity.
 */
package com.evdelix.fastpass.screens.profile;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseActivity;

import nz.co.skycity.R;

public class ProfileActivity extends BaseActivity implements ProfileFragment.LogoutListener, ProfileView {

    @BindView(R.id.profile_close)
    View backButton;

    /**
     * With clearStack the caller is finished and this screen slides in from the side. Otherwise it
     * opens on top of the caller with the upward animation.
     */
    public static void launch(BaseActivity activity, boolean clearStack) {
        if (clearStack) {
            activity.launchActivityAndFinishWithAnimation(ProfileActivity.class, null, 0);
            activity.overridePendingTransition(R.anim.activity_left, R.anim.activity_exit_left);

        } else {
            activity.launchActivityWithAnimation(ProfileActivity.class, null, R.anim.activity_up);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this, getContentView());

        // keep the profile screen out of screenshots
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        replaceFragment(R.id.profile_content, new ProfileFragment());
    }

    @Override
    public void onLoggedOut() {
        finish();
    }

    @OnClick(R.id.profile_close)
    public void onClosePressed() {
        finish();
    }

    @Override
    public void setBackButtonVisible(Boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
