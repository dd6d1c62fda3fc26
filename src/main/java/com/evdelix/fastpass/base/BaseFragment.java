/*
 * Base fragment that ties an optional CartWatcher to the view lifecycle and keeps the hosting
 * BaseActivity informed. When a subclass returns true from usesMainHelper, onCreate creates the
 * watcher; it is bound in onViewCreated and on each visible resume, and unbound on pause.
 * onHiddenChanged maps hide and show onto onPause and onResume, so show/hide transactions drive
 * the same binding, host notification and fetchMenu call as a real resume. Helpers build a content
 * container, push fragments onto the back stack and set the host's status bar.
 */
package com.evdelix.fastpass.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.host.PresenterFragment;
import app.ui.host.StatusBarKt;
import app.keyboard.KeyboardKt;

import butterknife.ButterKnife;

import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.screens.main.CartWatcher;

import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;

import java.util.HashMap;

import nz.co.skycity.R;

/**
 * @property mainHelper A [CartWatcher] attached to this fragment's lifecycle.
 */
public class BaseFragment extends PresenterFragment implements CartWatcher.CartListener {
    /**
     * Null unless usesMainHelper() returned true at onCreate; a later change in that answer
     * neither creates nor drops it.
     */
    private CartWatcher mainHelper;
    private HashMap viewCache;

    /**
     * Read in onCreate to decide whether to create the watcher, and passed to the host's
     * onFullscreenChanged; it is false here.
     */
    public boolean usesMainHelper() {
        return false;
    }

    /**
     * Only a BaseActivity host is notified; any other host is ignored.
     */
    private final void updateMainHelper() {
        FragmentActivity compatActivity = this.getActivity();
        if (compatActivity instanceof BaseActivity) {
            BaseActivity bActivity = (BaseActivity) compatActivity;
            bActivity.onFullscreenChanged(usesMainHelper());
        }
    }

    /**
     * Automatically initialise a [CartWatcher] to bind/unbind cart updates with the lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesMainHelper()) {
            this.mainHelper = new CartWatcher();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips binding and fetchMenu; onHiddenChanged runs this method again
        // when the fragment is shown.
        if (!this.isHidden()) {
            this.updateMainHelper();
            if (this.mainHelper != null) {
                this.mainHelper.bind(this);
            }
            // Screens showing a menu refresh it from the server whenever they are shown.
            this.fetchMenu();

        }
    }

    /**
     * Called on every visible resume; menu screens override it to sync their menu.
     */
    public void fetchMenu() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainHelper != null) {
            this.mainHelper.unbind();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Calls the lifecycle methods directly, so hiding unbinds the cart watcher and showing
            // rebinds it, notifies the host and fetches the menu.
            this.onPause();
        } else {
            this.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds as soon as the view exists; onResume binds again on each visible resume.
        if (mainHelper != null) {
            mainHelper.bind(this);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // ButterKnife binds against the content view, so it runs only once content exists.
        View view = getContentView();
        if (view != null) {
            ButterKnife.bind(this, view);
        }

        // Tells the host again once the content is built.
        this.updateMainHelper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();

    }

    @Override
    public void clearCachedViews() {
        // Clears only this class's map; subclasses that override clearCachedViews clear their own
        // maps instead.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onCartChanged(boolean shouldBlock, FPCart fpCart) {
    }

    public final void addViewToContainer(View view,
            ViewGroup.LayoutParams layoutParam) {
        View contentView = this.getContentView();
        // With no content yet, a RelativeLayout built from the added view's context becomes the
        // content, with params from DimensionResolver.relativeParams passed through
        // LayoutParamsKt.fill.
        if (contentView == null) {
            this.setContentView(new RelativeLayout(view.getContext()));
            View contentView_ = this.getContentView();
            if (contentView_ instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) contentView_;
                RelativeLayout.LayoutParams relativeLayoutParam = DimensionResolver.INSTANCE.relativeParams();
                LayoutParamsKt.fill(relativeLayoutParam);
                viewGroup.setLayoutParams(relativeLayoutParam);
            }
        }
        View _contentView = this.getContentView();
        // If the content is not a ViewGroup, the view is not added and no error is raised.
        if (_contentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) _contentView;
            viewGroup.addView(view, layoutParam);
        }
    }

     /**
     * Returns the hosting activity as a [BaseActivity], or null if it is not one.
     */
    public final BaseActivity getBaseActivity() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity)activity;
        }
        return null;

    }
    public final void pushFragment(Fragment fragment) {
        this.pushFragmentWithBackStack(fragment, true);
    }

    public final void pushFragmentWithBackStack(Fragment fragment,
            boolean addToBackStack) {
        // A null fragment manager means the fragment is not attached, and nothing happens.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.activity_left, R.anim.activity_none);
            // getId() is the id of the container this fragment was added to, so the new fragment
            // takes this one's place there.
            int animationContainer = this.getId();
            fragmentTransaction.replace(animationContainer, fragment);
            if (addToBackStack) {
                // Back-stack names count the existing entries: with 2 entries already, the name is
                // frag_2.
                fragmentTransaction.addToBackStack("frag_" + fragmentManager.getBackStackEntryCount());
            }

            fragmentTransaction.commit();
        }
    }

    public final <T extends View> T findContentView(int viewId) {
        View view = this.getView();
        // Returns null before the view is created or after it is destroyed; the cast is unchecked.
        return (T) (view != null ? view.findViewById(viewId) : null);
    }

    public final void hideContentProgress() {
        View container = this.getView();
        // Hands the root view to KeyboardKt.hideKeyboard and does nothing without a view.
        if (container != null) {
            // the mask makes the flag take its default value
            KeyboardKt.hideKeyboard(container, true);
        }
    }

    public final void setActivityStatusBarColor(int color) {
        // This setter and the two below do nothing when the host is not a BaseActivity.
        BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null) {
            baseActivity.applyStatusBarColor(color);
        }

    }

    public final void setActivityStatusBarColorCompat(int colorResId) {
        BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null) {
            StatusBarKt.setStatusBarColor(baseActivity, colorResId);
        }

    }

    public final void setActivityStatusBarColorRes(int colorResId) {
        BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null) {
            StatusBarKt.setStatusBarColorRes(baseActivity,colorResId);
        }

    }


}
