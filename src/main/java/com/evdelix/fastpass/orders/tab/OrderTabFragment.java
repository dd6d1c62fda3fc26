/*
 * Lists past tab orders and handles a card's two actions. On create, it sets the header, the list
 * colour and an OrderListAdapter, and hands the list header to the adapter as its empty view, so
 * the header shows only while there are no orders. Each page load asks SyncActions for TAB orders
 * with the scroll pagination and then hides the progress indicator.
 */
package com.evdelix.fastpass.orders.tab;

import android.os.Bundle;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseListFragment;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.EndlessScrollListener;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.json.Pagination;
import app.order.Order.OrderType;

import nz.co.skycity.R;

public class OrderTabFragment extends BaseListFragment
        implements OrderCardView.OrderCardListener {

    public void requestLoad(final Pagination pagination, EndlessScrollListener transaction) {
        super.requestLoad(pagination, transaction);
        SyncActions.fetchLocationOrders(null, OrderType.TAB, null, pagination, new ResultHandler() {
            public void onResult(boolean success, int code, String response, String error) {
                // An error message appears only on failure and only while the fragment is
                // attached. Progress is hidden in both cases, using pagination.hasMore().
                if (!success && OrderTabFragment.this.getActivity() != null) {
                    StatusMessage statusMessage = new StatusMessage();
                    statusMessage.useErrorDefaults();
                    statusMessage.setMessage(error);
                    statusMessage.show(OrderTabFragment.this.getActivity());
                }
                OrderTabFragment.this.hideListProgress(pagination.hasMore());
            }
        });
    }

    public void onViewFullClicked(FPOrder order) {
        OrderActivity.launch(order, getActivity());
    }

    public void onHelpClicked(FPOrder order) {
        WebFragment webFragment = new WebFragment();
        // The help page is the same fixed URL whichever order was tapped.
        webFragment.withUrl("https://help.example/phone/QuestionAboutMyTab.html");
        pushFragment(webFragment);
    }

    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setListHeaderTextResource(R.string.dnd_home_past_tabs);
        setListBackgroundColor(Feature.Eat.color);
        setListAdapter(new OrderListAdapter(getListHeader(), this));
        attachScrollListener();
    }

    public String getListTitle() {
        return getString(R.string.dnd_empty_tab);
    }

}
