/*
 * Shows an open order's tab: a checkout button, a sectioned list of its items and a compressing
 * title header. While resumed, it listens for Realm changes to the order and polls the server for
 * the order. Each response is written into Realm inside a transaction. The change listener then
 * updates the button and list, or finishes the screen once the order is no longer open. A payment
 * method returned from the payment screen is used to pay the order.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.base.BaseHeaderActivity;
import com.evdelix.fastpass.components.button.MoneyButton;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.dnd.active.tip.TipCheckoutFragment;
import com.evdelix.fastpass.screens.paymethod.PaymentMethodActivity;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.endpoints.OrderApi;
import app.order.OrderHandler;
import app.order.OrderParser;
import app.ui.activity.PresentActivity;
import app.core.task.MainThread;

import io.realm.Realm;
import io.realm.RealmChangeListener;

public class CurrentTabActivity extends BaseHeaderActivity implements RealmChangeListener<FPOrder>, OrderItemsAdapter.OrderItemsListener
{

    private MoneyButton checkoutButton;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    private View progressView;
    /**
     * This flag gates rescheduling, so a response that arrives after onPause does not queue
     * another poll.
     */
    private boolean isResumed = false;
    private FPOrder order;


    /**
     * One shared instance lets the same task be posted and cancelled on the main thread.
     */
    private final Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            refreshTab();
        }
    };
    private void refreshTab()
    {
        // When RealmUtils rejects the order, the method returns before scheduling anything, so
        // polling stops.
        if (!RealmUtils.isValid(order)) return;
        // Any pending poll is cancelled first, so a refresh from onResume or a failed checkout
        // never leaves two timers queued.
        MainThread.cancel(refreshTask);
        progressView.setVisibility(View.VISIBLE);
        OrderApi.getOrder(order.getId(), new OrderHandler() {
            @Override
            public void handle(boolean success, int status, String url, String error, OrderParser returnedParser) {
                progressView.setVisibility(View.GONE);
                // On success, the data goes only into Realm; onChange then updates the views from
                // the changed order.
                if (success) {
                    final OrderParser parser = returnedParser;
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm transientRealm) {
                            parser.load(transientRealm);
                        }
                    });
                } else {
                    final StatusMessage message = new StatusMessage();
                    message.useErrorDefaults();
                    message.setMessage(error);
                    message.show(CurrentTabActivity.this);
                }
                // After every response, success or failure, the next poll is queued 20000 ms (20
                // s) later, but only while resumed.
                if (isResumed)
                    MainThread.postDelayed(20000L, refreshTask);
            }
        });
    }

    /**
     * Does nothing for a null activity or order, or for an activity that is neither a
     * PresentActivity nor a BaseActivity. The order travels as a bundle and is looked up again in
     * onCreate.
     */
    public static void start(FPOrder order, Activity activity)
    {
        if (activity == null || order == null) return;
        if (activity instanceof PresentActivity) {
            ((PresentActivity)activity).presentForResult(CurrentTabActivity.class, order.toBundle(null), nz.co.skycity.R.anim.activity_up);
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).launchActivityWithAnimation(CurrentTabActivity.class, order.toBundle(null), nz.co.skycity.R.anim.activity_up);
        }
    }


    /**
     * Line items are read-only here: clicks and removals do nothing, favourites never toggle and
     * canRemove returns false.
     */
    @Override
    public void onItemClick(LineItem item) {}

    @Override
    public void onChangePayment(FPPaymentMethod paymentMethod) {
        PaymentMethodActivity.start(this, paymentMethod);
    }

    @Override
    public void onItemRemove(LineItemCell view, LineItem item) {}

    @Override
    public boolean toggleFavourite(LineItem item) {
        return false;
    }

    @Override
    public boolean canRemove() {
        return false;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 99 with non-null data is handled; any other result is ignored.
        if (data == null || resultCode != 99) return;
        FPPaymentMethod paymentMethod = FPPaymentMethod.fromBundle(data.getExtras());
        // The order is paid only when the returned method passes RealmUtils.isValid, and a failure
        // shows the payment-method error through the dialog handler.
        if (RealmUtils.isValid(paymentMethod))
        {
            VisitSync.payOrder(order, paymentMethod, new ResultHandler.DialogResultHandler(nz.co.skycity.R.string.order_payment_method_error, this));
        }
    }

    /**
     * The close button is wired to this method by the binding class.
     */
    @OnClick
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(nz.co.skycity.R.layout.activity_current_tab);
        ButterKnife.bind(this, getContentView());
        // The order must resolve from the intent extras, because the lines below and the lifecycle
        // methods use it without a null check.
        order = FPOrder.findByBundle(getIntentExtras());
        checkoutButton = findView(nz.co.skycity.R.id.current_tab_checkout);
        // The button shows getWaitMinutes as its price here, and onChange sets it the same way on
        // each change.
        checkoutButton.setPrice(order.getWaitMinutes());

        recyclerView = findView(nz.co.skycity.R.id.current_tab_content);
        progressView = findViewById(nz.co.skycity.R.id.current_tab_progress);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        OrderItemsAdapter adapter = new OrderItemsAdapter(order, this);
        recyclerView.setAdapter(adapter);
        CompressingHeader compressingHeader = getHeader();
        compressingHeader.addHeader(new TabTitleHeader(order, this));
        compressingHeader.attachRecyclerView(recyclerView);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The listener, the flag and the pending poll are all torn down so that nothing reaches
        // the paused screen; onResume restores each of them.
        order.removeChangeListener(this);
        isResumed = false;
        MainThread.cancel(refreshTask);
    }

    @OnClick
    void onPayAnCloseClicked()
    {
        FPApplication.getAnalyticsManagerFrom(this).logEvent(AnalyticsTracker.AnalyticsEvent.TAB_PAYED);
        // A valid order with a non-zero party size opens the tip checkout. Otherwise the order is
        // refreshed and the pay error is shown.
        if (RealmUtils.isValid(order) && order.getPartySize() != 0)
        {
            TipCheckoutFragment.show(this, order);
        }
        else
        {
            refreshTab();
            StatusMessage message = new StatusMessage();
            message.useErrorDefaults();
            message.setMessageResId(nz.co.skycity.R.string.dnd_your_pay_error);
            message.show(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The listener is attached before the first refresh, so the data that refresh writes
        // reaches onChange.
        order.addChangeListener(this);
        isResumed = true;
        refreshTab();
    }

    @Override
    public void onChange(FPOrder element)
    {
        // A closed order ends the screen. An open one updates the price and rebinds the whole
        // list.
        if (!element.isOpen())
        {
            finish();
        }
        else
        {
            checkoutButton.setPrice(element.getWaitMinutes());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @OnClick
    void onSplitTabHelpClicked()
    {
        SplitTabHelpDialog.show(this);
    }
}
