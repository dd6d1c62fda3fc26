/*
 * Shows the current cart in a dialog and takes it through checkout. CartAdapter renders the cart
 * and calls back into this fragment for item clicks, removal, notes, diner count, delivery time,
 * area and payment changes. The checkout button runs confirmPlaceOrder, which may ask about
 * drinks, then proceedToCheckout. proceedToCheckout checks the cart, the delivery time and its
 * window, the room and the payment method. If something is missing it opens the screen that
 * supplies it, sets a needs flag and stops. onResume and the time picker call revalidateCart,
 * which re-enters checkout once the flagged item exists. The cart, selectedTime, orderNote and
 * cartSeats are shared across these steps, and ActionBlocker gates input while requests run.
 */
package com.evdelix.fastpass.cart.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.cart.room.RoomSelectFragment;
import com.evdelix.fastpass.components.OrderCardView;
import com.evdelix.fastpass.components.button.MoneyButton;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.dialog.BaseDialog;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.paymethod.dialog.PaymentMethodFragment2;
import com.evdelix.fastpass.screens.snm.cart.components.CartAdapter;
import com.evdelix.fastpass.screens.snm.cart.components.DragDismissListener;
import com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FadeOnScrollHelper;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.fastpass.util.TimeRangeUtils;

import app.gallery.drawable.RoundRectDrawable;
import app.core.input.ActionBlocker;
import app.log.Logger;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.Realm;

