/*
 * MVP counterpart of BaseActivity's hooks, built on app.mvp.BaseMvpActivity. It shows the same
 * green banner, registers itself as state holder on resume and clears it on pause, and handles
 * dropdowns and the status bar on resume the same way. It is the host type that MvpFragment
 * notifies through onFullscreenChanged.
 */
package com.evdelix.fastpass.base;

import android.os.Bundle;

import app.dropdown.DropdownCenter;
import app.ui.host.StatusBarKt;
import app.mvp.BasePresenter;
import app.mvp.MvpView;

import com.evdelix.fastpass.BannerHost;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.util.ColorPalette;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;

import nz.co.skycity.R;

public abstract class BaseMvpActivity<V extends MvpView,P extends BasePresenter<V>> extends app.mvp.BaseMvpActivity<V, P> implements BannerHost {
    /**
     * Receives the usesMainHelper() result from MvpFragment instances; it is empty here.
     */
    public void onFullscreenChanged(boolean isFullscreen) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //implement interface BannerHost
    @Override
    public void showBanner(String message, long fadeTime) {
        // A null message shows nothing; otherwise a green banner is shown for fadeTime.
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
            // Holds this activity only between onResume and the next onPause.
            app.setStateHolder(this);
        }
        DropdownCenter.getInstance().showPending(this);
        // API 23 and above use the light style with white; older versions use the sc_grey colour.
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
}
