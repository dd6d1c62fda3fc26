/*
 * Persists one cart line in Realm: a menu item, quantity, applied modifier values, note, purchase
 * time and an optional favourite link. The factories build unmanaged items from a menu item or a
 * favourite. saveToBundle and fromBundle carry only the line id, and the item is looked up or
 * created again from the default Realm. attach copies an ItemState onto the item and recomputes
 * favouriteCode from the new modifiers; loadFavourite then uses that code to find the matching
 * favourite. getLineTotal prices the item as base plus modifiers, times quantity.
 */
package com.evdelix.fastpass.model.cart;

import android.os.Bundle;

import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.util.RealmUtils;

import app.location.items.entry.ItemEntry;
import app.menu.item.modifier.option.ModifierOption;
import app.order.item.ItemState;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.a1;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

public class FPCartItem extends RealmObject implements ItemEntry, LineItem, a1 {

    private int lineItemId;
    private FPMenuItem menuItem;
    private FPFavouriteItem favourite;
    private int quantity;
    private RealmList<FPMenuModValue> modifiers;
    private String note;
    private Date purchaseTime;
    private int favouriteCode;

    public FPCartItem()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static FPCartItem createFromMenuItem(final FPMenuItem item)
    {
        // Built with new rather than createObject, so the item is unmanaged until copied into a
        // Realm.
        final FPCartItem cartItem = new FPCartItem();
        cartItem.F(item);
        cartItem.w(new RealmList<FPMenuModValue>());
        cartItem.x(1);
        return cartItem;
    }

    public static FPCartItem createFromFavourite(final FPMenuItem item, final FPFavouriteItem favourite)
    {
        // The item stays unmanaged, but each modifier is copied into the default Realm, which
        // needs a write transaction open on that Realm.
        final Realm realm = Realm.getDefaultInstance();
        final FPCartItem cartItem = new FPCartItem();
        cartItem.F(item);
        cartItem.w(new RealmList<FPMenuModValue>());

        // Copy the modifiers over
        for (final FPMenuModValue value : favourite.C()) {
            cartItem.C().add(realm.copyToRealm(value));
        }
        // The quantity comes from the favourite instead of the default of 1.
        cartItem.x(favourite.getCount());
        return cartItem;
    }

    public static FPCartItem fromBundle(final Bundle bundle)
    {
        if (bundle == null) {
            return null;
        }

        final int cartItemId = bundle.getInt("cartItemId", 0);
        // An id of 0, the default when the key is missing, is treated as no item.
        if (cartItemId == 0) {
            return null;
        }

        // Read the item from the database
        final Realm realm = Realm.getDefaultInstance();
        // Opens a transaction only when none is active, so callers may use this inside or outside
        // their own transaction.
        final boolean ownTransaction = !realm.isInTransaction();
        if (ownTransaction) realm.beginTransaction();
        // A missing id does not give null: a new item with that id is created.
        final FPCartItem cartItem = FPCartItem.findOrCreateItem(realm, cartItemId);
        if (ownTransaction) realm.commitTransaction();
        return cartItem;
    }

    public static FPCartItem findOrCreateItem(final Realm realm, final int cartItemId)
    {
        final RealmQuery<FPCartItem> cartItemQuery = realm.where(FPCartItem.class);
        cartItemQuery.equalTo("lineItemId", cartItemId);
        FPCartItem cartItem = cartItemQuery.findFirst();

        // Create the cart item reference if required
        if (cartItem == null) {
            // Creating needs an open write transaction, which fromBundle provides.
            cartItem = realm.createObject(FPCartItem.class);
            cartItem.I(cartItemId);
        }
        return cartItem;
    }

    @Override
    public FPMenuItem getMenuItem()
    {
        return p();
    }

    @Override
    public void I(int lineItemId)
    {
        this.lineItemId = lineItemId;
    }

    @Override
    public int D()
    {
        return lineItemId;
    }

