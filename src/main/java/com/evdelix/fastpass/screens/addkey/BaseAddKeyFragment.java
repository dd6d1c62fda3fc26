/*
 * Fragment on the presenter host base; when its view is destroyed, it empties its view cache map
 * if one was ever created.
 */
package com.evdelix.fastpass.screens.addkey;

import app.ui.host.PresenterFragment;

import java.util.HashMap;

public final class BaseAddKeyFragment extends PresenterFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }


    @Override
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }


    private HashMap viewCache;
}
