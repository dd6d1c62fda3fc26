/*
 * Feeds the home list with three sections: section 0 shows at most one active-visit card, section
 * 1 shows at most one open delivery order for the selected location, and section 2 lists the
 * active features. Visits and orders are live Realm results, and each change on them triggers a
 * full notifyDataSetChanged. The owner must call reloadOrders whenever the selected location
 * changes, because the order query is built for one location id. As a proximity listener, the
 * adapter writes the reported state into the feature whose url is "order" and then redraws.
 */
package com.evdelix.fastpass.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.OrderCardView;
import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.model.order.FPOrder;

import app.core.recycler.ViewHolderWrapper;
import app.core.recycler.sectioned.SectionedAdapter;
import app.order.Order;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

class HomeAdapter extends SectionedAdapter implements RealmChangeListener, NearbyLocationChecker.ProximityListener {
    private final RealmResults<FPVisit> visits;
    private RealmResults<FPOrder> orders;
    /**
     * No change listener is attached to these results, so feature edits show up only when one of
     * the adapter's notify calls runs.
     */
    private RealmResults<FPLocationFeature> features;
    private final HomeAdapterCallbacks callbacks;

    public HomeAdapter(HomeAdapterCallbacks cbs) {
        callbacks = cbs;

        RealmQuery<FPLocationFeature> query = Realm.getDefaultInstance().where(FPLocationFeature.class);
        query.equalTo("active", true);
        // Nearby features come first, and within each group the order field sorts ascending.
        query.sort("isNearby", Sort.DESCENDING, "order", Sort.ASCENDING);
        features = query.findAll();
        // Ids come from getSectionItemId, so each section must give every row a lasting id.
        setHasStableIds(true);

        RealmQuery<FPVisit> visitQuery = VisitSync.buildActiveVisitQuery(null, Realm.getDefaultInstance());
        visitQuery.sort("startTime", Sort.DESCENDING);
        visits = visitQuery.findAll();
        visits.addChangeListener(this);
        reloadOrders();
    }

    @Override
    protected int getSectionItemCount(int section) {
        switch (section) {
            case 0:
                // Only one card is shown however many visits match. With the startTime sort, it is
                // the visit at index 0, which has the latest start.
                return visits.size() > 0 ? 1 : 0;
            case 1:
                // orders is null while no location is selected, and the count of 0 keeps
                // bindSectionItem from ever reading it in that state.
                return orders == null ? 0 : Math.min(orders.size(), 1);
        }
        // Every section other than 0 and 1 is treated as the feature section; getSectionCount
        // limits this to section 2.
        return features.size();
    }

    @Override
    protected long getSectionItemId(int position, int section) {
        switch (section) {
            case 0:
                return visits.get(position).g6();
            case 1:
                return orders == null ? 0 : orders.get(position).getId();
        }
        // Feature ids are derived from the name, so two features with the same name share an id.
        return features.get(position).getName().hashCode();
    }

    @Override
    protected int getSectionItemViewType(int position, int section) {
        // View types are therefore 0, 1 or 2, and onCreateViewHolder only singles out type 2.
        return section;
    }

    @Override
    protected int getSectionCount() {
        return 3;
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder holder, int position, int section) {
        View wrapped = ViewHolderWrapper.getWrappedView(holder);
        switch (section) {
            case 0:
                ((OrderCardView) wrapped).setVisit(visits.get(position));
                break;
            case 1:
                ((OrderCardView) wrapped).setSnMOrder(orders.get(position));
                break;
            default:
                ((FeatureCellView) wrapped).bind(features.get(position), position == 0 && getSectionItemCount(0) + getSectionItemCount(1) > 0);
                break;
        }
    }

    void reloadOrders() {
        // The old results are unhooked first, so a query for the previous location no longer
        // triggers refreshes.
        if (orders != null) orders.removeAllChangeListeners();
        orders = null;

        Realm realm = Realm.getDefaultInstance();
        FPLocation selected = FPLocation.querySelectedLocation(realm);
        // Without a selected location, orders stays null and section 1 is empty.
        if (selected != null) {
            RealmQuery<FPOrder> query = realm.where(FPOrder.class);
            query.equalTo("isDelivery", true);
            query.equalTo("location.locationId", selected.getId());
            query.equalTo("status", Order.OrderStatus.OPEN.toString());
            query.sort("expectedDelivery", Sort.ASCENDING);
            orders = query.findAll();
            orders.addChangeListener(this);
        }
        // Runs in both branches, so clearing the orders also clears the order row.
        notifyDataSetChanged();
    }

    @Override
    public void onResult(boolean inProximity) {
        // The flag is written inside a transaction because Realm objects can only be changed in
        // one. If no feature has url "order", the method only redraws.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<FPLocationFeature> query = realm.where(FPLocationFeature.class);
        query.equalTo("url", "order");
        FPLocationFeature orderFeature = query.findFirst();
        if (orderFeature != null) {
            realm.executeTransaction(realm1 -> orderFeature.setEnabled(inProximity));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChange(Object o) {
        // Any change to visits or orders redraws the whole list rather than a single item.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            FeatureCellView featureCellView = new FeatureCellView(parent.getContext(), callbacks);
            return new ViewHolderWrapper(featureCellView);
        }
        // View types 0 and 1 both get an OrderCardView; the callbacks object serves as the card
        // listener through HomeAdapterCallbacks.
        OrderCardView cardView = new OrderCardView(parent.getContext(), callbacks);
        return new ViewHolderWrapper(cardView);
    }

    interface HomeAdapterCallbacks extends FeatureCellView.FeatureCellListener, OrderCardView.OnCardActionListener {}
}
