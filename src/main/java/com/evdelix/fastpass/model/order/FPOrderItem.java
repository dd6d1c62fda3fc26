/*
 * Stores one order line as a Realm object that serves as both a cart item and a line item. attach
 * merges an ItemState into the stored quantity, menu item, total and purchase time, keeping the
 * current value for any part the state leaves unset. When modifiers are supplied, attach also
 * replaces the modifier list and recomputes favouriteCode from the updated item. loadFavourite
 * then resolves that code to a stored FPFavouriteItem, which isFavourite and getFavouriteItem
 * expose. findOrCreate looks lines up by lineItemId and creates missing ones, which must happen
 * inside a Realm write transaction.
 */
package com.evdelix.fastpass.model.order;

import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.util.RealmUtils;

import app.order.item.ItemState;
import app.menu.item.modifier.option.ModifierOption;
import app.cart.model.CartItem;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

public class FPOrderItem extends RealmObject implements CartItem, LineItem, io.realm.a2 {
    private int lineItemId;
    private int quantity;
    private int sortOrder;
    private Date purchaseTime;
    private FPMenuItem menuItem;
    private FPFavouriteItem favourite;

    /**
     * Computed in attach by FavouriteSync.lineItemKey and matched against FPFavouriteItem's
     * favouriteCode in loadFavourite.
     */
    private int favouriteCode;

    private RealmList<FPMenuModValue> modValues;


    @Override
    public void attach(ItemState state) {
        // Each fallback is the current getter value, so unset parts keep their stored value. The
        // state's total goes through r0 into the field that X() reads.
        x(state.count.getOrDefault(y()));
        F((FPMenuItem) state.item.getOrDefault(p()));
        r0(state.total.getOrDefault(X()));
        i0(state.purchaseTime.getOrDefault(b0()));

        // Clearing before adding replaces the modifier list rather than extending it. Each
        // modifier must be an FPMenuModValue, or the cast throws.
        if (state.appliedModifiers.isSet()) {
            C().clear();
            for (ModifierOption mod : state.appliedModifiers.getValue()) {
                C().add((FPMenuModValue) mod);
            }
            // Recomputed only after the list has been replaced, so the key is derived from the
            // item's new modifiers. When modifiers are not supplied, the stored code stays even if
            // the menu item changed.
            B(FavouriteSync.lineItemKey(this));
        }

    }

    public int getId() {
        return realmGet$lineItemId();
    }

    @Override
    public FPMenuItem getMenuItem() {
        return p();
    }

    @Override
    public List<FPMenuModValue> getAppliedModifiers() {
        return C();
    }

    public FPOrderItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int getCount() {
        return y();
    }

    @Override
    public int getLineTotal() {
        return X();
    }

    /** Unlike the other line items, this returns the stored line total (X()), not the line item id. */
    @Override
    public int getLineId() {
        int total = X();
        return total;
    }

    @Override
    public int realmGet$lineItemId() {
        return lineItemId;
    }

    @Override
    public void realmSet$lineItemId(int lineItemId) {
        this.lineItemId = lineItemId;
    }

    @Override
    public RealmList<FPMenuModValue> C() {
        return modValues;
    }

    @Override
    public void w(RealmList<FPMenuModValue> modValues) {
        this.modValues = modValues;
    }

    @Override
    public int y() {
        return quantity;
    }

    @Override
    public void x(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int X() {
        return sortOrder;
    }

    @Override
    public void r0(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public Date b0() {
        return purchaseTime;
    }

    @Override
    public void i0(Date purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @Override
    public FPMenuItem p() {
        return menuItem;
    }

    @Override
    public void F(FPMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public boolean isFavourite() {
        // Delegates the check on the linked favourite to RealmUtils.isValid.
        return RealmUtils.isValid(a0());
    }

    @Override
    public FPFavouriteItem getFavouriteItem() {
        return a0();
    }

    @Override
    public FPFavouriteItem a0() {
        return this.favourite;
    }

    @Override
    public void s0(FPFavouriteItem favourite) {
        this.favourite = favourite;
    }

    /**
     * Call this after attach so that the code is current. When no favourite has this code, the
     * link is set to null and any earlier favourite is cleared. On a managed item this needs a
     * write transaction.
     */
    public void loadFavourite(Realm realm) {
        FPFavouriteItem favouriteItem = realm.where(FPFavouriteItem.class)
                .equalTo("favouriteCode", E()).findFirst();
        s0(favouriteItem);
    }

    @Override
    public int E() {
        return favouriteCode;
    }

    @Override
    public void B(int favouriteCode) {
        this.favouriteCode = favouriteCode;
    }

    /**
     * Returns the line with this id, or creates one and sets its id. Realm's createObject requires
     * an open write transaction, and a repeat call with the same id in that transaction finds the
     * line already created.
     */
    public static FPOrderItem findOrCreate(Realm realm, int lineItemId) {
        FPOrderItem orderItem = realm.where(FPOrderItem.class).equalTo("lineItemId", lineItemId).findFirst();
        if (orderItem == null) {
            orderItem = realm.createObject(FPOrderItem.class);
            orderItem.realmSet$lineItemId(lineItemId);
        }
        return orderItem;
    }
}