import nz.co.skycity.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CartFragment extends BaseDialog implements CartAdapter.CartAdapterListener {

    /**
     * Used both as the fragment tag and as the back-stack entry name in addCartFragment.
     */
    public final static String TAG = "frag_cart";

    /**
     * Scratch calendar for the pickers; each user resets it to the current time with setTime(new
     * Date()) before reading it.
     */
    private final Calendar nowCalendar;
    /**
     * Pickup moment built by the date and time pickers, or derived in proceedToCheckout; its value
     * when the checks pass becomes the order's pickup date.
     */
    private final Calendar selectedTime;
    /**
     * Created with this fragment as listener, so every adapter callback lands in the listener
     * methods below.
     */
    private CartAdapter cartAdapter = new CartAdapter(this);
    /**
     * Set in onCreateContent only when the host activity implements DrinksSelector; while null,
     * confirmPlaceOrder skips the drinks prompt.
     */
    private DrinksSelector drinksScreen;
    /**
     * Note and diner count reported by the adapter; they are kept here and only written into the
     * cart inside Realm transactions at checkout and in onPause.
     */
    private String orderNote;
    private int cartSeats;

    private RecyclerView cartList;
    private LinearLayoutManager layoutManager;
    /**
     * Each flag records which prerequisite made proceedToCheckout stop, so revalidateCart can
     * restart checkout once that item is present.
     */
    private boolean needsAddress = false;
    private boolean needsTime = false;
    private boolean needsPayment = false;

    private MoneyButton checkoutButton;
    /**
     * Reloaded from the default Realm in every onResume; refreshCart, proceedToCheckout and
     * onPause check it with RealmUtils.isValid before using it.
     */
    private FPCart cart;

    public CartFragment() {
        this.nowCalendar = GregorianCalendar.getInstance();
        this.selectedTime = GregorianCalendar.getInstance();
    }

    /**
     * Clears the cart through SnmOrderManager; success logs analytics and closes the dialog, while
     * failure shows the returned message and leaves the dialog open.
     */
    private void clearCart() {
        SnmOrderManager.clearCart(new ResultHandler() {
            @Override
            public void onResult(boolean success, int resultCode, String resultTitle, String resultMessage) {
                if (success) {
                    FPApplication.getAnalyticsManagerFrom(getActivity())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_CART_CLEAR);
                    dismissDialog();
                } else {
                    StatusMessage errorMessage = new StatusMessage();
                    errorMessage.setTitleResId(R.string.cart_error_update);
                    errorMessage.setMessage(resultMessage);
                    errorMessage.show(getActivity());
                }
            }
        });
    }

    /**
     * Asks whether to add drinks before checkout. "No" checks out. "Yes" dismisses the cart if
     * drinks were added; if none were added it shows a message and checks out anyway.
     */
    private void confirmPlaceOrder() {
        if (drinksScreen == null) {
            Logger.error("Cant pop drinks screen so skipping this step");
            proceedToCheckout();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cart_drinks_title);
        builder.setMessage(R.string.cart_drinks_message);
        builder.setNegativeButton(R.string.cart_drinks_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                proceedToCheckout();
            }
        });
        builder.setPositiveButton(R.string.cart_drinks_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (drinksScreen == null) {
                    return;
                }
                if (!drinksScreen.drinksAdded()) {
                    StatusMessage statusMessage = new StatusMessage();
                    statusMessage.setBackgroundColor(ColorPalette.greenColor);
                    statusMessage.setTitleResId(R.string.generic_error);
                    statusMessage.setMessageResId(R.string.cart_drinks_error);
                    statusMessage.show(getActivity());
                    proceedToCheckout();
                } else {
                    dismissDialog();
                }
            }
        });
        builder.show();
    }

    /**
     * Submits the cart with the pickup date. Input is blocked and the button shows loading until
     * the callback, which unblocks first so input is released even if the fragment has lost its
     * activity.
     */
    private void placeOrder(Date pickupDate) {
        ActionBlocker.block();
        checkoutButton.setLoading(true);
        FPApplication.getAnalyticsManagerFrom(getActivity())
                .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_CHECKOUT_ATTEMPT);
        SnmOrderManager.submitOrder(cart, pickupDate, new SnmOrderManager.OrderCallback() {
            @Override
            public void onResult(boolean success, int resultCode, String resultTitle, String resultMessage, FPOrder order) {
                ActionBlocker.unblock();
                checkoutButton.setLoading(false);
                // Both branches below need an activity for strings and messages, so a detached
                // fragment only gets its button and blocker reset.
                if (getActivity() == null) {
                    return;
                }
                StatusMessage statusMessage;
                if (success) {
                    dismissDialog();
                    statusMessage = new StatusMessage();
                    statusMessage.setBackgroundColor(ColorPalette.greenColor);
                    statusMessage.setTitleResId(R.string.cart_complete);
                    // The success text embeds the pickup date the server returned on the order,
                    // formatted relative to now.
                    statusMessage.setMessage(getString(R.string.cart_complete_message, OrderCardView.formatRelativeTime(order.getPickupDate(), getActivity())));
                } else {
                    statusMessage = new StatusMessage();
                    statusMessage.useErrorDefaults();
                    statusMessage.setMessage(resultMessage);
                }
                statusMessage.show(getActivity());
            }
        });
    }

    /**
     * The cancel button has a null listener, so it only closes the alert; only the delete button
     * reaches clearCart.
     */
    private void confirmClearCart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cart_delete_title);
        builder.setMessage(R.string.cart_delete_message);
        builder.setNegativeButton(R.string.cart_delete_cancel, null);
        builder.setPositiveButton(R.string.cart_delete_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCart();
            }
        });
        builder.show();
    }

    /**
     * Runs the prerequisite checks in a fixed order. Each failure either shows an error and stops,
     * or opens the screen that supplies the item, sets its needs flag and returns.
     */
    private void proceedToCheckout() {
        // A blocked state means a submission or removal is in flight, so a repeated tap here does
        // nothing.
        if (ActionBlocker.isBlocked()) {
            return;
        }

        // Make sure all conditions are met
        needsTime = false;
        // Flags are cleared before checking, so only the prerequisite that stops this run is
        // remembered.
        needsAddress = false;
        needsPayment = false;

        if (!RealmUtils.isValid(cart)) {
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.useErrorDefaults();
            statusMessage.setMessageResId(R.string.home_error);
            statusMessage.show(getActivity());
            return;
        }

        // No delivery time yet: open the date picker. The time picker later stores a time and
        // calls revalidateCart, which sees needsTime and comes back here.
        if (cart.getDeliveryTime() == null) {
            needsTime = true;
            onDeliveryClicked();
            return;
        } else {
            // After validateDeliveryWindow, a null delivery time falls back to now plus
            // computeDelayMinutes. For example, 12:10 with a 25-minute delay gives 12:35.
            // Otherwise the stored delivery time is used.
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    cart.validateDeliveryWindow(getActivity(), realm);
                    if (cart.getDeliveryTime() == null) {
                        int minutesDelay = cart.computeDelayMinutes(selectedTime);
                        selectedTime.setTime(new Date());
                        selectedTime.add(Calendar.MINUTE, minutesDelay);
                    } else {
                        selectedTime.setTime(cart.getDeliveryTime());
                    }
                }
            });
        }

        final Date pickupDate = selectedTime.getTime();
        // Minutes since midnight, compared inclusively with the cart window; 13:45 gives 825,
        // which passes a 660–1320 window. Only the time of day is checked, not the date.
        int minutesOfDay = selectedTime.get(Calendar.HOUR_OF_DAY) * 60 + selectedTime.get(Calendar.MINUTE);
        if (minutesOfDay < cart.getWindowStart() || minutesOfDay > cart.getWindowEnd()) {
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.useErrorDefaults();
            statusMessage.setMessageResId(R.string.cart_error_time);
            statusMessage.show(getActivity());
            return;
        }
        // No valid room: open the room overlay; revalidateCart in onResume restarts checkout once
        // a room is set.
        if (!RealmUtils.isValid(cart.getRoom())) {
            needsAddress = true;
            RoomSelectFragment.show(getActivity(), R.id.mainOverlay);
            return;
        }
        if (!RealmUtils.isValid(cart.getPaymentMethod())) {
            needsPayment = true;
            // The argument is ignored by onChangePayment; this just opens the payment overlay
            // bound to the cart.
            onChangePayment(null);
            return;
        }
        this.hideContentProgress();

        // Writes the note and diner count into the cart before submitOrder receives it.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cart.applyNote(orderNote);
                cart.setPrepTime(cartSeats);
            }
        });

        FPPaymentMethod paymentMethod = cart.getPaymentMethod();
        // A payment method that is not the room charge places the order directly. Any other case,
        // a null method included, asks for charge confirmation first.
        if (paymentMethod != null && !paymentMethod.isRoomCharge()) {
            placeOrder(pickupDate);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.cart_ctr_charge_title);
            builder.setMessage(R.string.cart_ctr_charge_message);
            builder.setNegativeButton(R.string.cart_ctr_charge_cancel, null);
            builder.setPositiveButton(R.string.cart_ctr_charge_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    placeOrder(pickupDate);
                }
            });
            builder.show();
        }
    }

    /**
     * Pushes the cart into the button and adapter, and closes the dialog once the cart has no
     * items, for example after the last removal. An invalid cart is left untouched.
     */
    private void refreshCart() {
        if (!RealmUtils.isValid(cart)) {
            return;
        }

        checkoutButton.setPrice(cart.getMaxEndMinute());
        cartAdapter.setCart(cart);
        int itemCount = cart.getItems().size();
        if (itemCount == 0) {
            this.dismissDialog();
        }
    }

    // Check if the prerequisites have been set
    private void revalidateCart() {

        // If the prerequisite that stopped checkout has now been supplied, checkout resumes and
        // the sync below is skipped.
        if ((needsAddress && RealmUtils.isValid(cart.getRoom())) ||
                (needsPayment && RealmUtils.isValid(cart.getPaymentMethod())) ||
                (needsTime && cart.getDeliveryTime() != null)) {
            proceedToCheckout();
            return;
        }

        needsTime = false;
        needsAddress = false;
        needsPayment = false;

        // Re-sync
        SnmOrderManager.syncCart(new ResultHandler() {
            @Override
            public void onResult(boolean success, int resultCode, String resultTitle, String resultMessage) {
                if (!success) {
                    StatusMessage statusMessage = new StatusMessage();
                    statusMessage.setTitleResId(R.string.snm_error_cart);
                    statusMessage.setMessage(resultMessage);
                    statusMessage.show(getActivity());
                }
                refreshCart();
            }
        });
    }

    /**
     * Replaces the container's content with a new cart and adds it to the back stack under TAG, so
     * back navigation removes it.
     */
    public static void addCartFragment(FragmentActivity activity, int id) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        CartFragment cartFragment = new CartFragment();
        fragmentTransaction.replace(id, cartFragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    /**
     * For today, the earliest selectable minute is now plus the cart's delay; for other days it is
     * midnight (0). For example, 12:10 with a 20-minute delay gives 750. The picker opens at
     * nowCalendar's hour and minute in 12-hour mode.
     */
    private void showTimePicker(boolean today) {
        nowCalendar.setTime(new Date());
        int nowMinutes = TimeRangeUtils.minutesOfDay(nowCalendar.getTime(), nowCalendar);
        int earliestMinutes;
        if (today) {
            int minutesDelay = cart.computeDelayMinutes(nowCalendar);
            nowCalendar.setTime(new Date());
            nowCalendar.add(Calendar.MINUTE, minutesDelay);
            earliestMinutes = TimeRangeUtils.minutesOfDay(nowCalendar.getTime(), nowCalendar);
        } else {
            earliestMinutes = 0;
        }
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // Only the hour and minute are set; the year, month and day come from the date
                // picker's earlier set call.
                selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedTime.set(Calendar.MINUTE, minute);

                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Stores the chosen time on the cart so revalidateCart finds a delivery
                        // time and, if needsTime is set, resumes checkout.
                        cart.setDeliveryTime(selectedTime.getTime());
                    }
                });
                cartAdapter.notifyDataSetChanged();

                revalidateCart();

            }
        }, nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), false);

        tpd.setSelectableTimes(TimeRangeUtils.buildTimePoints(earliestMinutes, nowMinutes, cart.getWindowStart(), cart.getWindowEnd()));
        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.setAccentColor(Feature.Order.color);
        tpd.setOkColor(ColorPalette.accentColor);
        tpd.setCancelColor(ColorPalette.greyColor);
        tpd.show(getActivity().getSupportFragmentManager(), "time_picker");
    }

    // region Listener

    @Override
    public void onItemClick(LineItem item) {
        // Taps are ignored while a request holds the blocker, and only cart items open the item
        // screen.
        if (ActionBlocker.isBlocked()) {
            return;
        }
        if (item instanceof FPCartItem) {
            FPCartItem cartItem = (FPCartItem) item;
            SnMMenuItemActivity.start(cartItem, this.getBaseActivity());
        }
    }

    @Override
    public void onChangePayment(FPPaymentMethod paymentMethod) {
        // Opens the payment overlay for this cart; the chosen method is picked up when onResume
        // reloads the cart.
        PaymentMethodFragment2.newInstance(getActivity(), R.id.mainOverlay)
                .setCart(cart);
    }

    @Override
    public void onItemRemove(LineItemCell lineItemCell, LineItem lineItem) {
        // Removal is ignored while blocked. Otherwise input is blocked and the row at the item's
        // position shows loading until the callback; success refreshes the list, which closes the
        // dialog if it is now empty.
        if (ActionBlocker.isBlocked()) {
            return;
        }
        final int pos = lineItem.getPosition();
        ActionBlocker.block();
        lineItemCell.setItemLoading(true, pos);
        SnmOrderManager.removeCartItem((FPCartItem) lineItem, new ResultHandler() {
            @Override
            public void onResult(boolean success, int resultCode, String resultTitle, String resultMessage) {
                ActionBlocker.unblock();
                lineItemCell.setItemLoading(false, pos);
                if (success) {
                    FPApplication.getAnalyticsManagerFrom(getActivity())
                            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_CART_REMOVE);
                    refreshCart();
                } else {
                    StatusMessage errorMessage = new StatusMessage();
                    errorMessage.setTitleResId(R.string.cart_error_update);
                    errorMessage.setMessage(resultMessage);
                    errorMessage.show(getActivity());
                }
            }
        });
    }

    @Override
    public void onDinersCountChanged(int quantity) {
        // Kept only in the field until checkout or onPause writes it to the cart.
        this.cartSeats = quantity;
    }

    @Override
    public void onDeliveryClicked() {
        // Validates the window, then finds the earliest possible moment. Today's day of year is
        // read before the delay is added, so picking the current date still counts as today. At
        // 23:50 with a 30-minute delay, the earliest date is tomorrow.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cart.validateDeliveryWindow(getActivity(), realm);
            }
        });
        int minutesDelay = cart.computeDelayMinutes(nowCalendar);
        nowCalendar.setTime(new Date());
        int today = nowCalendar.get(Calendar.DAY_OF_YEAR);
        nowCalendar.add(Calendar.MINUTE, minutesDelay);

        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The time of day is left as it was; showTimePicker sets it next.
                selectedTime.set(year, monthOfYear, dayOfMonth);
                // Compares only the day of year, so the same day in another year also counts as
                // today.
                showTimePicker(selectedTime.get(Calendar.DAY_OF_YEAR) == today);
            }
        }, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setAccentColor(Feature.Order.color);
        dpd.setOkColor(ColorPalette.accentColor);
        dpd.setCancelColor(ColorPalette.greyColor);
        // The earliest selectable date is the delayed moment computed above.
        dpd.setMinDate(nowCalendar);
        dpd.setMinDate(nowCalendar);
        // The latest selectable date is 14 days after that earliest moment.
        nowCalendar.add(Calendar.DAY_OF_YEAR, 14);
        dpd.setMaxDate(nowCalendar);
        dpd.show(getActivity().getSupportFragmentManager(), "date_picker");
    }

    @Override
    public void onAreaClicked() {
        // Opens the room overlay; a new room is read back when onResume reloads the cart.
        RoomSelectFragment.show(getActivity(), R.id.mainOverlay);
    }

    @Override
    public boolean canRemove() {
        // Every cart line may be removed.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RealmUtils.isValid(this.cart)) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    cart.applyNote(orderNote);
                    cart.setPrepTime(cartSeats);
                }
            });
        }
        this.hideContentProgress();
    }

    @Override
    public void onResume() {
        // Reloads the cart on resume (also after the room and payment overlays) so choices made in
        // overlays are picked up and a pending checkout can resume.
        super.onResume();
        this.cart = FPCart.findCart(Realm.getDefaultInstance());
        // Refresh runs before revalidation so the list shows the reloaded cart even when checkout
        // restarts.
        refreshCart();
        revalidateCart();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        if (this.getActivity() instanceof DrinksSelector) {
            DrinksSelector drinksSelector = (DrinksSelector) this.getActivity();
            this.drinksScreen = drinksSelector;
        }
        this.setContentLayout(R.layout.fragment_cart);
        this.backgroundView = this.findContentView(R.id.cart_background);
        View allContent = this.findContentView(R.id.cart_content);
        RoundRectDrawable background = new RoundRectDrawable(-1);
        background.setTopCornerRadius(10.0F);
        allContent.setBackground(background);

        this.contentView2 = allContent;
        new DragDismissListener(this.contentView2, this.findContentView(R.id.cart_arrow), this);

        this.checkoutButton = (MoneyButton) this.findContentView(R.id.cart_place_order);
        this.checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPlaceOrder();
            }
        });

        View clearButton = this.findContentView(R.id.cart_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearCart();
            }
        });

        this.cartList = (RecyclerView) this.findContentView(R.id.cart_content_list);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.cartList.setLayoutManager(this.layoutManager);
        this.cartList.setAdapter(this.cartAdapter);
        // Fades the title shadow in and out from the layout manager's scroll position.
        FadeOnScrollHelper shadowScroll = new FadeOnScrollHelper(this.findContentView(R.id.cart_title_shadow), this.layoutManager);
        this.cartList.setOnScrollListener(shadowScroll.getRecyclerScrollListener());
    }

    @Override
    public void onNoteChanged(String text) {
        // Kept until checkout or onPause writes it into the cart.
        this.orderNote = text;
    }

    @Override
    public boolean toggleFavourite(LineItem item) {
        if (item instanceof FPCartItem) {
            // Sync failures are shown in a dialog with the generic error title.
            FavouriteSync.updateFavouriteItem(this.cart.getLocation(), item, new ResultHandler.DialogResultHandler(R.string.generic_error, this.getActivity()));
        }
        // Returns the item's current favourite state whatever the sync does; only cart items are synced.
        return item.isFavourite();
    }

    // endregion

    public interface DrinksSelector {

        /**
         * Read only by the drinks prompt's "Yes" button: false shows a message and continues
         * checkout, true closes the cart.
         */
        boolean drinksAdded();
    }
}
