/*
 * Adds navigation, fragment, status-bar, intent-extra and banner helpers on top of
 * app.ui.host.BaseActivity. Every activity launch goes through launchActivityWithAnimation, which
 * turns the Java class into a KClass with KotlinClassLookup and hands it to presentClass. The
 * shorter overloads pass an empty Bundle and transition 0. On resume the activity registers itself
 * as the application's state holder, shows pending dropdowns and styles the status bar. On pause
 * it clears the state holder again.
 */
package com.evdelix.fastpass.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dropdown.DropdownCenter;
import app.ui.host.StatusBarKt;
import app.keyboard.KeyboardKt;

import com.evdelix.fastpass.BannerHost;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.util.ColorPalette;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;

import kotlin.reflect.KClass;

import nz.co.skycity.R;

public class BaseActivity extends app.ui.host.BaseActivity implements BannerHost {
    /**
     * Hosted fragments call this with their usesMainHelper() result when they resume or build
     * content; it is empty here and a subclass may override it.
     */
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    public final void launchActivity(Class<? extends Activity> clazz) {
        this.launchActivityWithBundle(clazz, new Bundle());
    }

    public final void launchActivityWithBundle(Class<? extends Activity> clazz,
            Bundle bundle) {
        this.launchActivityWithAnimation(clazz, bundle, 0);
    }

    public final void launchActivityWithAnimation(Class<? extends Activity> clazz,
            Bundle bundle, int transition) {
        // Wraps the Java class in a property reference whose get() returns its Kotlin KClass,
        // which is the type presentClass takes; transition 0 is what the shorter overloads pass.
        KotlinClassLookup kotlinClassLookup = new KotlinClassLookup(clazz);
        presentClass(((KClass) kotlinClassLookup.get()), bundle, transition);
    }

    public final void replaceFragment(int containerId,
            Fragment fragment) {
        this.replaceFragmentWithAnimation(containerId, fragment, 0);
    }

    public final void replaceFragmentWithAnimation(int containerId,
            Fragment fragment, int animatin) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A value of 0 skips custom animations; otherwise the given enter animation is paired with
        // R.anim.activity_none as the exit animation.
        if (animatin != 0) {
            int none = R.anim.activity_none;
            fragmentTransaction.setCustomAnimations(animatin, none);
        }

        // This uses add, not replace, so fragments already in the container stay and several can
        // end up sharing the tag RAFRAG.
        fragmentTransaction.add(containerId, fragment, "RAFRAG");
        fragmentTransaction.commit();
    }

    public final void applyStatusBarColor(int color) {
        ViewGroup contentView = this.getContentView();
        // Without a content view nothing changes, not even the colour.
        if (contentView != null) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on; it is OR-ed in so the system
            // UI flags already set on the content view are kept.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                int flags = contentView.getSystemUiVisibility();
                contentView.setSystemUiVisibility(
                        flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            StatusBarKt.setStatusBarColor(this, color);
        }

    }

    public final void setStatusBarColor(int colorResId) {
        StatusBarKt.setStatusBarColor(this,colorResId);
    }

    public final void setStatusBarColorRes(int colorResId) {
        StatusBarKt.setStatusBarColorRes(this,colorResId);
    }

    public final void replaceFragmentWithAnimations(int containerId,
            Fragment fragment, int enterAnimResId, int exitAnimResId) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations apply only when both ids are non-zero; if either is 0, the transaction
        // runs with neither.
        if (enterAnimResId != 0 && exitAnimResId != 0) {
            fragmentTransaction.setCustomAnimations(enterAnimResId, exitAnimResId);
        }

        // replace removes the fragments already in the container before adding this one under the
        // tag RAFRAG.
        fragmentTransaction.replace(containerId, fragment, "RAFRAG");
        fragmentTransaction.commit();
    }

    public final void launchActivityAndFinish(Class<? extends Activity> clazz,
            Bundle bundle) {
        this.launchActivityAndFinishWithAnimation(clazz, bundle, 0);
    }

    public final void launchActivityAndFinishWithAnimation(
            Class<? extends Activity> clazz, Bundle bundle, int transition) {
        // finish() follows the launch, so this activity is not returned to with Back.
        this.launchActivityWithAnimation(clazz, bundle, transition);
        this.finish();
    }

    //implement interface BannerHost

    @Override
    public void showBanner(String message, long fadeTime) {
        // A null message shows nothing; otherwise a green StatusMessage with fadeTime as its
        // duration is shown on this activity.
        if(message != null) {
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.setBackgroundColor(ColorPalette.greenColor);
            if(message == null) {
                message = "";
            }
            statusMessage.setMessage(message);
            statusMessage.setDuration(fadeTime);
            statusMessage.show(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getApp may return null; the state holder is cleared only when an application instance is
        // found.
        FPApplication app = FPApplication.Companion.getApp(this);
        if (app != null) {
            app.setStateHolder(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FPApplication app = FPApplication.Companion.getApp(this);
        if (app != null) {
            // The holder is set on every resume and cleared in onPause, so the application holds
            // this activity only between the two.
            app.setStateHolder(this);
        }
        // Pending dropdowns are shown through both DropdownCenter and the activity's
        // DropdownCoordinator, the latter only when one exists.
        DropdownCenter.getInstance().showPending(this);
        // API 23 and above get the light status bar style with white; older versions get the
        // sc_grey colour resource instead.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            StatusBarKt.styleLightStatusBar(this,R.color.white);
        } else {
            StatusBarKt.setStatusBarColorRes(this,R.color.sc_grey);
        }
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if (coordinator != null) {
            // the mask makes the optional argument take its default value
            DropdownCoordinator.DefaultImpls.showPendingDropdowns(coordinator, null, 1, null);
        }
    }

    protected final boolean getBooleanExtra(String key) {
        // Returns false when there is no intent, no extras bundle or no entry for the key.
        boolean result = false;
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                result = extras.getBoolean(key, false);
            }
       }
        return result;
    }

    protected final String getStringExtra(String key) {
        // Falls back to the empty string for a missing intent, extras bundle or key, and a null
        // value is never copied in, so callers never get null.
        String result = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String value = extras.getString(key, "");
                if (value != null) {
                    result = value;
                }
            }
        }
        return result;
    }

    public final <T extends View> T findView(int viewId) {
        // The cast is unchecked: T is whatever the caller assigns to, a mismatched view type fails
        // with ClassCastException at that assignment, and an unknown id gives null.
        return (T) this.findViewById(viewId);
    }

    public final void hideSystemUi() {
        // Passes the content view to KeyboardKt.hideKeyboard; without a content view it does
        // nothing.
        ViewGroup container = this.getContentView();
        if (container != null) {
            // the mask makes the flag take its default value
            KeyboardKt.hideKeyboard(container, true);
        }
    }
}
