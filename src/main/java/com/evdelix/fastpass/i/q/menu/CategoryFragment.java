/*
 * Shows one menu category as a list of items under a collapsing header with section tabs, and
 * keeps the tabs, the list and the header in step. onCreateContent builds the header (which owns
 * the tabs), the list adapter and a CategoryScrollListener that links list position to the
 * selected tab. The adapter reports counts through onCountsChanged, which rebuilds the tab names
 * and sets the listener's favourites and header flags. Tab taps go back to the listener, which
 * scrolls the list. The category must be supplied through withCategory, or restored from saved
 * state, before onCreateContent runs, because it is used there without a null check.
 */
package com.evdelix.fastpass.i.q.menu;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity;
import com.evdelix.fastpass.util.ResultHandler;

import app.core.input.ActionBlocker;
import app.ui.attr.ViewPadder;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.co.skycity.R;

public class CategoryFragment extends BaseHeaderFragment implements MenuCategoryAdapter.MenuCategoryListener, CategoryTabs.OnTabSelectedListener {
    private FPMenuCategory category;
    private RecyclerView recyclerView;
    private MenuCategoryAdapter adapter;
    private CategoryTabs tabs;
    private CategoryScrollListener scrollListener;

    /**
     * Returns this so it can be chained when the fragment is created; the value is replaced by the
     * saved copy if the fragment is recreated.
     */
    public CategoryFragment withCategory(FPMenuCategory category) {
        this.category = category;
        return this;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentLayout(R.layout.fragment_snm_category);

        // On recreation the category written in onSaveInstanceState wins over anything set through
        // withCategory.
        if (savedInstanceState != null) {
            category = FPMenuCategory.fromBundle(savedInstanceState);
        }

        CategoryHeader categoryHeader = new CategoryHeader(category, getHostActivity());
        tabs = categoryHeader.getTabs();
        tabs.setOnTabSelectedListener(this);

        recyclerView = (RecyclerView) findContentView(R.id.snm_category_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MenuCategoryAdapter(findContentView(R.id.snm_category_empty_text), category, this);
        recyclerView.setAdapter(adapter);
        // The listener is kept in a field because onCountsChanged updates its flags and
        // onTabSelected delegates scrolling to it.
        recyclerView.addOnScrollListener(scrollListener = new CategoryScrollListener(category, layoutManager, tabs, adapter));
        // Called only after scrollListener is assigned, because onCountsChanged ends by calling
        // refreshSelection on it without a null check.
        adapter.notifyHeaderState();

        categoryHeader.getChevron().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });

        CompressingHeader header = getHeader();
        header.addHeader(categoryHeader);
        header.attachRecyclerView(recyclerView);

        // Warn when the category is not available at the current time.
        Calendar currentDateTime = FPApplication.getCalendarFrom(getHostActivity());
        // The dialog only informs; its single button has no action, and the list stays usable.
        if (!category.isOpenAt(new Date(), currentDateTime)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle(R.string.menu_category_time_title);
            builder.setMessage(R.string.menu_category_time_message);
            builder.setPositiveButton(R.string.menu_category_time_okay, null);
            builder.show();
        }
    }

    @Override
    public void onItemClick(LineItem item) {
        // Taps while ActionBlocker is active are dropped rather than queued.
        if (ActionBlocker.isBlocked()) {
            return;
        }

        // Only favourite items open the item screen from here; plain menu items arrive through
        // onMenuItemClicked, and other LineItem types are ignored.
        if (item instanceof FPFavouriteItem) {
            SnMMenuItemActivity.startFromFavourite((FPFavouriteItem) item, getBaseActivity());
        }
    }

    @Override
    public boolean canRemove() {
        // Rows are never removable here, which is why onItemRemove has no body.
        return false;
    }

    @Override
    public boolean toggleFavourite(LineItem item) {
        // Failures are shown as a dialog with generic_error; the returned flag is read from the
        // item straight after the update call.
        FavouriteSync.updateFavouriteItem(category.getLocationInfo(), item, new ResultHandler.DialogResultHandler(R.string.generic_error, getHostActivity()));
        return item.isFavourite();
    }

    @Override
    public void onItemRemove(LineItemCell lineItemCell, LineItem lineItem) {

    }

    @Override
    public void onCountsChanged(int nFavourite, int nAvailable, boolean primary) {
        // Counts can arrive before the tabs exist or after the fragment has lost its activity;
        // both cases are skipped.
        if (this.tabs == null || getHostActivity() == null) {
            return;
        }

        // Tab order is favourites (if any), then the parent category (if primary), then the
        // children; e.g. 2 favourites, primary true and 3 children give 5 tabs with the parent at
        // index 1. CategoryScrollListener relies on exactly this order.
        List<String> tabNames = new ArrayList<>();
        if (nFavourite > 0) {
            if (this.scrollListener != null) {
                this.scrollListener.hasFavourites = true;
            }

            tabNames.add(getHostActivity().getResources().getString(R.string.snm_category_favorite));
        } else if (this.scrollListener != null) {
            this.scrollListener.hasFavourites = false;
        }

        if (this.scrollListener != null) {
            this.scrollListener.hasHeader = primary;
        }

        if (primary) {
            tabNames.add(this.category.getName());
        }

        // Uses the same displayOrder sort as CategoryScrollListener, so tab indexes line up with
        // its category list.
        RealmResults<FPMenuCategory> children = this.category.getChildList().sort("displayOrder");
        for (FPMenuCategory child : children) {
            tabNames.add(child.getName());
        }

        this.tabs.setTabs(tabNames);
        // Reapplies the selection against the new tab set, using whatever category is currently at
        // the top of the list.
        this.scrollListener.refreshSelection();
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // The tab index is turned back into a list position by the listener, using the same
        // favourites and header offsets.
        this.scrollListener.scrollToTab(tabIndex, this.recyclerView);
    }

    @Override
    public void fetchMenu() {
        super.fetchMenu();

        // After the base fetch, this category is synced as well; errors appear as a dialog with
        // snm_error_menu.
        SyncManager.syncMenuCategory(category, new ResultHandler.DialogResultHandler(R.string.snm_error_menu, getHostActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with FPMenuCategory.fromBundle in onCreateContent.
        category.toBundle(outState);
    }

    @Override
    public boolean usesMainHelper() {
        return true;
    }

    @Override
    public void onMenuItemClicked(FPMenuItem menuItem) {
        SnMMenuItemActivity.startFromMenuItem(menuItem, getBaseActivity());
    }

    @Override
    public void onCartChanged(boolean cartAvailable, FPCart cart) {
        super.onCartChanged(cartAvailable, cart);

        // Bottom padding grows to cart_banner_padding while the cart banner is shown, and drops
        // back to half_margin_x otherwise.
        ViewPadder.applyPadBottom(cartAvailable ? R.dimen.cart_banner_padding : R.dimen.half_margin_x, recyclerView);
    }
}
