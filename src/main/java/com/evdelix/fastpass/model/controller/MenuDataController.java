/*
 * Adds menu, cart, order and favourite lookups to the location lookups it inherits, each mapping
 * an id to a Realm-backed model. Integer ids of 0 give null, while the modifier value lookup takes
 * a String id and returns null only for null. Every other id goes through the model's
 * find-or-create method, with the Object argument cast to Realm. getMessageSource returns null for
 * every input.
 */
package com.evdelix.fastpass.model.controller;

import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.favourite.FPLocationFavourites;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuMod;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.order.FPOrderItem;

import app.cart.parse.CartItemCallback;
import app.category.Category;
import app.location.items.ItemCollection;
import app.menu.item.MenuItem2;
import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.option.ModifierOption;
import app.order.Order;
import app.order.item.ItemModel;
import app.order2.OrderKind.OrderType;
import app.order2.OrderRecord;

import io.realm.Realm;

public abstract class MenuDataController extends LocationDataController {

    @Override
    public ItemModel getItemEntrySource(Object realm, int entryId)
    {
        return entryId == 0 ? null : FPCartItem.findOrCreateItem((Realm)realm, entryId);
    }

    @Override
    public ModifierOption getNamedEntrySource(Object realm, String menuModValueId)
    {
        // Only null counts as absent here; every non-null id string reaches
        // FPMenuModValue.findOrCreate.
        return menuModValueId == null ? null : FPMenuModValue.findOrCreate((Realm)realm, menuModValueId);
    }

    @Override
    public ItemModel getBannerSource(Object realm, int itemId)
    {
        return itemId == 0 ? null : FPOrderItem.findOrCreate((Realm)realm, itemId);
    }

    @Override
    public OrderRecord getWayfindingSource(Object realm, int favoritesId)
    {
        return favoritesId == 0 ? null : FPLocationFavourites.findOrCreate((Realm)realm, favoritesId);
    }

    @Override
    public ItemCollection getItemSource(Object realmContext, int cartId) {
        if(cartId == 0) {
            return null;
        } else {
            // The cast happens only on the nonzero branch, so a zero cartId returns null even when
            // realmContext is not a Realm.
            Realm realm = (Realm)realmContext;
            return FPCart.findOrCreateCart(realm, cartId);
        }
    }

    /**
     * orderType is never read: the result depends only on orderItemId, which is resolved as an
     * FPFavouriteItem.
     */
    @Override
    public ItemModel getEntryWithOptions(Object realm, OrderType orderType, int orderItemId) {
        if(orderItemId == 0) {
            return null;
        } else {
            return FPFavouriteItem.findOrCreate((Realm)realm, orderItemId);
        }
    }

    /**
     * Neither argument is read and no Realm cast happens, so this returns null even for a nonzero
     * cartId.
     */
    @Override
    public CartItemCallback getMessageSource(Object realm, int cartId) {
        return null;
    }

    @Override
    public MenuItem2 getTagSource(Object realm, int menuItemId)
    {
        return menuItemId == 0 ? null : FPMenuItem.findOrCreate((Realm)realm, menuItemId);
    }

    @Override
    public ModifierGroup getImageSource(Object realm, int menuModId)
    {
        return menuModId == 0 ? null : FPMenuMod.findOrCreate((Realm)realm, menuModId);
    }

    @Override
    public Category getSettingsSource(Object realm, int menuCategoryId)
    {
        return menuCategoryId == 0 ? null : FPMenuCategory.findOrCreate((Realm)realm, menuCategoryId);
    }

    @Override
    public Order getLocationSource(Object realm, int orderId) {
        return orderId == 0 ? null : FPOrder.findOrCreate((Realm)realm, orderId);
    }
}
