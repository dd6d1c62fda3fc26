/*
 * Lets a user set a menu item's modifier values, quantity and special note, then add it to the
 * cart, update an existing cart line or remove it. The launch helpers put the menu item, and
 * optionally a cart item or a favourite id, into a bundle. onCreate reads the bundle back, and a
 * cart item in it switches the screen into editing mode. The working cartItem is shared state:
 * list rows change it through the listener callbacks, and each change refreshes the price button.
 * Submitting checks login and modifier limits, then calls SnmOrderManager while ActionBlocker
 * holds off other actions until the result arrives.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.base.BaseHeaderActivity;
import com.evdelix.fastpass.components.button.MoneyButton;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuMod;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import app.dropdown.DropdownCenter;
import app.session.SessionHelper;
import app.core.input.ActionBlocker;
import app.keyboard2.KeyboardCenter;
import app.keyboard2.KeyboardListener;
import app.ui.attr.ViewPadder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import nz.co.skycity.R;

public class SnMMenuItemActivity extends BaseHeaderActivity
        implements RealmChangeListener<FPMenuItem>, MenuItemAdapter.MenuItemAdapterListener, KeyboardListener {

    @BindView(R.id.menu_item_add)
    MoneyButton addToCartButton;

    @BindView(R.id.menu_item_content)
    View content;

    private View removeButton;
    private View progressView;
    private RecyclerView recyclerView;

    /**
     * Sorted by displayOrder, so list rows and the validation in hasInvalidModifiers walk the
     * groups in the same order.
     */
    private RealmResults<FPMenuMod> mods;

    private FPMenuItem menuItem;
    private FPCartItem cartItem;

    /**
     * True only when the bundle carried a cart item; it chooses updateCartItem over addToCart.
     */
    private boolean editing = false;

    /**
     * Reads the activity's fields on every call, so menuItem, mods and cartItem must be set before
     * the list first lays out; onCreate sets them before setAdapter.
     */
    private final RecyclerView.Adapter adapter = new MenuItemAdapter(this) {
        @Override
        protected FPCartItem getCartItem() {
            return cartItem;
        }

        @Override
        protected FPMenuItem getMenuItem() {
            return menuItem;
        }

        @Override
        protected List<FPMenuMod> getModifiers() {
            return mods;
        }
    };

    /**
     * Both the menu item and the cart item go into the bundle, which makes onCreate open the
     * screen in editing mode.
     */
    public static void start(FPCartItem item, BaseActivity activity) {
        Bundle bundle = new Bundle();

        // put the menu item into the bundle
        FPMenuItem menuItem = item.getMenuItem();
        menuItem.toBundle(bundle);

        // put the item into the bundle
        item.saveToBundle(bundle);

        activity.launchActivityWithAnimation(SnMMenuItemActivity.class, bundle, R.anim.activity_left);
    }

    /**
     * Only the favourite id joins the menu item, so onCreate builds a new cart item from the
     * favourite rather than editing one.
     */
    public static void startFromFavourite(FPFavouriteItem item, BaseActivity activity) {
        Bundle bundle = new Bundle();

        // put the menu item into the bundle
        FPMenuItem menuItem = item.getMenuItem();
        menuItem.toBundle(bundle);

        // put the favourite into the bundle
        item.putFavouriteId(bundle);

        activity.launchActivityWithAnimation(SnMMenuItemActivity.class, bundle, R.anim.activity_left);
    }

    /**
     * The bundle returned by toBundle is passed on as the activity's extras.
     */
    public static void startFromMenuItem(FPMenuItem menuItem, BaseActivity activity) {
        Bundle bundle = menuItem.toBundle(null);
        activity.launchActivityWithAnimation(SnMMenuItemActivity.class, bundle, R.anim.activity_left);
    }

    @Override
    public void onKeyboardChanged(boolean visible, int height, int previousHeight) {
        // Runs on each keyboard show, hide or height change.
        getHeader().refresh();
    }

    @Override
    public void onValueSelected(FPMenuModValue value) {
        cartItem.addModifier(value);
        // Each selection changes the working cart item first, so the price shown afterwards
        // already includes it.
        updatePriceAndButton();
    }

    @Override
    public void onChange(FPMenuItem item) {
        // Rebinds every row whenever Realm reports a change to the menu item; onResume also calls
        // it once directly.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onValueDeselected(FPMenuModValue value) {
        cartItem.removeModifier(value);
        updatePriceAndButton();
    }

    @Override
    public void onCountUpdated(int count) {
        cartItem.setQuantity(count);
        updatePriceAndButton();
    }

    /**
     * Checks run in order: blocked, logged in, modifier limits, then update or add. Without a
     * session it opens login and returns, so nothing is submitted on that tap.
     */
    @OnClick void onActionButtonClicked() {
        // check for blocked
        if (ActionBlocker.isBlocked()) return;

        // hide the system ui
        hideSystemUi();

        // check the session
        if (!SessionHelper.hasCachedSession()) {
            // launch the login activity
            LoginSignupActivity.launchLoginSignup(this, false, true, false);
            return;
        }

        // check for modifiers errors
        if (hasInvalidModifiers()) return;

        if (editing) {
            // update the item
            updateCartItem();
        } else {
            // add to the cart
            addToCart();
        }
    }

    /**
     * Counts the applied values per group id, then tests each modifier group against its limits,
     * treating 0 as no limit. It shows only the first failing group's message and returns true.
     */
    private boolean hasInvalidModifiers() {
        SparseIntArray counts = new SparseIntArray();

        // loop over the selected values
        Iterable<FPMenuModValue> values = cartItem.getAppliedModifiers();
        for (FPMenuModValue value : values) {
            // get the group id
            FPMenuMod group = (FPMenuMod) value.getGroup();
            int groupId = group.getId();

            // add a count
            int count = counts.get(groupId, 0);
            counts.put(groupId, count + 1);
        }

        // loop over all of the mods
        for (FPMenuMod mod : mods) {
            // A group with nothing selected has no entry and counts as 0, so a required group with
            // min 1 fails here.
            int count = counts.get(mod.getId(), 0);
            int minCount = mod.getMinCount();
            int maxCount = mod.getMaxCount();
            if (minCount != 0 && count < minCount) {
                String error = getString(R.string.menu_item_error_min, minCount, mod.getName());
                StatusMessage status = new StatusMessage();
                status.useErrorDefaults();
                status.setMessage(error);
                status.show(this);
                return true;
            }
            // For example, with max 2 and three values chosen, 3 > 2 shows the max error.
            if (maxCount != 0 && count > maxCount) {
                String error = getString(R.string.menu_item_error_max, maxCount, mod.getName());
                StatusMessage status = new StatusMessage();
                status.useErrorDefaults();
                status.setMessage(error);
                status.show(this);
                return true;
            }
        }

        return false;
    }

    /**
     * Stops before sending anything if the current cart refuses this item's delivery range; with
     * no cart, the request goes ahead.
     */
    private void addToCart() {
        FPCart currentCart = FPCart.findCart(Realm.getDefaultInstance());
        if (currentCart != null && !currentCart.applyDeliveryRange(getApplicationContext(), menuItem, null)) {
            StatusMessage message = new StatusMessage();
            message.setTitleResId(R.string.cart_error_update);
            message.setMessageResId(R.string.cart_error_selection);
            message.show(this);
            return;
        }

        // Blocks before the request, so submit, back and remove are ignored until the callback
        // unblocks.
        ActionBlocker.block();
        addToCartButton.setLoading(true);
        SnmOrderManager.addItem(cartItem, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String errorCode, String errorMessage) {
                // Unblocks and stops loading before checking success, so both outcomes leave the
                // screen usable.
                ActionBlocker.unblock();
                addToCartButton.setLoading(false);
                if (success) {

                    // validate the cart delivery after adding the item
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // After a successful add, the cart is looked up again inside the
                            // transaction and its delivery window is checked before the screen
                            // closes.
                            FPCart refreshedCart = FPCart.findCart(realm);
                            if (refreshedCart != null) {
                                refreshedCart.validateDeliveryWindow(getApplicationContext(), realm);
                            }
                        }
                    });

                    finish();
                } else {
                    StatusMessage message = new StatusMessage();
                    message.setTitleResId(R.string.cart_error_update);
                    message.setMessage(errorMessage);
                    message.show(SnMMenuItemActivity.this);
                }
            }
        });
    }

    /**
     * Same flow as addToCart, but without the delivery range check beforehand or the delivery
     * window check after success.
     */
    private void updateCartItem() {
        ActionBlocker.block();
        addToCartButton.setLoading(true);
        SnmOrderManager.updateItem(cartItem, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String errorCode, String errorMessage) {
                ActionBlocker.unblock();
                addToCartButton.setLoading(false);
                if (success) {
                    finish();
                } else {
                    StatusMessage message = new StatusMessage();
                    message.setTitleResId(R.string.cart_error_update);
                    message.setMessage(errorMessage);
                    message.show(SnMMenuItemActivity.this);
                }
            }
        });
    }

    /**
     * Does nothing while cartItem is null; the button label formats the item count into
     * menu_item_add_format.
     */
    private void updatePriceAndButton() {
        if (cartItem != null) {
            int count = cartItem.getCount();

            addToCartButton.setPrice(cartItem.getPrice());
            addToCartButton.setText(getResources().getString(R.string.menu_item_add_format, count));
        }
    }

    /**
     * Also bound to the back view's click; ignored while a request is running.
     */
    @Override
    @OnClick
    public void onBackPressed() {
        if (ActionBlocker.isBlocked()) return;
        super.onBackPressed();
    }

    /**
     * Binds views, reads the menu item and sorts its modifiers, resolves the cart item, attaches
     * the list, sizes the header and pads the list, then warns if the cart rejects this item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_item);
        ButterKnife.bind(this, getContentView());

        // register for keyboard callbacks
        KeyboardCenter.getInstance().attachTo(this);

        removeButton = findViewById(R.id.menu_item_remove);
        progressView = findViewById(R.id.menu_item_progress);

        menuItem = FPMenuItem.fromBundle(getIntentExtras());
        mods = menuItem.getModList().sort("displayOrder", Sort.ASCENDING);

        FPCartItem item = FPCartItem.fromBundle(getIntentExtras());
        FPFavouriteItem favouriteItem = FPFavouriteItem.fromBundle(getIntentExtras());
        // With no cart item in the bundle, a favourite in the bundle seeds the new item, otherwise
        // a blank item is made from the menu item.
        if (item == null) {
            item = favouriteItem == null ?
                    FPCartItem.createFromMenuItem(menuItem) :
                    FPCartItem.createFromFavourite(menuItem, favouriteItem);
        } else {
            // copyFromRealm gives a detached copy, so edits on this screen change the copy rather
            // than the stored Realm object.
            editing = true;
            removeButton.setVisibility(View.VISIBLE);

            // get a managed instance of the item from realm
            item = Realm.getDefaultInstance().copyFromRealm(item);
        }
        cartItem = item;

        recyclerView = (RecyclerView) findView(R.id.menu_item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        MenuItemHeaderView headerView = new MenuItemHeaderView(menuItem.getName(), this);
        // Measured once, so the header height and the list's top padding use the same value.
        int headerHeight = headerView.measureHeight();

        // setup the header
        CompressingHeader compressingHeader = getHeader();
        compressingHeader.addHeader(headerView);
        compressingHeader.setHeaderHeight(headerHeight);
        compressingHeader.attachRecyclerView(recyclerView);

        // pad the recycler view
        ViewPadder.applyPadTop(headerHeight, recyclerView);

        // validate that the item is valid in the current cart
        FPCart currentCart = FPCart.findCart(Realm.getDefaultInstance());
        // A cart synced from the server has no delivery window yet: work it out from its items first.
        if (currentCart != null) Realm.getDefaultInstance().executeTransaction(realm -> currentCart.validateDeliveryWindow(getApplicationContext(), realm));
        // Only warns with a dialog; the screen stays open, and addToCart repeats the range check
        // on submit.
        if (currentCart != null && !currentCart.applyDeliveryRange(getApplicationContext(), menuItem, null)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.cart_error_selection_title);
            alertDialogBuilder.setMessage(R.string.cart_error_selection);
            alertDialogBuilder.setPositiveButton(R.string.cart_error_selection_okay, null);
            alertDialogBuilder.show();
        }
    }

    /**
     * Undoes what onResume registers; the change listener is removed only when RealmUtils.isValid
     * accepts menuItem.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // release the keyboard listener
        KeyboardCenter.getInstance().removeListener(this);

        // remove the listener
        if (RealmUtils.isValid(menuItem)) menuItem.removeChangeListener(this);
    }

    @OnClick void onRemovePressed() {
        // check for blocked
        if (ActionBlocker.isBlocked()) return;

        // remove the item
        ActionBlocker.block();
        // The remove button is hidden and the progress view shown while the request runs; the
        // callback restores both before acting on the result.
        removeButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        SnmOrderManager.removeItem(cartItem, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String errorCode, String errorMessage) {
                ActionBlocker.unblock();
                removeButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                if (success) {
                    // The analytics event is logged only after a successful removal.
                    FPApplication.getAnalyticsManagerFrom(getApplicationContext()).logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_CART_REMOVE);
                    finish();
                } else {
                    StatusMessage message = new StatusMessage();
                    message.setTitleResId(R.string.cart_error_update);
                    message.setMessage(errorMessage);
                    message.show(SnMMenuItemActivity.this);
                }
            }
        });
    }

    /**
     * Registers the keyboard and Realm listeners, forces one rebind, refreshes the button, then
     * starts a sync of the menu item.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register for keyboard callbacks
        KeyboardCenter.getInstance().addListener(this);

        // listen for changes
        menuItem.addChangeListener(this);
        onChange(menuItem);

        // update the add button
        updatePriceAndButton();

        // refresh the menu item
        SyncManager.syncMenuItem(menuItem, new ResultHandler() {
            @Override
            public void onResult(boolean success, int statusCode, String errorCode, String errorMessage) {
                if (!success) {
                    // A 404 queues the error with DropdownCenter instead of showing it, since the
                    // screen finishes right after; other failures show in place and leave the
                    // screen open.
                    if (statusCode == 404) {
                        StatusMessage message = new StatusMessage();
                        message.useErrorDefaults();
                        message.setTitleResId(R.string.menu_item_error_refresh);
                        message.setMessage(errorMessage);
                        DropdownCenter.getInstance().addPending(message);
                        finish();
                    } else {
                        StatusMessage message = new StatusMessage();
                        message.useErrorDefaults();
                        message.setTitleResId(R.string.menu_item_error_refresh);
                        message.setMessage(errorMessage);
                        message.show(SnMMenuItemActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Stores the note on every edit without touching the price or button.
     */
    @Override
    public void onNoteChanged(String note) {
        cartItem.setItemNote(note);
    }
}
