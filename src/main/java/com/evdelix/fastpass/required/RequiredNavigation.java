/*
 * Static helpers that route to the required account setup screens. Card and profile photo screens
 * get a "required" flag in their bundle. They either slide up over the caller or replace it with a
 * left slide transition. navigateRequired decides from the cached session and current user whether
 * the profile photo step is needed.
 */
package com.evdelix.fastpass.required;

import android.os.Bundle;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.setup.card.AddCardActivity;
import com.evdelix.fastpass.screens.setup.photo.ProfilePhotoActivity;

import io.realm.Realm;

import app.log.Logger;
import app.text.StringUtils;
import app.session.SessionHelper;

import nz.co.skycity.R;

public class RequiredNavigation {

    /**
     * Delegates to navigateRequired with no upward animation and no goBack, then applies the left
     * slide transition.
     */
    public static void openRequiredAccount(BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("required", true);
        navigateRequired(activity, false, false);
        activity.overridePendingTransition(R.anim.activity_left, R.anim.activity_exit_left);
    }

    /**
     * With animationUp the card screen opens over the caller; otherwise the caller finishes and
     * the left slide transition is applied.
     */
    public static void openAddCard(boolean required, boolean animationUp, BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("required", required);
        if (animationUp) {
            activity.launchActivityWithAnimation(AddCardActivity.class, bundle, R.anim.activity_up);
        } else {
            activity.launchActivityAndFinish(AddCardActivity.class, bundle);
            activity.overridePendingTransition(R.anim.activity_left, R.anim.activity_exit_left);
        }
    }

    /**
     * Always marks the photo screen as required; the replacing branch launches with the no-op
     * animation, then sets the left slide transition.
     */
    private static void openProfilePhoto(boolean animationUp, BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("required", true);
        if (animationUp) {
            activity.launchActivityWithAnimation(ProfilePhotoActivity.class, bundle, R.anim.activity_up);
        } else {
            activity.launchActivityAndFinishWithAnimation(ProfilePhotoActivity.class, bundle, R.anim.activity_none);
            activity.overridePendingTransition(R.anim.activity_left, R.anim.activity_exit_left);
        }
    }

    public static void openRequiredProfile(BaseActivity activity) {
        // Same check as openRequiredAccount, but any photo screen slides up over the caller, which
        // stays open.
        navigateRequired(activity, true, false);
    }

    /**
     * Opens the photo screen only when a cached session and a current user exist and that user has
     * no profile image URL. Both early returns skip finish(), so goBack only takes effect when
     * nothing was opened.
     */
    public static void navigateRequired(BaseActivity activity, boolean isAnimationUp, boolean goBack) {
        if (SessionHelper.hasCachedSession()) {
            FPUser cachedUser = FPUser.findCurrentUser(Realm.getDefaultInstance());
            if (cachedUser == null) {
                return;
            }
            // An empty image URL value means the user has no profile photo yet, so the photo step
            // opens.
            if (StringUtils.isEmpty(cachedUser.getImageUrlValue())) {
                openProfilePhoto(isAnimationUp, activity);
                return;
            } else {
                Logger.debug("No Conditions met");
            }
        } else {
            Logger.debug("We don't have a Session...");
        }
        // Reached only when there is no cached session or the user already has an image.
        if (goBack) {
            activity.finish();
        }
    }
}
