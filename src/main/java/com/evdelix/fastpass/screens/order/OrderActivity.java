/*
 * Shows one order as a list screen built on BaseListActivity; it is opened through launch with the
 * order packed into a bundle. onCreate reads the order back from the intent extras and sets a
 * header that differs for delivery and tab orders. It then installs an OrderAdapter, which calls
 * back into this activity for actions. While resumed, the activity listens for changes to the
 * order and redraws the list, and each resume starts a sync of the order's items.
 */
package com.evdelix.fastpass.screens.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.base.BaseListActivity;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.paymethod.PaymentMethodActivity;
import com.evdelix.fastpass.screens.web.WebActivity;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.RealmChangeListener;

import app.ui.activity.PresentActivity;
import app.core.input.ActionBlocker;

import nz.co.skycity.R;

public class OrderActivity extends BaseListActivity implements RealmChangeListener<FPOrder>, OrderAdapter.OrderActionListener {

    private FPOrder order;

    @Override public boolean canRemove() {
        return false;
    }

    private void refreshOrder() {
        // Sync failures are shown in a dialog with the order error text.
        SyncActions.syncOrderItems(order, new ResultHandler.DialogResultHandler(R.string.order_error, this));
    }

    public static void launch(FPOrder order, Activity launcher) {
        // A null launcher does nothing, and so does a launcher that is neither a PresentActivity
        // nor a BaseActivity.
        if (launcher == null) return;

        // PresentActivity is checked first, so a launcher that is both is presented for a result
        // rather than launched.
        if (launcher instanceof PresentActivity) {
            ((PresentActivity) launcher)
                    .presentForResult(OrderActivity.class, order.toBundle(null), R.anim.activity_up);
        } else if (launcher instanceof BaseActivity) {
            ((BaseActivity) launcher)
                    .launchActivityWithAnimation(OrderActivity.class, order.toBundle(null), R.anim.activity_up);
        }
    }

    @Override public void onChange(FPOrder element) {
        // Any change to the order object redraws the whole list.
        getListAdapter().notifyDataSetChanged();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be set here; the header, the adapter, onResume and onPause all read it.
        order = FPOrder.findByBundle(getIntentExtras());

        if (order.isDeliveryOrder()) {
            setListHeaderText(R.string.order_title_delivery, order.getId());
        } else {
            setListHeaderText(R.string.order_title_tab, order.getNotesText());
        }
        setListAdapter(new OrderAdapter(order, this));
        // The line under the list takes the Order feature color for delivery orders and the Eat
        // color otherwise.
        findViewById(R.id.listLine).setBackgroundColor((order.isDeliveryOrder() ? Feature.Order : Feature.Eat).color);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 with data is read as a chosen payment method. The order is paid with it
        // only when RealmUtils.isValid accepts it, and payment errors appear in a dialog.
        if (data != null && resultCode == 99) {
            FPPaymentMethod pm = FPPaymentMethod.fromBundle(data.getExtras());
            if (RealmUtils.isValid(pm)) {
                VisitSync.payOrder(order, pm,
                        new ResultHandler.DialogResultHandler(R.string.order_payment_method_error, this));
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // order.removeChangeListener here and order.addChangeListener in onResume both take this activity; keep the two calls
        // paired.
        order.removeChangeListener(this);
    }

    @Override protected void onResume () {
        super.onResume();
        // Listening starts before refreshOrder, so any change to the order after resuming,
        // including one from the sync started next, redraws the list.
        order.addChangeListener(this);
        refreshOrder();
    }

    @Override public void onActionPressed(FPButton b) {
        if (order.isDeliveryOrder()) {
            // Open delivery orders open a web page about changing the order; closed delivery
            // orders are reordered.
            if (order.isOpen()) {
                WebActivity.launch("https://content.example/phone/ChangingYourOrder.html", this);
            } else {
                reorder(b);
            }
        } else {
            if (order.isOpen()) {
            }
        }
    }

    @Override public void onChangePayment(FPPaymentMethod fpPaymentMethod) {
        PaymentMethodActivity.start(this, fpPaymentMethod);
    }

    public void reorder(FPButton button) {
        // ActionBlocker makes a second press return at once while a reorder is running. The
        // callback first lifts the block and the button's loading state, on success or failure
        // alike.
        if (ActionBlocker.isBlocked()) return;
        ActionBlocker.block();
        button.setLoading(true);
        SnmOrderManager.reorder(order, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String title, String message) {
                ActionBlocker.unblock();
                button.setLoading(false);
                if (success) {
                    FPApplication.getAnalyticsManagerFrom(getApplicationContext())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_REORDERED);
                    StatusMessage status = new StatusMessage();
                    status.useSuccessDefaults();
                    status.setMessageResId(R.string.snm_past_reorder_success);
                    status.show(OrderActivity.this);
                    // On success the status message is shown and the screen closes.
                    finish();
                } else {
                    StatusMessage status = new StatusMessage();
                    status.useErrorDefaults();
                    status.setMessage(message);
                    status.show(OrderActivity.this);
                }
            }
        });
    }

    /**
     * Each call starts a FavouriteSync update for the order's location; the returned value is
     * item.isFavourite().
     */
    @Override public boolean toggleFavourite(LineItem item) {
        FavouriteSync.updateFavouriteItem(order.getLocationObject(), item,
                new ResultHandler.DialogResultHandler(R.string.generic_error, this));
        return item.isFavourite();
    }

    @Override public void onItemClick(LineItem item) {

    }

    @Override public void onItemRemove(LineItemCell item, LineItem itemToDelete) {
    }
}
