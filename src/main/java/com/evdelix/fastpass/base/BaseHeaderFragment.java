/*
 * Finds header views under the fragment's root view, caches them by id, and clears the cache when
 * the view is destroyed so a recreated view is searched afresh.
 */
package com.evdelix.fastpass.base;

import android.view.View;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.header.CompressingHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * Inherits header view mechanics for a [Fragment].
 */
public class BaseHeaderFragment extends BaseFragment {
    private HashMap viewCache3;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if(viewCache3 != null ) {
            viewCache3.clear();
        }
    }

    public  View findHeaderView(int viewId) {
        View view = null;
        Map map;
        if (this.viewCache3 == null) {
            map = new HashMap();
            this.viewCache3 = (HashMap) map;
        }
        // Only missing or null entries are searched: an id found on the first call is served from
        // the map until onDestroyView clears it.
        if (this.viewCache3.get(viewId) == null) {
            view = this.getView();
            // Before the view exists, or after it is destroyed, this returns null without caching
            // anything.
            if (view == null) {
                return null;
            }
            map = this.viewCache3;
            map.put(viewId, view.findViewById(viewId));
        }

        return   (View) viewCache3.get(viewId);
    }

    protected final CompressingHeader getHeader() {
        // Null when there is no view or the id is not found.
        return (CompressingHeader) this.findHeaderView(ResourceIds.header);
    }
}
