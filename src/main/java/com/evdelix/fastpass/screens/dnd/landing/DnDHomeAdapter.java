/*
 * Feeds the Eat landing list from three live Realm queries: active visits, open non-delivery
 * orders, and active leaf locations under the selected city. Section 0 holds a single order card
 * when any visit or order exists, and section 1 holds one cell per location. The adapter registers
 * itself on all three results, so a change to any of them rebinds the whole list and rechecks the
 * empty view. Card and cell actions go to the HomeAdapterListener passed in, which each view
 * receives when it is created.
 */
package com.evdelix.fastpass.screens.dnd.landing;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.OrderCardView;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.order.FPOrder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.order.Order;
import app.core.recycler.ViewHolderWrapper;
import app.core.recycler.sectioned.SectionedAdapter;

final class DnDHomeAdapter extends SectionedAdapter implements RealmChangeListener {

    /**
     * One listener object serves both view kinds, so onCreateViewHolder can pass the same instance
     * to OrderCardView and LocationCellView.
     */
    interface HomeAdapterListener extends OrderCardView.OnCardActionListener, LocationCellView.LocationClickListener {
        // combined interface
    }

    private final HomeAdapterListener listener;
    private final RealmResults<FPVisit> visits;
    private final RealmResults<FPOrder> orders;
    private final RealmResults<FPLocation> locations;
    private final View emptyView;

    DnDHomeAdapter(View emptyText, HomeAdapterListener listener) {
        this.listener = listener;
        this.emptyView = emptyText;

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<FPVisit> visitQuery = VisitSync.buildActiveVisitQuery(null, realm);
        // Newest visit first, because bindSectionItem shows only element 0.
        visitQuery.sort("startTime", Sort.DESCENDING);
        this.visits = visitQuery.findAll();
        this.visits.addChangeListener(this);

        // Orders that are not deliveries and whose status string equals OPEN, sorted newest first
        // for the same reason as the visits.
        RealmQuery<FPOrder> orderQuery = realm.where(FPOrder.class);
        orderQuery.equalTo("isDelivery", false);
        orderQuery.equalTo("status", Order.OrderStatus.OPEN.toString());
        orderQuery.sort("startTime", Sort.DESCENDING);
        this.orders = orderQuery.findAll();
        this.orders.addChangeListener(this);

        FPLocation location = FPLocation.findSelectedCity();
        RealmQuery<FPLocation> locationQuery = realm.where(FPLocation.class);
        locationQuery.equalTo("serviceToMeEnabled", false);
        locationQuery.equalTo("isActive", true);
        // With no selected city the filter uses -1 as the parent id, and isEmpty("subLocations")
        // keeps only locations without children.
        locationQuery.equalTo("parentLocationId", (location != null ? location.getId() : -1));
        locationQuery.isEmpty("subLocations");
        locationQuery.sort("name");
        this.locations = locationQuery.findAll();
        this.locations.addChangeListener(this);

        // Set here as well because onChange runs only after a later change to one of the results.
        emptyText.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True when at least one active visit or open order exists. It decides whether section 0 has
     * its card and whether the first location cell gets top padding.
     */
    private boolean hasTabs() {
        return visits.size() != 0 || orders.size() != 0;
    }

    @Override
    protected int getSectionCount() {
        return 2;
    }

    @Override
    protected int getSectionItemCount(int section) {
        if (section == 0) {
            return hasTabs() ? 1 : 0;
        } else {
            return locations.size();
        }
    }

    /**
     * The view type equals the section index, and onCreateViewHolder reads type 0 as the order
     * card and any other type as a location cell.
     */
    @Override
    protected int getSectionItemViewType(int position, int section) {
        return section;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == 0) {
            return new ViewHolderWrapper(new OrderCardView(parent.getContext(), listener));
        } else {
            return new ViewHolderWrapper(new LocationCellView(parent.getContext(), listener));
        }
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder viewHolder, int position, int section) {
        final View view = ViewHolderWrapper.getWrappedView(viewHolder);
        if (section == 0) {
            OrderCardView cardView = (OrderCardView) view;
            // A visit wins over an order. When both lists are empty, section 0 reports no items.
            if (visits.size() != 0) {
                cardView.setVisit(visits.get(0));
            } else if (orders.size() != 0) {
                cardView.setTabOrder(orders.get(0));
            }
        } else {
            LocationCellView cellView = (LocationCellView) view;
            cellView.bind(locations.get(position), position == 0, hasTabs());
        }
    }

    @Override
    public void onChange(Object o) {
        notifyDataSetChanged();
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
