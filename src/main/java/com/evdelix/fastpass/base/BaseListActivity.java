/*
 * Activity that shows content_list. On create it sets the layout, gives the RecyclerView a
 * LinearLayoutManager that it shares with a FadeOnScrollHelper watching the header container, and
 * wires the back button to finish(). List views come from findListView, which caches them by id,
 * and the adapter and header-text helpers all go through it.
 */
package com.evdelix.fastpass.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.text.TextViewExtensionsKt;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FadeOnScrollHelper;

import d.g.c.view.ViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

import nz.co.skycity.R;

/**
 * Shows a list with a header that reacts to scrolling.
 */
@SuppressLint("Registered")
public class BaseListActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * The same instance is handed to FadeOnScrollHelper, so the helper reads the manager the list
     * actually uses.
     */
    private LinearLayoutManager layoutManager;

    public View findListView(int id) {
        Map map;
        if (viewCache == null) {
            map = new HashMap();
            this.viewCache = (HashMap) map;
        }

         // Null entries are looked up again on every call, so a lookup made before setContentView
         // does not fix a null in the cache.
         if (this.viewCache != null && viewCache.get(id) == null) {
            map = this.viewCache;
            map.put(id,this.findViewById(id));

        }

        return (View) this.viewCache.get(id);
    }

    public final RecyclerView.Adapter<RecyclerView.ViewHolder> getListAdapter() {
        // Throws NullPointerException if the list view is missing, for example before onCreate has
        // set the layout.
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        return listContent.getAdapter();
    }

    public final void setListAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        listContent.setAdapter(adapter);
    }

    public final void setListHeaderText(int id,
           Object... args) {
        FPTextView listHeader = (FPTextView) this.findListView(ResourceIds.listHeader);
        // The varargs array is passed on as the format arguments.
        TextViewExtensionsKt.setText(listHeader,id, args);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findListView call, or the casts below would get null.
        this.setContentView(R.layout.content_list);
        this.layoutManager = new LinearLayoutManager(this);
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        listContent.setLayoutManager(this.layoutManager);
        final View listHeader = this.findListView(ResourceIds.listHeaderContainer);
        listContent.addOnScrollListener((new FadeOnScrollHelper(listHeader, this.layoutManager)).getRecyclerScrollListener());
        AppCompatImageView backButton = (AppCompatImageView) this.findListView(ResourceIds.listBack);
        // FinishAction adapts finish() to the Function0 that ViewKt.setOnClick takes.
        FinishAction funcFinishAction = new FinishAction(this);
        ViewKt.setOnClick(backButton,funcFinishAction);
    }

    /**
     * Function reference to [finish], used as the back button's click action.
     */
    private class FinishAction implements Function0<Unit> {

        FinishAction(BaseListActivity activity) {
        }

        public final void finish() {
            BaseListActivity.this.finish();
        }

        @Override
        public Unit invoke() {
            // Returns Unit.INSTANCE because Function0<Unit> must return a value.
            finish();
            return Unit.INSTANCE;
        }
    }

}
