/*
 * Base class for check-in pager pages. getPageHost returns the target fragment when it implements
 * PageHost and null otherwise. onDestroyView clears the view cache after the superclass has torn
 * the view down.
 */
package com.evdelix.fastpass.checkin;

import androidx.fragment.app.Fragment;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import com.evdelix.fastpass.base.MvpFragment;

import java.util.HashMap;

public abstract class CheckInPageFragment<V extends MvpView, P extends BasePresenter<V>> extends MvpFragment<V, P> {
    private HashMap cache;

    public final PageHost getPageHost() {
        Fragment fragment = getTargetFragment();
        return (PageHost) (!(fragment instanceof PageHost) ? null : fragment);
    }

    @Override
    public void clearCachedViews() {
        HashMap map = this.cache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }
}
