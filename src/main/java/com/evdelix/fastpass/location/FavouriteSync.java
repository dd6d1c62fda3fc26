/*
 * Keeps the local Realm record of a location's starred menu items in step with the server and
 * re-links cart and order items to it. syncFavourite finds or fetches the location's favourites
 * record, pushFavourites sends it through SelectApi.deleteSelection, and the reply is loaded and
 * handed to applyFavourites. updateFavouriteItem toggles a single item and ends in the same
 * applyFavourites step. applyFavourites uses a timestamp taken before the reply is loaded, so
 * favourite items whose lastUpdated predates it are removed.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.favourite.FPLocationFavourites;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.SauceAPI;
import app.api.ErrorCode;
import app.api.endpoints.SelectApi;
import app.order2.OrderCallback;
import app.order2.OrderKind;
import app.order2.OrderParser;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

public class FavouriteSync {
    /**
     * Joins item id, count and applied modifier ids with underscores and returns the String hash.
     * Modifiers are sorted by valueId first, so the order they were applied in does not change the
     * key. For example, item 12 with count 2 and modifiers of ids 7 and 9 in valueId order gives
     * the hash of "12_2_7_9".
     */
    public static int lineItemKey(LineItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.getMenuItem().getItemId());
        sb.append("_");
        sb.append(item.getCount());

        for (FPMenuModValue modValue : ((RealmList<FPMenuModValue>) item.getAppliedModifiers()).sort("valueId")) {
            sb.append("_");
            sb.append(modValue.getId());
        }

        return sb.toString().hashCode();
    }

    public static void syncFavourite(final FPLocation location) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<FPLocationFavourites> query = realm.where(FPLocationFavourites.class);
        query.equalTo("location.locationId", location.getId());
        final FPLocationFavourites locationFavourites = query.findFirst();
        // The callbacks below use this copy, built from the id alone, rather than the passed
        // location object.
        final FPLocation locationCopy = new FPLocation(location.getId());

        if (locationFavourites == null) {
            // No favourites stored locally: ask the server, and on a 404 fall back to SelectApi
            SauceAPI.getInstance().getWithParams("location/" + locationCopy.getId() + "/starred", null, new OrderCallback() {
                @Override
                public void onOrder(boolean success, int code, String error, String response, final OrderParser parser) {
                    // The reply is loaded in a synchronous transaction, so it is in Realm before
                    // the first parsed record is pushed.
                    if (success) {
                        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                parser.load(realm);
                            }
                        });

                        pushFavourites((FPLocationFavourites) parser.first());
                    } else if (code == 404) {
                        SelectApi.getSelection(OrderKind.OrderType.STARRED, locationCopy, new OrderCallback() {
                            @Override
                            public void onOrder(boolean success, int code, String error, String response, final OrderParser parser) {
                                if (success) {
                                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            parser.load(realm);
                                        }
                                    });

                                    pushFavourites((FPLocationFavourites) parser.first());
                                }
                            }
                        });
                    }
                }
            });
        } else pushFavourites(locationFavourites);
    }

    /**
     * Failures are not reported to any caller. On success, removeExisting is 0, so every order
     * item reloads its favourite.
     */
    private static void pushFavourites(FPLocationFavourites favourites) {
        SelectApi.deleteSelection(favourites, new OrderCallback() {
            @Override
            public void onOrder(boolean success, int code, String error, String response, final OrderParser parser) {

                if (success) {
                    // This transaction is asynchronous, unlike the synchronous ones in
                    // syncFavourite and updateFavouriteItem.
                    Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The time is read before parser.load, so the lastUpdated < currentMs
                            // filter in applyFavourites removes only favourite items older than
                            // this moment.
                            long currentMs = System.currentTimeMillis();
                            parser.load(realm);
                            applyFavourites((FPLocationFavourites) parser.first(), 0, realm, currentMs);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run inside a Realm transaction, because it deletes rows through the given realm. A
     * removeExisting of 0 or less reloads favourites on every FPOrderItem. A positive value limits
     * that to order items with a matching menu item id; for example, 42 reloads only order items
     * for menu item 42.
     */
    private static void applyFavourites(final FPLocationFavourites toLoad, int removeExisting, Realm realm, long currentMs) {
        final int locationId = toLoad.getLocation().getId();

        // Favourite items of this location with lastUpdated at or after currentMs are kept.
        RealmQuery<FPFavouriteItem> query = realm.where(FPFavouriteItem.class);
        query.equalTo("menuItem.location.locationId", locationId);
        query.lessThan("lastUpdated", currentMs);
        query.findAll().deleteAllFromRealm();

        // Cart items are relinked only when a cart exists.
        FPCart cart = FPCart.findCart(realm);

        if (cart != null) {
            for (FPCartItem cartItem : cart.getItems())
                cartItem.loadFavourite(realm);
        }

        RealmQuery<FPOrderItem> orderItemQuery = realm.where(FPOrderItem.class);

        if (removeExisting > 0)
            orderItemQuery.equalTo("menuItem.itemId", removeExisting);

        for (FPOrderItem orderItem : orderItemQuery.findAll()) {
            orderItem.loadFavourite(realm);
        }
    }

    /**
     * Toggles the star on one line item: one not yet favourite is added, and one already favourite
     * is deleted through its favourite item. Without a local favourites record it reports
     * ErrorCode.NOT_FOUND to the handler, if one is given, and makes no server call. On success,
     * applyFavourites runs with this item's id. The handler hears the outcome on failure as well.
     */
    public static void updateFavouriteItem(FPLocation location, final LineItem lineItem, final ResultHandler resultHandler) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<FPLocationFavourites> query = realm.where(FPLocationFavourites.class);
        query.equalTo("location.locationId", location.getId());
        final FPLocationFavourites favourites = query.findFirst();

        final boolean isStarred = !lineItem.isFavourite();
        final int itemId = lineItem.getMenuItem().getItemId();

        if (favourites == null) {
            if (resultHandler != null)
                resultHandler.handleError(ErrorCode.NOT_FOUND);

            return;
        }

        OrderCallback orderCallback = new OrderCallback() {
            @Override
            public void onOrder(boolean success, int code, String error, String response, final OrderParser parser) {

                if (success) {
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            long currentMs = System.currentTimeMillis();
                            parser.load(realm);
                            applyFavourites((FPLocationFavourites) parser.first(), itemId, realm, currentMs);
                        }
                    });
                }

                if (resultHandler != null)
                    resultHandler.onResult(success, code, error, response);
            }
        };

        if (isStarred)
            SelectApi.addSelectedItem(favourites, lineItem, orderCallback);
        else SelectApi.deleteSelectedItem(favourites, lineItem.getFavouriteItem(), orderCallback);
    }
}
