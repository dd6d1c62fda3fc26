/*
 * Lists past orders and loads further pages as the list scrolls. requestLoad calls
 * SyncActions.fetchLocationOrders with the current pagination, then shows any error and hides the
 * list progress. PastOrdersAdapter reads the orders from Realm and redraws when they change. Row
 * callbacks open a help page, launch the order screen, or send a reorder request guarded by
 * ActionBlocker. On resume the fragment hides the host's back button.
 */
package com.evdelix.fastpass.screens.profile.past;

import android.os.Bundle;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseListFragment;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.profile.ProfileView;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.EndlessScrollListener;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.json.Pagination;
import app.core.input.ActionBlocker;
import app.util2.SafeCast;
import app.ui.attr.ViewPadder;

import nz.co.skycity.R;

public class PastActivityFragment extends BaseListFragment implements PastOrdersAdapter.PastOrderListener {

    protected ProfileView profileView = null;

    @Override
    public void requestLoad(final Pagination pagination, EndlessScrollListener scrollListener) {
        super.requestLoad(pagination, scrollListener);

        SyncActions.fetchLocationOrders(
                null,
                null,
                null,
                pagination,
                new ResultHandler() {
                    @Override
                    public void onResult(boolean success, int errorCode, String shortMessage, String longMessage) {
                        // The error appears only while the fragment still has a host activity, but
                        // list progress is hidden either way. The call passes whether more pages
                        // remain, so endless scrolling can stop after the last page.
                        if (!success && getHostActivity() != null) {
                            StatusMessage statusMessage = new StatusMessage();
                            statusMessage.useErrorDefaults();
                            statusMessage.setMessage(longMessage);
                            statusMessage.show(getHostActivity());
                        }
                        hideListProgress(pagination.hasMore());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // ProfileFragment.onResume shows the back button again when it next resumes.
        if (profileView != null) profileView.setBackButtonVisible(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstance) {
        super.onCreateContent(savedInstance);
        setListHeaderTextResource(R.string.profile_past_activity);
        setListAdapter(new PastOrdersAdapter(getListHeader(), this));
        getListContent().setAdapter(new PastOrdersAdapter(getListHeader() ,this));

        // This class does not extend BaseProfileFragment, so it fetches profileView itself, and
        // onResume checks it for null.
        profileView = SafeCast.cast(getHostActivity(), ProfileView.class);

        attachScrollListener();
    }

    @Override
    public void onHelpClicked(FPOrder order) {
        // Delivery orders and tab orders get different help pages, and the page is pushed inside
        // this screen rather than opened in a new activity.
        WebFragment fragment = new WebFragment();
        fragment.withUrl(
                order.isDeliveryOrder() ?
                        "https://help.example/phone/QuestionAboutMyOrder.html" :
                        "https://help.example/phone/QuestionAboutMyTab.html"
        );
        pushFragment(fragment);
    }

    /**
     * Questions use the same help-page handling as onHelpClicked.
     */
    @Override
    public void onQuestionClick(FPOrder order) {
        onHelpClicked(order);
    }

    @Override
    public void onOrderClick(FPOrder order) {
        OrderActivity.launch(order, getHostActivity());
    }

    @Override
    public void onViewFullClicked(FPOrder order) {
        OrderActivity.launch(order, getHostActivity());
    }

    /**
     * Blocks the other guarded actions and shows loading on the pressed button until
     * SnmOrderManager.reorder reports back.
     */
    @Override
    public void onReorderClick(final FPOrder order, final FPButton button) {
        if (ActionBlocker.isBlocked()) return;
        ActionBlocker.block();

        button.setLoading(true);
        SnmOrderManager.reorder(order, new ResultHandler() {
            @Override
            public void onResult(boolean success, int errorCode, String shortMessage, String longMessage) {
                // The block and the button's loading state are reset before the attach check, so
                // they are cleared even when the fragment has left its activity.
                ActionBlocker.unblock();
                button.setLoading(false);

                if (getHostActivity() == null) return;

                StatusMessage message;
                if (success) {
                    FPApplication.getAnalyticsManagerFrom(getHostActivity())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_REORDERED);

                    message = new StatusMessage();
                    message.useSuccessDefaults();
                    message.setMessageResId(R.string.snm_past_reorder_success);

                } else {
                    message = new StatusMessage();
                    message.useErrorDefaults();
                    message.setMessage(longMessage);
                }
                message.show(getHostActivity());
            }
        });
    }

    @Override
    public boolean usesMainHelper() {
        return true;
    }

    @Override
    public String getListTitle() {
        return getString(R.string.order_past_empty);
    }

    @Override
    public void onCartChanged(boolean hasCart, FPCart fpCart) {
        super.onCartChanged(hasCart, fpCart);
        // Bottom padding follows the cart state on every change, so it shrinks back to
        // half_margin_x once the cart is gone.
        ViewPadder.applyPadBottom(hasCart ? R.dimen.cart_banner_padding : R.dimen.half_margin_x, getListContent());
    }
}
