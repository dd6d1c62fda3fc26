/*
 * Mirrors BaseFragment for MVP fragments. An optional CartWatcher is created in onCreate when
 * usesMainHelper() is true, bound on view creation and on each visible resume, and unbound on
 * pause. The host is told the usesMainHelper() result through onFullscreenChanged. Unlike
 * BaseFragment, it notifies only BaseMvpActivity hosts, does not handle onHiddenChanged, so hide
 * and show do not rebind, and has no fetchMenu hook.
 */
package com.evdelix.fastpass.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.screens.main.CartWatcher;

import app.keyboard.KeyboardKt;
import app.mvp.BaseMvpSupportFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpView;

import java.util.HashMap;

/**
 * @property mainHelper A [CartWatcher] attached to this fragment's lifecycle.
 */
public abstract class MvpFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseMvpSupportFragment<V, P> implements CartWatcher.CartListener {
    private HashMap viewCache4;

    private CartWatcher mainHelper;

    public boolean usesMainHelper() {
        return false;
    }

    private final void updateMainHelper() {
        FragmentActivity compatActivity = this.getActivity();
        if (compatActivity instanceof BaseMvpActivity) {
            // Only BaseMvpActivity hosts are notified.
            BaseMvpActivity<?, ?> bActivity = (BaseMvpActivity<?,?>) compatActivity;
            bActivity.onFullscreenChanged(usesMainHelper());
        }
    }

    /**
     * Automatically initialise a [CartWatcher] to bind/unbind cart updates with the lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once here; otherwise the watcher stays null.
        if (usesMainHelper()) {
            this.mainHelper = new CartWatcher();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips binding, and nothing in this class rebinds it when it is shown.
        if (!this.isHidden()) {
            this.updateMainHelper();
            if (this.mainHelper != null) {
                this.mainHelper.bind(this);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainHelper != null) {
            this.mainHelper.unbind();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainHelper != null) {
            mainHelper.bind(this);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // ButterKnife binds only when content exists.
        View view = getContentView();
        if (view != null) {
            ButterKnife.bind(this, view);
        }

        this.updateMainHelper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();

    }

    @Override
    public void clearCachedViews() {
        if(viewCache4 != null) {
            viewCache4.clear();
        }
    }

    @Override
    public void onCartChanged(boolean shouldBlock, FPCart fpCart) {
    }

    public final void hideContentProgress() {
        // Hands the root view to KeyboardKt.hideKeyboard; with no view, no call is made.
        View container = this.getView();
        if (container != null) {
            // the mask makes the flag take its default value
            KeyboardKt.hideKeyboard(container, true);
        }
    }
}
