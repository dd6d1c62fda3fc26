/*
 * MvpFragment bound to the generic MvpView and the plain DefaultPresenter, clearing its own view
 * cache when the view is destroyed.
 */
package com.evdelix.fastpass.base;

import app.mvp.MvpView;

import java.util.HashMap;

public abstract class DefaultMvpFragment extends MvpFragment<MvpView, DefaultPresenter> {
    private HashMap viewCache5;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if(viewCache5!= null) {
            viewCache5.clear();
        }
    }
    @Override
    protected DefaultPresenter createPresenter() {
        // Returns a new presenter on each call; when it is called is decided by
        // BaseMvpSupportFragment.
        return new DefaultPresenter();
    }
}
