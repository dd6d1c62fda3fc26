/*
 * Feeds a sectioned list for one top-level menu category from two live Realm queries: favourited
 * items in that category and its menu items not marked deleted. Section 0 is a single favourites
 * heading that exists only when there is at least one favourite, section 1 holds the favourites as
 * line-item cells, and section 2 holds the menu items as row views. Any update to either result
 * set runs onChange, which rebinds the whole list, reports changed counts to the listener and
 * shows or hides the container view. The host calls findCategoryAtTop, positionOfCategory and
 * getStickyOffset to tie scrolling to the sub-category headers.
 */
package com.evdelix.fastpass.i.q.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHelper;
import app.core.recycler.ViewHolderWrapper;
import app.core.recycler.sectioned.SectionedAdapter;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuItem;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

class MenuCategoryAdapter extends SectionedAdapter implements RealmChangeListener {
	private final View containerView;
	private final MenuCategoryListener listener;
	private FPMenuCategory category;

	/**
	 * Favourites whose menu item sits under this top-level category, sorted by item name; indexed
	 * directly by section 1 positions.
	 */
	private final RealmResults<FPFavouriteItem> favourites;
    private final RealmResults<FPMenuItem> menuItems;

    /**
     * headerHeight is the y position findCategoryAtTop measures against; stickyHeight is
     * subtracted from it in getStickyOffset, both converted from dp to pixels.
     */
    private int headerHeight = ViewHelper.dpToPx(98),
			    stickyHeight = ViewHelper.dpToPx(28);

	/**
	 * Combined size of both result sets at the last count report; starting at 0 means the first
	 * change that leaves any rows triggers a report.
	 */
	private int lastItemCount = 0;

	MenuCategoryAdapter(View containerView, FPMenuCategory category, MenuCategoryListener listener) {
		super();

		// Stable ids come from getSectionItemId: the line id for favourites, the item id for menu
		// items and a constant for the heading.
		setHasStableIds(true);

		this.listener = listener;
		this.category = category;

		this.containerView = containerView;

		// Items are sorted by sub-category display order, then by their own order, so each
		// sub-category's rows are contiguous. The header logic in bindSectionItem and
		// positionOfCategory relies on that grouping.
		RealmQuery<FPMenuItem> query = Realm.getDefaultInstance().where(FPMenuItem.class)
		                                         .equalTo("topLevelCategoryId", category.getCategoryId())
		                                         .isNull("deletedAt")
		                                         .sort("category.displayOrder", Sort.ASCENDING,
		                                               "displayOrder", Sort.ASCENDING);

		menuItems = query.findAll();

		// The adapter itself is the listener, so onChange runs whenever these results update.
		menuItems.addChangeListener(this);

		RealmQuery<FPFavouriteItem> favQuery = Realm.getDefaultInstance().where(FPFavouriteItem.class)
		                                                 .equalTo("menuItem.topLevelCategoryId", category.getCategoryId())
		                                                 .sort("menuItem.name", Sort.ASCENDING);

		favourites = favQuery.findAll();
		favourites.addChangeListener(this);

		// containerView is visible only while the adapter has no rows at all; onChange applies the
		// same rule after each update.
		containerView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int getSectionItemCount(int section) {
		switch (section) {
			case 0:
				// One heading row when favourites exist, none otherwise; for example 3 favourites
				// give 1 heading plus 3 cell rows.
				return favourites.size() != 0 ? 1 : 0;

			case 1:
				return favourites.size();

			default:
			case 2:
				return menuItems.size();
		}
	}

	@Override
	protected long getSectionItemId(int itemPosition, int section) {
		switch (section) {
			case 0:
				// The heading has no backing object, so it gets a fixed id that stays the same
				// across rebinds.
				return Integer.MAX_VALUE;

			case 1:
				return favourites.get(itemPosition).getLineId();

			default:
			case 2:
				return menuItems.get(itemPosition).getItemId();
		}
	}

	@Override
	protected int getSectionItemViewType(int itemPosition, int section) {
		// The view type is the section number, which onCreateViewHolder switches on to pick the
		// cell class.
		return section;
	}

	@Override
	protected int getSectionCount() {
		return 3;
	}


    @Override
	protected void bindSectionItem(RecyclerView.ViewHolder holder, int itemPosition, int section) {
		switch (section) {
			case 1: {
				LineItemCell view = (LineItemCell) ViewHolderWrapper.getWrappedView(holder);

				view.setLineItem(favourites.get(itemPosition));
				view.setListener(listener);

				break;
			}

			case 2: {
				MenuItemRowView view = (MenuItemRowView) ViewHolderWrapper.getWrappedView(holder);

				FPMenuItem previousItem = itemPosition == 0 ? null : menuItems.get(itemPosition - 1);
				FPMenuItem currentItem = menuItems.get(itemPosition);

				// A row starts a new sub-category when it is the first row or its category key
				// differs from the row above; keys A, A, B put headers on rows 0 and 2.
				boolean changeCategory = previousItem == null ||
						previousItem.getCategoryKey() != currentItem.getCategoryKey();

				view.bind(menuItems.get(itemPosition), changeCategory, itemPosition);
				// A new listener is set on every bind; it reads the item at the bound position
				// when tapped, not when bound.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onMenuItemClicked(menuItems.get(itemPosition));
						}
					}
				});

