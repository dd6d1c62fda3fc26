/*
 * Shows the current user's name and avatar, with entries for editing details, changing the
 * password, past activity and payment cards, plus a logout button. onCreateContent looks up the
 * views and the host's ProfileView and LogoutListener. onResume shows the host's back button and
 * rebinds the current user each time the fragment returns to the front. Navigation handlers push a
 * new fragment unless ActionBlocker reports a block. Logout blocks other actions, unsubscribes the
 * user and calls AccountActions.refreshAll, then either notifies the listener or shows an error.
 */
package com.evdelix.fastpass.screens.profile;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.CirclePhotoView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.paymethod.PaymentMethodFragment;
import com.evdelix.fastpass.screens.profile.edit.ProfileEditFragment;
import com.evdelix.fastpass.screens.profile.password.PasswordFragment;
import com.evdelix.fastpass.screens.profile.past.PastActivityFragment;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.sauce.comm.SauceCommService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.core.input.ActionBlocker;
import app.text.StringUtils;
import app.util2.SafeCast;

import nz.co.skycity.R;

public class ProfileFragment extends BaseProfileFragment {

    private CirclePhotoView avatarView;
    private FPTextView nameView;
    private ProgressBar spinner;
    private FPUser user;
    private View logoutButton;
    private LogoutListener logoutListener;

    /**
     * Stores the user even when it is invalid, but fills in the name and loads the avatar only
     * when RealmUtils reports the object valid. An empty image URL leaves avatarView untouched, so
     * any earlier image stays.
     */
    private void bindUser(FPUser user) {
        this.user = user;

        if (RealmUtils.isValid(user)) {
            nameView.setText(user.getDisplayFullName());

            if (StringUtils.isNotEmpty(user.getImageUrlValue())) {
                RequestCreator creator = Picasso.with(getContext())
                        .load(user.getImageUrlValue());
                // RGB_565 decodes with two bytes per pixel instead of four, halving the avatar's
                // memory at the cost of an alpha channel.
                creator
                        .config(Bitmap.Config.RGB_565);

                creator
                        .into(avatarView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // PastActivityFragment hides the back button in its own onResume, so this call shows it
        // again whenever this fragment resumes.
        if (profileView != null) profileView.setBackButtonVisible(true);
        bindUser(FPUser.getCurrentUser());
    }

    @Override
    public void onCreateContent(Bundle savedInstance) {
        super.onCreateContent(savedInstance);
        setContentLayout(R.layout.fragment_profile);
        profileView = SafeCast.cast(getHostActivity(), ProfileView.class);
        ButterKnife.bind(this, getContentView());

        logoutListener = SafeCast.cast(getHostActivity(), LogoutListener.class);
        avatarView = (CirclePhotoView)findContentView(R.id.profile_photo);
        nameView = (FPTextView)findContentView(R.id.profile_name);
        logoutButton = findContentView(R.id.profile_logout);

        spinner = (ProgressBar) findContentView(R.id.profile_spinner);
        // SRC_IN tints the spinner drawable with the accent color while keeping its shape.
        spinner.getIndeterminateDrawable().setColorFilter(ColorPalette.accentColor, PorterDuff.Mode.SRC_IN);
    }

    @OnClick(R.id.profile_password)
    void onChangePasswordClicked() {
        if (ActionBlocker.isBlocked()) return;
        pushFragment(new PasswordFragment());
    }

    @OnClick(R.id.profile_my_details)
    void onEditProfileClicked() {
        if (ActionBlocker.isBlocked()) return;
        pushFragment(new ProfileEditFragment());
    }

    @OnClick(R.id.profile_logout)
    void onLogoutPressed() {
        // Holding the block makes every other handler in this fragment return early until the
        // refresh result releases it.
        if (ActionBlocker.isBlocked()) return;
        ActionBlocker.block();

        // The spinner replaces the logout button, which is GONE and cannot be pressed again while
        // the request runs.
        spinner.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.GONE);

        SauceCommService.unsubscribe(user.getUuid(), getHostActivity());

        AccountActions.refreshAll(new ResultHandler() {
            @Override
            public void onResult(boolean success, int errorCode, String shortMessage, String longMessage) {
                // Both outcomes restore the button and release the block before branching, so a
                // failed logout can be retried.
                spinner.setVisibility(View.GONE);
                logoutButton.setVisibility(View.VISIBLE);
                ActionBlocker.unblock();

                if (success) {
                    FPApplication.getAnalyticsManagerFrom(getHostActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.LOGGED_OUT);
                    if (logoutListener != null) logoutListener.onLoggedOut();
                } else {
                    StatusMessage message = new StatusMessage();
                    message.setTitleResId(R.string.generic_error);
                    message.setMessage(longMessage);
                    message.show(getHostActivity());
                }
            }
        });
    }
    
    @OnClick(R.id.profile_past_activity)
    void onPastActivityClicked() {
        if (ActionBlocker.isBlocked()) return;
        pushFragment(new PastActivityFragment());
    }

    @OnClick(R.id.profile_cards)
    void onViewCreditCardsClicked() {
        if (ActionBlocker.isBlocked()) return;
        pushFragment(new PaymentMethodFragment());
    }

    public interface LogoutListener {

        void onLoggedOut();
    }
}
