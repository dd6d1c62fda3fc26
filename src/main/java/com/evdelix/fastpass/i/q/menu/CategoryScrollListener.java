/*
 * Keeps the tab selection matched to the list's scroll position, and scrolls the list when a tab
 * is chosen. Tab indexes run: favourites if hasFavourites, then the parent category if hasHeader,
 * then the child categories in displayOrder. CategoryFragment sets both flags when it rebuilds the
 * tabs. onScrolled maps the adapter's top category to a tab index, and scrollToTab maps an index
 * back to a list position. It then scrolls with a smooth scroller that stops short of the sticky
 * header.
 */
package com.evdelix.fastpass.i.q.menu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.menu.FPMenuCategory;

import io.realm.RealmResults;

class CategoryScrollListener extends RecyclerView.OnScrollListener {
    private final FPMenuCategory category;
    private final RealmResults<FPMenuCategory> categories;
    private final LinearLayoutManager layoutManager;
    private final MenuCategoryAdapter adapter;
    private final RecyclerView.SmoothScroller smoothScroller;
    private final CategoryTabs tabs;
    private FPMenuCategory selectedCategory;
    /**
     * Both flags are written by CategoryFragment.onCountsChanged and must match the tabs it built,
     * or indexes here shift by one.
     */
    boolean hasHeader = false;
    boolean hasFavourites = false;

    public CategoryScrollListener(FPMenuCategory parent, LinearLayoutManager layoutManager, CategoryTabs tabs, MenuCategoryAdapter adapter) {
        this.category = parent;
        // Sorted the same way as the tab names, so child index i maps to a fixed tab offset.
        this.categories = parent.getChildList().sort("displayOrder");
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.tabs = tabs;
        // CategoryTabs ignores this while it has no tabs, so it only matters if tabs were already
        // set.
        tabs.selectTab(0, false);
        this.smoothScroller = new LinearSmoothScroller(tabs.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            // Leaves room for the sticky header above the target item.
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                // For example, if the item needs 300 px to reach the top and the sticky offset is
                // 40, the scroll is 260 px, leaving the item just below the sticky header.
                return super.calculateDyToMakeVisible(view, snapPreference) - CategoryScrollListener.this.adapter.getStickyOffset();
            }
        };
    }

    /**
     * Categories are matched by category id, not by identity. A null category means nothing is
     * at the top, and the first tab is selected.
     */
    private void selectCategory(FPMenuCategory category) {
        if (category == null) {
            if (selectedCategory != null) {
                selectedCategory = null;
                tabs.selectTab(0, true);
            }
        } else if (selectedCategory == null || category.getCategoryId() != selectedCategory.getCategoryId()) {
            selectedCategory = category;
            // Tab positions are shifted by the favourites tab and the parent category tab, when present.
            int position = hasFavourites ? 1 : 0;
            if (hasHeader) {
                // The parent category itself maps to the tab right after the favourites tab.
                if (this.category.getCategoryId() == category.getCategoryId()) {
                    tabs.selectTab(position, true);
                    return;
                }
                position++;
            }

            // For example, with favourites and header both present, the child at index 2 maps to
            // tab 1 + 1 + 2 = 4; an id not found leaves the tab unchanged, but selectedCategory is
            // still updated.
            for (int index = 0; index < categories.size(); index++) {
                if (categories.get(index).getCategoryId() == category.getCategoryId()) {
                    tabs.selectTab(position, true);
                    return;
                }
                position++;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs on every scroll event and only changes the tab through selectCategory's id check.
        FPMenuCategory atTop = adapter.findCategoryAtTop(layoutManager);
        selectCategory(atTop);
    }

    void refreshSelection() {
        // Passes a null RecyclerView, which is fine because onScrolled ignores its arguments.
        onScrolled(null, 0, 0);
    }

    void scrollToTab(int position, RecyclerView recyclerView) {
        // Tab 0 always goes to the list top, whether it is favourites, the parent or the first
        // child.
        if (position == 0) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            int offset = this.hasFavourites ? 1 : 0;
            if (this.hasHeader) {
                // With both favourites and header, tab 1 is the parent category, so its own list
                // position is the target.
                if (offset != 0 && position == 1) {
                    int targetPosition = this.adapter.positionOfCategory(category);
                    this.smoothScroller.setTargetPosition(targetPosition);
                    this.layoutManager.startSmoothScroll(this.smoothScroller);
                    return;
                }
                offset++;
            }
            // For example, with favourites and header, tab 3 maps to categories[1]; with a header
            // only, tab 1 maps to categories[0].
            FPMenuCategory category = categories.get(position - offset);
            int targetPosition = this.adapter.positionOfCategory(category);
            this.smoothScroller.setTargetPosition(targetPosition);
            this.layoutManager.startSmoothScroll(this.smoothScroller);
        }

    }
}
