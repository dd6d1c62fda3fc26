/*
 * Shows the past delivery orders of the selected location as a paged list and handles the actions
 * raised by each card. requestLoad asks for the next page, but its callback only reports errors
 * and ends the progress indicator; the rows themselves come from the adapter's Realm query.
 * Reorder, help and open-order taps arrive here through the OrderActionListener that is passed to
 * the adapter.
 */
package com.evdelix.fastpass.pastorders;

import android.os.Bundle;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseListFragment;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.EndlessScrollListener;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.json.Pagination;
import app.order.Order;
import app.core.input.ActionBlocker;
import app.ui.attr.ViewPadder;

import nz.co.skycity.R;

public class PastOrdersFragment extends BaseListFragment implements PastOrderView.OrderActionListener {

    @Override
    public void requestLoad(final Pagination p, EndlessScrollListener l) {
        super.requestLoad(p, l);

        SyncActions.fetchLocationOrders(FPLocation.findSelectedLocation(), Order.OrderType.DELIVERY, null, p, new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String error, String errorMessage) {
                // The error is shown only while the fragment is still attached to an activity. The
                // progress indicator is hidden either way, with p.hasMore passed on for the list's
                // paging.
                if (!success && getActivity() != null) {
                    final StatusMessage message = new StatusMessage();
                    message.useErrorDefaults();
                    message.setMessage(errorMessage);
                    message.show(getActivity());
                }

                hideListProgress(p.hasMore());
            }
        });
    }

    @Override
    public void onQuestionClick(FPOrder order) {
        WebFragment fragment = new WebFragment();
        fragment.withUrl("https://help.example/phone/QuestionAboutMyOrder.html");
        pushFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCartChanged(boolean active, FPCart cart) {
        super.onCartChanged(active, cart);
        // Uses the larger cart-banner padding while a cart is active and half a margin otherwise,
        // applied to the bottom of the list content.
        ViewPadder.applyPadBottom(active ? R.dimen.cart_banner_padding : R.dimen.half_margin_x, getListContent());
    }

    @Override
    public boolean usesMainHelper() {
        return true;
    }

    @Override
    public String getListTitle() {
        // The title string takes the selected location as its format argument.
        return getString(R.string.snm_empty_past_orders, FPLocation.findSelectedLocation());
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setListHeaderTextResource(R.string.snm_home_past_orders);
        setListBackgroundColor(Feature.Order.color);

        // The list header is handed to the adapter as its empty-state view, which the adapter
        // shows only while there are no orders.
        setListAdapter(new PastOrdersAdapter(getListHeader(), this));
        attachScrollListener();
    }

    @Override
    public void onOrderClick(FPOrder order) {
        OrderActivity.launch(order, getActivity());
    }

    @Override
    public void onReorderClick(FPOrder order, final FPButton reorderButton) {
        // ActionBlocker is a shared gate: while a reorder is in flight, further reorder taps
        // return here without starting a second request.
        if (ActionBlocker.isBlocked()) {
            return;
        }
        ActionBlocker.block();
        reorderButton.setLoading(true);
        SnmOrderManager.reorder(order, new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String error, String errorMessage) {
                // Unblocking and clearing the button's loading state happen before the activity
                // check. Both are undone even when the fragment has been detached by the time the
                // result arrives.
                ActionBlocker.unblock();
                reorderButton.setLoading(false);
                if (getActivity() == null) {
                    return;
                }

                StatusMessage statusMessage;
                if (success) {
                    // A successful reorder is logged as an analytics event and confirmed with a
                    // success message; a failure shows the returned error text.
                    FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_REORDERED);
                    statusMessage = new StatusMessage();
                    statusMessage.useSuccessDefaults();
                    statusMessage.setMessageResId(R.string.snm_past_reorder_success);
                } else {
                    statusMessage = new StatusMessage();
                    statusMessage.useErrorDefaults();
                    statusMessage.setMessage(errorMessage);
                }
                statusMessage.show(getActivity());
            }
        });
    }
}