    @Override
    public int getCount()
    {
        return y();
    }

    @Override
    public boolean isFavourite() {
        // True only when the favourite link passes RealmUtils.isValid.
        return RealmUtils.isValid(a0());
    }

    @Override
    public void attach(final ItemState state)
    {
        // Each field keeps its current value when the state leaves it unset.
        x(state.count.getOrDefault(y()));
        F((FPMenuItem) state.item.getOrDefault(p()));
        i0(state.purchaseTime.getOrDefault(b0()));
        A7(state.note.getOrDefault(M1()));

        // Write the modifiers into the object
        if (state.appliedModifiers.isSet()) {
            C().clear();
            for (ModifierOption opt : (List<ModifierOption>) (List) state.appliedModifiers.getValue()) {
                C().add((FPMenuModValue)opt);
            }
            // The key is computed after the list is refilled, so favouriteCode reflects the new
            // modifiers.
            B(FavouriteSync.lineItemKey(this));
        }
    }

    // Stores this item's id so it can be restored with fromBundle
    public Bundle saveToBundle(Bundle bundle)
    {
        if (bundle == null) {
            // A null bundle is replaced by a new one, which is returned.
            bundle = new Bundle();
        }
        bundle.putInt("cartItemId", D());
        return bundle;
    }

    public void setQuantity(final int quantity)
    {
        x(quantity);
    }

    @Override
    public int getLineTotal()
    {
        // With base price 500, modifiers 50 and 25 and quantity 2, the total is (500 + 75) * 2 =
        // 1150.
        int price = p().getPriceValue();
        for (final FPMenuModValue value : (RealmList<FPMenuModValue>) C()) {
            price += value.getPriceAmount();
        }
        price *= y();
        return price;
    }

    /** The line total, the same as getLineTotal. */
    public int getPrice() {
        return getLineTotal();
    }

    public void addModifier(final FPMenuModValue value)
    {
        C().add(value);
    }

    public void removeModifier(final FPMenuModValue value)
    {
        // Removing a value that is not in the list does nothing.
        if (C().contains(value)) {
            C().remove(value);
        }
    }

    public void setItemNote(final String note) {
        A7(note);
    }

    @Override
    public String M1() {
        return note;
    }

    public String getNote()
    {
        return M1();
    }


    @Override
    public void F(FPMenuItem item) {
        menuItem = item;
    }


    @Override
    public FPMenuItem p() {
        return menuItem;
    }


    @Override
    public void x(int quantity) {
        this.quantity = quantity;
    }


    @Override
    public int y() {
        return quantity;
    }

    @Override
    public RealmList C() {
        return modifiers;

    }

    @Override
    public void w(RealmList modifiers) {
        this.modifiers = modifiers;
    }



    @Override
    public void A7(String note) {
        this.note = note;
    }


    @Override
    public Date b0() {
        return purchaseTime;
    }

    @Override
    public void i0(Date date) {
        purchaseTime = date;
    }



    @Override
    public FPFavouriteItem a0() {
        return favourite;
    }

    @Override
    public void s0(FPFavouriteItem favourite) {
        this.favourite = favourite;
    }


    @Override
    public int E() {
        return favouriteCode;
    }

    @Override
    public void B(int favCode) {
        favouriteCode = favCode;
    }

    public void loadFavourite(Realm realm)
    {
        final RealmQuery<FPFavouriteItem> query = realm.where(FPFavouriteItem.class);
        // Matches favourites by the code set in attach; when none matches, findFirst gives null
        // and the link is cleared.
        query.equalTo("favouriteCode", E());
        s0(query.findFirst());
    }

    @Override
    public FPFavouriteItem getFavouriteItem()
    {
        return a0();
    }

    @Override
    public List<FPMenuModValue> getAppliedModifiers()
    {
        return (List<FPMenuModValue>)C();
    }

    @Override
    public int getLineId() {
        return D();
    }

    public int getLineItemId() {
        return D();
    }

}
