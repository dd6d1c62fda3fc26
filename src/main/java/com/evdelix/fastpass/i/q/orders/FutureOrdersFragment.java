/*
 * Shows future delivery orders: it installs a FutureOrdersAdapter, keeps the list header title
 * showing how many orders are listed, and routes card actions to a help web page or the order
 * screen. Each resume requests a fetch of open delivery orders for the selected location; once the
 * results reach Realm, the adapter's change listener calls back into onFutureCountChanged.
 */
package com.evdelix.fastpass.i.q.orders;

import android.os.Bundle;

import app.api.json.Pagination;
import app.order.Order;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseListFragment;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.ResultHandler;

import nz.co.skycity.R;

public class FutureOrdersFragment extends BaseListFragment implements FutureOrdersAdapter.FutureOrdersListener {
	@Override
	public void onFutureCountChanged(int count) {
		// The title is updated only while a host activity is present.
		if (getHostActivity() != null) {
			setListHeaderTitle(getString(R.string.notification_future, count));
		}
	}

	@Override
	public void onChangeOrderClicked(FPOrder order) {
		WebFragment fragment = new WebFragment();
		fragment.withUrl("https://help.example/phone/ChangingYourOrder.html");
		pushFragment(fragment);
	}

	@Override
	public void onResume() {
		super.onResume();

		FPLocation location = FPLocation.findSelectedLocation();
		// A failed fetch shows the generic error message in a dialog on the host activity.
		SyncActions.fetchLocationOrders(location, Order.OrderType.DELIVERY, Order.OrderStatus.OPEN, new Pagination(),
				new ResultHandler.DialogResultHandler(R.string.generic_error, getHostActivity()));
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);

		// The list header also serves as the adapter's empty view, so the adapter shows it only
		// while no orders are listed.
		setListAdapter(new FutureOrdersAdapter(getListHeader(), this));
		// The first title is set here because the adapter reports counts only on later changes.
		setListHeaderTitle(getString(R.string.notification_future, getListContent().getAdapter().getItemCount()));
		setListBackgroundColor(Feature.Order.color);
	}

	@Override
	public void onViewOrderClicked(FPOrder order) {
		OrderActivity.launch(order, getHostActivity());
	}

	@Override
	public String getListTitle() {
		// The selected location is formatted into the empty-list message.
		return getString(R.string.snm_empty_future_orders, FPLocation.findSelectedLocation());
	}
}
