/*
 * Feeds a sectioned recycler list with open delivery orders for the selected location first, then
 * that location's top-level menu categories. `reload` runs both Realm queries, swaps in the live
 * results and registers the adapter as a change listener on each. `onChange` then refreshes the
 * whole list. After each refresh the empty view shows only when no rows remain. Item ids come from
 * order and category ids, so stable ids hold across refreshes.
 */
package com.evdelix.fastpass.screens.snm.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.OrderCardView;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.order.FPOrder;

import app.core.recycler.ViewHolderWrapper;
import app.core.recycler.sectioned.SectionedAdapter;

import app.order.Order;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

class SnMHomeAdapter extends SectionedAdapter implements RealmChangeListener {

  private final View emptyView;
  private final SnMHomeAdapterListener listener;

  /**
   * Live query results, replaced on every `reload` after their old change listeners are removed.
   */
  private RealmResults<FPOrder> orders;
  private RealmResults<FPMenuCategory> categories;

  public SnMHomeAdapter(View emptyView, SnMHomeAdapterListener l) {
    super();

    // With stable ids on, `getSectionItemId` must give each row a distinct, lasting id.
    setHasStableIds(true);

    this.emptyView = emptyView;
    this.listener = l;

    reload();

    emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getSectionItemCount(int section) {
    // The section index is the enum ordinal, so the enum's order sets the section order.
    switch (SnMHomeSection.values()[section]) {
      case Order:
        // Caps orders at two rows: row 0 shows the earliest order and row 1 gets the full list; 5
        // open orders give 2 rows, 1 gives 1.
        return Math.min(2, orders.size());
      case Categories:
        return categories.size();
      default:
        // Not reached while the enum has only its two constants.
        return 1;
    }
  }

  @Override
  protected long getSectionItemId(int item, int section) {
    switch (SnMHomeSection.values()[section]) {
      case Order:
        // Counts down from Integer.MAX_VALUE to keep order ids apart from category ids.
        // For example, id 5 gives 2147483642.
        return Integer.MAX_VALUE - orders.get(item).getId();
      case Categories:
        return categories.get(item).getCategoryId();
      default:
        return Integer.MAX_VALUE;
    }
  }

  @Override
  protected int getSectionItemViewType(int position, int section) {
    // The view type is the section index, which `onCreateViewHolder` maps back to the enum.
    return section;
  }

  @Override
  protected int getSectionCount() {
    return SnMHomeSection.values().length;
  }

  @Override
  protected void bindSectionItem(RecyclerView.ViewHolder holder, int position, int section) {
    switch (SnMHomeSection.values()[section]) {
      case Order:
        OrderCardView view =
            (OrderCardView) ViewHolderWrapper.<View>getWrappedView(holder);
        // Results are sorted by ascending `expectedDelivery`, so row 0 is the order due soonest.
        if (position == 0) {
          view.setSnMOrder(orders.get(position));
        } else {
          view.setFullSnMOrderList(orders);
        }
        break;
      case Categories:
        CategoryCellView cellView =
            (CategoryCellView) ViewHolderWrapper.<View>getWrappedView(holder);

        // Only the first category is badged; the orders null check guards the value passed for
        // hasOrders.
        cellView.bind(
            categories.get(position), position == 0, orders != null && orders.size() != 0);
        break;
      default:
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (SnMHomeSection.values()[viewType]) {
      case Order:
        return new ViewHolderWrapper<View>(
            new OrderCardView(parent.getContext(), listener));
      case Categories:
        return new ViewHolderWrapper<View>(
            new CategoryCellView(parent.getContext(), listener));
      default:
        return null;
    }
  }

  void reload() {
    if (categories != null) {
      // Detaches the old results so stale queries stop calling `onChange` once new ones replace
      // them.
      categories.removeAllChangeListeners();
    }
    if (orders != null) {
      orders.removeAllChangeListeners();
    }

    FPLocation location = FPLocation.findSelectedLocation();
    // With no selected location the id is 0, and both queries then filter on `locationId` 0.
    int lid = location == null ? 0 : location.getId();

    // The results stay live only while this default Realm instance is open.
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<FPOrder> query = realm.where(FPOrder.class);
    query.equalTo("location.locationId", lid);
    query.equalTo("isDelivery", Boolean.TRUE);
    // Keeps only delivery orders whose status string matches OPEN for this location.
    query.equalTo("status", Order.OrderStatus.OPEN.toString());
    query.sort("expectedDelivery", Sort.ASCENDING);
    orders = query.findAll();
    orders.addChangeListener(this);

    RealmQuery<FPMenuCategory> category = realm.where(FPMenuCategory.class);
    category.equalTo("location.locationId", lid);
    // An empty `parentCategories` list marks a top-level category; subcategories are left out.
    category.isEmpty("parentCategories");
    category.sort("displayOrder", Sort.ASCENDING);
    categories = category.findAll();
    categories.addChangeListener(this);

    // Both result sets were replaced, so the whole list is refreshed, not single rows.
    notifyDataSetChanged();

    emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onChange(Object element) {
    // A change in either result set refreshes every row and rechecks the empty state.
    notifyDataSetChanged();

    emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  private enum SnMHomeSection {
    Order,
    Categories
  }

  /**
   * Lets one object, here the fragment, serve both order cards and category cells.
   */
  interface SnMHomeAdapterListener
      extends OrderCardView.OnCardActionListener, CategoryCellView.CategoryClickListener {}
}
