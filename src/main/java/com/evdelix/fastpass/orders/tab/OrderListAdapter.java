/*
 * Feeds OrderCardView cards from a live Realm query of non-delivery orders whose status is not
 * OPEN, sorted by newest end time first. The adapter listens to the results, so any change reloads
 * the whole list and toggles the empty view, which is shown only while there are no orders.
 */
package com.evdelix.fastpass.orders.tab;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.order.FPOrder;

import app.core.recycler.ViewHolderWrapper;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.order.Order.OrderStatus;

class OrderListAdapter extends RecyclerView.Adapter
        implements RealmChangeListener<RealmResults<FPOrder>> {

    private final RealmResults<FPOrder> orders;
    private final View emptyView;
    private final OrderCardView.OrderCardListener listener;

    OrderListAdapter(View empty, OrderCardView.OrderCardListener listener) {
        // Stable ids come from each order's id, as returned by getItemId.
        setHasStableIds(true);
        this.listener = listener;
        this.emptyView = empty;
        RealmQuery<FPOrder> query = Realm.getDefaultInstance().where(FPOrder.class);
        query.equalTo("isDelivery", false);
        query.notEqualTo("status", OrderStatus.OPEN.toString());
        query.sort("endTime", Sort.DESCENDING);
        this.orders = query.findAll();
        this.orders.addChangeListener(this);
        // Set here as well because onChange fires only after the results change.
        this.emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChange(RealmResults<FPOrder> element) {
        notifyDataSetChanged();
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public int getItemCount() {
        return orders.size();
    }

    public long getItemId(int position) {
        return orders.get(position).getId();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderCardView card = ViewHolderWrapper.getWrappedView(holder);
        FPOrder order = orders.get(position);
        // Position 0 is flagged so that the top card hides its stripe.
        card.bind(order, position == 0);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Cards in this list never show the status icon.
        return new ViewHolderWrapper<>(new OrderCardView(parent.getContext(), false, listener));
    }

}
