/*
 * Fragment version of the content_list screen, with a progress bar tied to paged loading.
 * onCreateContent sets the layout, the layout manager, the header fade and the back button.
 * attachScrollListener then adds an EndlessScrollListener with this fragment as its load listener.
 * requestLoad shows the progress bar, and hideListProgress hides it and reports back through
 * onLoadDone. Views come from findListView, a per-id cache over the fragment's root view that is
 * cleared in onDestroyView.
 */
package com.evdelix.fastpass.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.json.Pagination;
import app.ui.text.TextViewExtensionsKt;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.EndlessScrollListener;
import com.evdelix.fastpass.util.FadeOnScrollHelper;

import java.util.HashMap;
import java.util.Map;

import nz.co.skycity.R;

/**
 * Automatically handles endless list loading and dynamic header collapsing.
 */
public class BaseListFragment extends BaseFragment implements EndlessScrollListener.LoadListener {
    private HashMap viewCache2;
    /**
     * Null until attachScrollListener runs; while it is null, hideListProgress does not call
     * onLoadDone.
     */
    private EndlessScrollListener scrollListener;
    private LinearLayoutManager layoutManager;

    public String getListTitle() {
        return "";
    }

    public final FPTextView getListHeader() {
        // Reads the listTitle view, not listHeader, and overwrites its text with getListTitle() on
        // every call.
        FPTextView listHeader = (FPTextView) this.findListView(ResourceIds.listTitle);
        listHeader.setText(this.getListTitle());
        return listHeader;
    }

    public final RecyclerView getListContent() {
        return (RecyclerView) this.findListView(ResourceIds.listContent);
    }

    public final void hideListProgress(boolean isVisible) {
        ProgressBar listProgress = (ProgressBar) this.findListView(ResourceIds.listProgress);
        // 8 is View.GONE; the bar is hidden before isVisible is passed on to onLoadDone.
        listProgress.setVisibility(8);
        EndlessScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onLoadDone(isVisible);
        }

    }

    @Override
    public void requestLoad( Pagination page,
             EndlessScrollListener listener) {
        ProgressBar listProgress = (ProgressBar) this.findListView(ResourceIds.listProgress);
        // 0 is View.VISIBLE.
        listProgress.setVisibility(0);
    }

    public final void setListAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        listContent.setAdapter(adapter);
    }

    public final void setListHeaderTextResource(int resourceId) {
        FPTextView listHeader = (FPTextView) this.findListView(ResourceIds.listHeader);
        TextViewExtensionsKt.textRes(listHeader, resourceId);
    }

    public final void setListHeaderTitle(String title) {
        FPTextView listHeader = (FPTextView) this.findListView(ResourceIds.listHeader);
        listHeader.setText(title);
    }

    public final void setListBackgroundColor(int color) {
        View container = (View) this.findListView(ResourceIds.listContainer);
        container.setBackgroundColor(color);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if(viewCache2 != null ) {
            viewCache2.clear();
        }
    }

    @Override
    public void onCreateContent( Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The lookups below expect the content_list views, so the layout is set first.
        this.setContentLayout(R.layout.content_list);
        layoutManager = new LinearLayoutManager(this.getActivity());
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        listContent.setLayoutManager(layoutManager);
        View listHeader = (View) this.findListView(ResourceIds.listHeaderContainer);
        FadeOnScrollHelper funcFadeOnScrollHelper = new FadeOnScrollHelper(listHeader, layoutManager);
        listContent.addOnScrollListener(funcFadeOnScrollHelper.getRecyclerScrollListener());
        AppCompatImageView backButton = (AppCompatImageView) this.findListView(ResourceIds.listBack);
        // Delegates to the activity's onBackPressed, unlike BaseListActivity's finish(); once the
        // fragment is detached, the click does nothing.
        View.OnClickListener onStartAction = new View.OnClickListener() {
             @Override
            public final void onClick(View view) {
                ComponentActivity activity = BaseListFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        };
        backButton.setOnClickListener(onStartAction);
    }

    public View findListView( int id) {
        View contentView;
        Map map;
        if (this.viewCache2 == null) {
            map = new HashMap();
            this.viewCache2 = (HashMap) map;
        }

        // Null entries are searched again. A call made before the view exists returns null and
        // caches nothing; the same id is found and cached once the view is there.
        View view =  (View) this.viewCache2.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            contentView = view;
            map = this.viewCache2;
            Integer key = id;
            Object value = contentView.findViewById(id);
            map.put(key, value);
        }

        return (View) viewCache2.get(id);
    }

    /**
     * Attaches an [EndlessScrollListener] that asks for more items while scrolling.
     */
    public final void attachScrollListener() {
        // Uses the layoutManager set in onCreateContent, so call this after content is created;
        // calling it twice adds a second listener and keeps only the newest in scrollListener.
        EndlessScrollListener scrollListener = new EndlessScrollListener(this.layoutManager, 3, this);
        RecyclerView listContent = (RecyclerView) this.findListView(ResourceIds.listContent);
        listContent.addOnScrollListener(scrollListener);
        this.scrollListener = scrollListener;
    }
}
