/*
 * A Fragment whose root is a full-size RelativeLayout, built by addView or onCreateView, whichever
 * runs first. onCreateAnimator picks slide, hold or instant animators from nextAnim. Exit
 * animations end with detachRunnable and enter animations end with exitRunnable, which calls
 * exitListener.onExit. Enter requests after the first one skip animation. detachRunnable only
 * pulls the root out of its parent while shouldDetach is false and exiting is false, and onDestroy
 * clears exiting before calling it.
 */
package app.fragment;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.animation.AnimatorWrapper;
import app.core.TransitionAnimations;
import app.gallery.screen.ScreenInfo;
import ui.layout.LayoutBuilder;
import app.util2.SafeCast;

public class AnimatedFragment extends Fragment {
    /**
     * Reset in onDestroyView, so the next onCreateView builds a fresh root.
     */
    private ViewGroup container;
    private View customView;
    /**
     * Holds the enter flag of the latest animator request; detachRunnable does nothing while it is
     * true.
     */
    private boolean exiting = false;
    /**
     * Set on the first animated request. Afterwards, enter requests get a zero-length animator.
     */
    private boolean entered = false;

    /**
     * Package-private so code in this package can attach it; it is null-checked before every call.
     */
    ExitListener exitListener;
    private View rootView;

    private final Runnable detachRunnable = new Runnable() {
        @Override
        public void run() {
            if (!shouldDetach() && !exiting && rootView != null) {
                ViewGroup parent = SafeCast.cast(rootView.getParent(), ViewGroup.class);
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
    };

    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (exitListener != null) exitListener.onExit();
        }
    };


    @Override
    public View getView() {
        // A non-null customView takes precedence over the view the framework stored, which also
        // changes what the slide animators move.
        return customView != null ? customView : super.getView();
    }

    public void addView(View view, ViewGroup.LayoutParams lp) {
        // Lets views be added before onCreateView; that method reuses this container instead of
        // building another.
        if (container == null) {
            container = new RelativeLayout(getActivity());
            rootView = container;
            LayoutBuilder builder = LayoutBuilder.create();
            builder.matchParent();
            container.setLayoutParams(builder.getLayoutParams());
        }

        container.addView(view, lp);
    }

    protected boolean shouldDetach() {
        return false;
    }

    protected boolean shouldAnimate() {
        return true;
    }

    public void onInit(Bundle savedState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        AnimatorWrapper anim;

        exiting = enter;

        // Re-entry, such as returning from the back stack, notifies onExit right away and returns
        // a 0 ms no-op animator instead of sliding again.
        if (enter && entered && shouldAnimate()) {
            if (exitListener != null) exitListener.onExit();

            anim = AnimatorWrapper.create(this, AnimatorWrapper.NOOP_PROPERTY, 0);
            anim.setDuration(0);
            return anim.getAnimator();
        }

        entered = true;

        Runnable afterAnim = null;

        if (nextAnim == TransitionAnimations.SLIDE_RIGHT) {
            // TO-RIGHT
            if (!enter) {
                // Leaving to the right moves X from 0 to the screen width. Example: width 1080
                // slides 0→1080 over 270 ms, then detaches.
                anim = AnimatorWrapper.create(getView(), View.X, 0, ScreenInfo.getWidth());
                anim.setDuration(270);
                afterAnim = detachRunnable;
            } else {
                anim = AnimatorWrapper.create(getView(), View.X, -ScreenInfo.getWidth(), 0);
                anim.setDuration(270);
                afterAnim = exitRunnable;
            }
        } else if (nextAnim == TransitionAnimations.SLIDE_LEFT) {
            // TO-LEFT
            if (!enter) {
                // TO-LEFT
                anim = AnimatorWrapper.create(getView(), View.X, 0, -ScreenInfo.getWidth());
                anim.setDuration(270);
                afterAnim = detachRunnable;
            } else {
                // FROM-RIGHT
                anim = AnimatorWrapper.create(getView(), View.X, ScreenInfo.getWidth(), 0);
                anim.setDuration(270);
                afterAnim = exitRunnable;
            }
        } else if (nextAnim == TransitionAnimations.SLIDE_DOWN) {
            // TO-BOTTOM
            if (!enter) {
                anim = AnimatorWrapper.create(getView(), View.Y, 0, ScreenInfo.getHeight());
                anim.setDuration(270);
                afterAnim = detachRunnable;
            } else {
                anim = AnimatorWrapper.create(getView(), View.Y, -ScreenInfo.getHeight(), 0);
                anim.setDuration(270);
                afterAnim = exitRunnable;
            }

        } else if (nextAnim == TransitionAnimations.HOLD) {
            anim = AnimatorWrapper.create(this, AnimatorWrapper.NOOP_PROPERTY, 0);
            anim.setDuration(270);
            afterAnim = enter ? exitRunnable : detachRunnable;
        } else if (nextAnim == TransitionAnimations.INSTANT) {
            anim = AnimatorWrapper.create(this, AnimatorWrapper.NOOP_PROPERTY, 0);
            anim.setDuration(0);
            afterAnim = enter ? exitRunnable : detachRunnable;
        } else {
            // Any other nextAnim notifies onExit immediately and falls back to the framework
            // animator, with no end action attached.
            if (exitListener != null) exitListener.onExit();
            return super.onCreateAnimator(transit, enter, nextAnim);
        }

        anim.setEndAction(afterAnim);

        return anim.getAnimator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation builds a full-size root unless addView already built one; onInit runs
        // after so subclasses can add views into it.
        if (this.container == null) {
            this.container = new RelativeLayout(getActivity());
            LayoutBuilder builder = LayoutBuilder.create();
            builder.matchParent();
            this.container.setLayoutParams(builder.getLayoutParams());
        }
        rootView = this.container;

        // Runs after the root exists, so subclasses can fill it through addView.
        onInit(savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, because detachRunnable skips removal while exiting is true.
        exiting = false;
        detachRunnable.run();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        container = null;
    }

}
