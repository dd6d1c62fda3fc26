/*
 * Lists upcoming open delivery orders for the selected location as order cards, backed by a live
 * Realm query sorted by expected delivery time. The earliest result is left out, so adapter
 * position p maps to result index p + 1 in getItemCount, getItemId and onBindViewHolder alike.
 * Each change to the results rebinds all cards, reports the new listed count to the listener and
 * shows or hides the empty view.
 */
package com.evdelix.fastpass.i.q.orders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHolderWrapper;
import app.order.Order;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.order.FPOrder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

class FutureOrdersAdapter extends RecyclerView.Adapter implements RealmChangeListener<RealmResults<FPOrder>> {
	private final RealmResults<FPOrder> orders;
	private final FutureOrdersListener listener;
	private final View emptyView;

	FutureOrdersAdapter(View emptyView, FutureOrdersListener listener) {
		super();
		setHasStableIds(true);

		this.emptyView = emptyView;
		this.listener = listener;

		Realm realm = Realm.getDefaultInstance();

		RealmQuery<FPOrder> query = realm.where(FPOrder.class)
		                                 .equalTo("isDelivery", true)
		                                 .equalTo("location.locationId", FPLocation.querySelectedLocation(realm).getId())
		                                 .equalTo("status", Order.OrderStatus.OPEN.toString())
		                                 .sort("expectedDelivery", Sort.ASCENDING);

		orders = query.findAll();
		orders.addChangeListener(this);

		emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onChange(RealmResults<FPOrder> element) {
		notifyDataSetChanged();

		if (listener != null) {
			listener.onFutureCountChanged(getItemCount());
		}

		emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}

	// The first order in the results is not listed
	@Override
	public int getItemCount() {
		// Three orders give 2 rows; with zero or one order the max stops the count from going
		// below 0.
		return Math.max(0, orders.size() - 1);
	}

	@Override
	public long getItemId(int position) {
		// The +1 shift must match getItemCount, or ids would belong to the wrong cards.
		return orders.get(position + 1).getId();
	}

	/**
	 * Reads the shifted order and tells the card whether it is the first listed row, so it can
	 * hide its top bar.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((OrderCardView) ViewHolderWrapper.getWrappedView(holder)).bindOrder(orders.get(position + 1), position == 0);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each card gets the adapter's listener, which also handles the card's view and change
		// actions.
		return new ViewHolderWrapper(new OrderCardView(parent.getContext(), listener));
	}


	interface FutureOrdersListener extends OrderCardView.OrderActionListener {
		void onFutureCountChanged(int count);
	}
}
