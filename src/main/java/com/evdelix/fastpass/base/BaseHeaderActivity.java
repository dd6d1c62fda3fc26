/*
 * Caches header view lookups by id for an activity and exposes the header view cast to
 * CompressingHeader.
 */
package com.evdelix.fastpass.base;

import android.view.View;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.header.CompressingHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * Inherits header view mechanics for an [Activity].
 */
public class BaseHeaderActivity extends BaseActivity {
    private HashMap viewCache;

    public View findHeaderView(int viewId) {
        View view = null;
        Map map;
        if (viewCache == null) {
            map = new HashMap();
            this.viewCache = (HashMap) map;
        }

        // Only null entries trigger findViewById, so an id not yet in the layout is searched again
        // on the next call; found views stay cached, as this class never clears the map.
        if (this.viewCache.get(viewId) == null) {
            view = this.findViewById(viewId);
            map = this.viewCache;
            map.put(viewId,view);
        }
        return  (View) this.viewCache.get(viewId);
    }

    protected final CompressingHeader getHeader() {
        return (CompressingHeader) this.findHeaderView(ResourceIds.header);
    }
}
