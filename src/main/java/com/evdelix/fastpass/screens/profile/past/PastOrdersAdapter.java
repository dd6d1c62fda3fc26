/*
 * Feeds a RecyclerView with every stored order whose status is not OPEN, newest endTime first,
 * read live from Realm. The adapter opens its own Realm instance and registers itself as change
 * listener on the query results. On each change it redraws all rows and toggles the empty view.
 * Detaching from the RecyclerView removes the listener and closes the Realm, so the adapter cannot
 * be reused after that.
 */
package com.evdelix.fastpass.screens.profile.past;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHolderWrapper;
import app.order.Order;

import com.evdelix.fastpass.orders.tab.OrderCardView;
import com.evdelix.fastpass.pastorders.PastOrderView;
import com.evdelix.fastpass.model.order.FPOrder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

class PastOrdersAdapter extends RecyclerView.Adapter implements RealmChangeListener<RealmResults<FPOrder>> {

    /**
     * Combines the callbacks of both row views, so one listener serves delivery rows and tab rows.
     */
    interface PastOrderListener extends PastOrderView.OrderActionListener, OrderCardView.OrderCardListener {
    }

    private final PastOrderListener listener;
    private final RealmResults<FPOrder> orders;
    private final View emptyView;
    private final Realm realm;

    PastOrdersAdapter(View emptyView, PastOrderListener listener) {
        super();
        // Stable ids come from each order's id, which lets RecyclerView keep rows matched across
        // notifyDataSetChanged.
        setHasStableIds(true);

        this.listener = listener;
        this.emptyView = emptyView;

        realm = Realm.getDefaultInstance();
        RealmQuery<FPOrder> query = realm.where(FPOrder.class);
        query.notEqualTo("status", Order.OrderStatus.OPEN.toString());
        query.sort("endTime", Sort.DESCENDING);
        orders = query.findAll();
        orders.addChangeListener(this);

        // Set here as well as in onChange, so an empty result shows the empty view before any
        // change arrives.
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChange(RealmResults<FPOrder> data) {
        notifyDataSetChanged();

        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        orders.removeChangeListener(this);
        realm.close();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        return orders.get(position).getId();
    }

    // view type 1 shows a delivery order, 2 a tab order
    @Override
    public int getItemViewType(int position) {
        return orders.get(position).isDeliveryOrder() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        boolean isDelivery = orders.get(position).isDeliveryOrder();
        View orderView = ViewHolderWrapper.getWrappedView(h);

        // Only the first row is bound with the flag set: position 0 passes true, position 3 passes
        // false. The cast matches the view type that onCreateViewHolder chose for this position.
        if (isDelivery)
            ((PastOrderView) orderView).bind(orders.get(position), position == 0);
        else
            ((OrderCardView) orderView).bind(orders.get(position), position == 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolderWrapper(new PastOrderView(parent.getContext(), true, listener));
        } else {
            return new ViewHolderWrapper(new OrderCardView(parent.getContext(), true, listener));
        }
    }
}