				break;
			}
		}
	}


	/**
	 * Reports the current counts on demand without waiting for a change; the flag is true when the
	 * first menu item belongs to this adapter's own category.
	 */
	void notifyHeaderState() {
		if (listener != null) {
			boolean hasCategory = menuItems.size() != 0 &&
					menuItems.get(0).getCategoryRef().equals(category);

			listener.onCountsChanged(favourites.size(), menuItems.size(), hasCategory);
		}
	}

	/**
	 * Picks the visible child whose top is nearest headerHeight; with children at y 0, 90 and 150
	 * and a headerHeight of 98, the distances are 98, 8 and 52, so the child at 90 wins. Only a
	 * menu row yields a category, so null comes back when there are no children or the nearest one
	 * is the heading or a favourite.
	 */
	FPMenuCategory findCategoryAtTop(LinearLayoutManager manager) {
		// Count visible children
		int count = manager.getChildCount();

		View curMenuView = null;
		float curVal = Float.MAX_VALUE;

		for (int i = 0; i < count; i++) {
			View child = manager.getChildAt(i);

			float pos = Math.abs(child.getY() - headerHeight);

			if (pos < curVal) {
				curMenuView = child;
				curVal = pos;
			}
		}

		if (curMenuView == null) {
			return null;
		}

		// Find details
		if (curMenuView instanceof MenuItemRowView) {
			return ((MenuItemRowView) curMenuView).getItem().getCategoryRef();
		}

		return null;
	}


	int positionOfCategory(FPMenuCategory category) {
		// Adapter position of the first menu item in the category, after the favourites section
		int offset = favourites.size() == 0 ? 0 : favourites.size() + 1;

		for (int i = 0; i < menuItems.size(); i++) {
			// The first match is returned, so with the sort grouping this is the sub-category's
			// header row; with offset 3 and a match at index 4 the result is 7.
			if (menuItems.get(i).getCategoryRef().getCategoryId() == category.getCategoryId()) { return i + offset; }
		}

		// An unknown category falls back to the first menu row.
		return offset;
	}

	/**
	 * Pixel distance between the header bottom and the sticky label height, 98 dp minus 28 dp.
	 */
	public int getStickyOffset() {
		return headerHeight - stickyHeight;
	}
    @Override
    public void onChange(Object element) {
        // Any change in either result set rebinds everything, without finer notifications.
        notifyDataSetChanged();

        int newCount = menuItems.size() + favourites.size();

        // Counts are reported only when the combined total changes, so a change that keeps the
        // total, such as one favourite added and one item removed, sends no report; lastItemCount
        // is also left unchanged when there is no listener.
        if (newCount != lastItemCount && listener != null) {
	        lastItemCount = newCount;

	        boolean hasCategory = menuItems.size() != 0 &&
			        menuItems.get(0).getCategoryRef().equals(category);

	        listener.onCountsChanged(favourites.size(), menuItems.size(), hasCategory);
        }

	    containerView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0:
				TextView textView = new FPSectionTextView(parent.getContext());
				textView.setText(R.string.snm_category_favorite);

				LayoutBuilder layout = LayoutBuilder.newRelative();
				layout.setHeight(30);

				// The heading is a plain section text view wrapped with fixed-height relative
				// layout params.
				return ViewHolderWrapper.wrap(textView, ((RelativeLayoutBuilder) layout).getLayoutParams());

			case 1:
				return new ViewHolderWrapper(new LineItemCell(parent.getContext(), true));

			default:
			case 2:
				return new ViewHolderWrapper(new MenuItemRowView(parent.getContext()));
		}
	}


	/**
	 * The listener also receives line-item callbacks, because it is handed to each favourite cell
	 * in bindSectionItem.
	 */
	interface MenuCategoryListener extends LineItemCell.LineItemListener {
		void onCountsChanged(int favourites, int items, boolean categoryAtTop);

		void onMenuItemClicked(FPMenuItem item);
	}
}
