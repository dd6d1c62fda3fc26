/*
 * Base fragment for modal dialogs that fade in a dimmed background view and slide a content view
 * up from the bottom of the screen, then reverse both on exit. Subclasses supply backgroundView
 * and contentView2 before the fragment's animator is requested; without both, the default fragment
 * animation is used. Attaching darkens the activity status bar, and detaching restores it once the
 * back stack is empty. Dismissal pops this fragment's back stack entry by its tag, and background
 * taps dismiss only when a subclass opts in.
 */
package com.evdelix.fastpass.components.dialog;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.ButterKnife;

import app.animation.AnimatorWrapper;
import app.core.input.ActionBlocker;
import app.gallery.color.ColorUtils;
import app.gallery.screen.ScreenInfo;
import app.log.Logger;
import app.util2.SafeCast;

import com.evdelix.fastpass.base.BaseFragment;

import nz.co.skycity.R;

public class BaseDialog extends BaseFragment {

    /**
     * Dimmed layer behind the dialog, faded by onCreateAnimator; if it is non-null after binding,
     * it also gets the background-click listener.
     */
    protected View backgroundView;

    /**
     * The dialog body that onCreateAnimator slides vertically; it must be set together with
     * backgroundView for the custom animation to run.
     */
    protected View contentView2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same color goes to the API 23+ setter or to the compat setter, depending on the
        // running platform level.
        final int statusBarColor = ColorUtils.gray(0.25f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setActivityStatusBarColor(statusBarColor);
        } else {
            setActivityStatusBarColorCompat(statusBarColor);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (backgroundView != null && contentView2 != null) {
            ViewPropertyAnimator viewPropertyAnimator;
            if (enter) {
                // The starting state is set before animating: the background is fully transparent
                // and the content is pushed down by a full screen height, so it rises into place
                // from below.
                backgroundView.setAlpha(0);
                contentView2.setTranslationY(ScreenInfo.getHeight());
                backgroundView.animate().alpha(1).setDuration(200).start();
                viewPropertyAnimator = contentView2.animate().translationY(0).alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator());
            } else {
                backgroundView.animate().alpha(0).setDuration(200).start();
                // On exit the content slides back down by the screen height, and the root view is
                // removed from its parent only when that 300 ms animation ends, after the 200 ms
                // fade has finished.
                viewPropertyAnimator = contentView2.animate().translationY(ScreenInfo.getHeight()).alpha(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).withEndAction(() -> removeFromParent());
            }

            viewPropertyAnimator.start();

            // The view animations run on their own, so the fragment transaction gets the animator
            // that AnimatorWrapper builds on NOOP_PROPERTY rather than one that drives these
            // views.
            return AnimatorWrapper.create(this, AnimatorWrapper.NOOP_PROPERTY, 0.0F).getAnimator();
        } else {
            // Reached when a subclass has not set both views; the fragment then falls back to the
            // default transition.
            Logger.error("Error animating Dialog, views are not set");
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    /**
     * Detaches the fragment's root view from its parent once the exit slide ends; it does nothing
     * if there is no view or the parent cast yields null.
     */
    private void removeFromParent() {
        final View contentView = getView();
        if (contentView != null) {
            ViewGroup parent = SafeCast.cast(contentView.getParent(), ViewGroup.class);
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the status bar to white on API 23+ only when the back stack count is below 1.
        if (getParentFragmentManager().getBackStackEntryCount() < 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setActivityStatusBarColor(Color.WHITE);
            } else {
                setActivityStatusBarColorRes(R.color.sc_grey);
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Binding happens before the backgroundView check, so any view bound here is seen by that
        // check.
        ButterKnife.bind(this, v);

        if (backgroundView != null) {
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.error("bg click, click to dismis?", shouldDismissOnBackgroundClick());
                    // A tap dismisses only if the subclass opted in and ActionBlocker reports
                    // nothing blocked; otherwise the clickable background takes the tap with no
                    // effect.
                    if (shouldDismissOnBackgroundClick()) {
                        if (!ActionBlocker.isBlocked()) {
                            dismissDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Defaults to false, so background taps do nothing until a subclass overrides this.
     */
    protected boolean shouldDismissOnBackgroundClick() {
        return false;
    }

    public void dismissDialog() {
        if (getActivity() != null) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named by this
            // fragment's tag and every entry above it are popped; with no activity attached,
            // nothing happens.
            getActivity().getSupportFragmentManager().popBackStack(getTag(), 1);
        }
    }
}
