/*
 * Supplies the past-orders list from a live Realm query and keeps it current. The constructor runs
 * the query once and registers itself as the results' change listener, and every change triggers a
 * full rebind. Each row is a PastOrderView without an icon. The supplied root view is shown only
 * while the result set is empty.
 */
package com.evdelix.fastpass.pastorders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.order.FPOrder;

import app.order.Order;
import app.core.recycler.ViewHolderWrapper;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

class PastOrdersAdapter extends RecyclerView.Adapter implements RealmChangeListener<RealmResults<FPOrder>> {

    private final RealmResults<FPOrder> orders;
    private final View rootView;
    private final PastOrderView.OrderActionListener listener;

    PastOrdersAdapter(View root, PastOrderView.OrderActionListener listener) {
        // Stable ids come from each order's id, so the list can keep row identity across the full
        // refreshes done in onChange.
        setHasStableIds(true);
        this.listener = listener;

        rootView = root;

        Realm realm = Realm.getDefaultInstance();

        final RealmQuery<FPOrder> query = realm.where(FPOrder.class);
        // Keeps only delivery orders at the currently selected location that are no longer open,
        // with the newest end time first.
        query.equalTo("isDelivery", true);
        query.equalTo("location.locationId", FPLocation.querySelectedLocation(realm).getId());
        query.notEqualTo("status", Order.OrderStatus.OPEN.toString());
        query.sort("endTime", Sort.DESCENDING);

        orders = query.findAll();
        orders.addChangeListener(this);

        // Sets the empty-state visibility right away, since onChange runs only after the results
        // later change.
        rootView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int pos) {
        return orders.get(pos).getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PastOrderView view = (PastOrderView)ViewHolderWrapper.getWrappedView(holder);
        // Position 0 is bound as the first row, which hides its top strip.
        view.bind(orders.get(position), position == 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderWrapper(new PastOrderView(parent.getContext(), false, listener));
    }

    @Override
    public void onChange(RealmResults<FPOrder> element) {
        notifyDataSetChanged();

        rootView.setVisibility(getItemCount() == 0 ? View.VISIBLE: View.GONE);
    }
}
