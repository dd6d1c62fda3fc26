/*
 * Runs room-service cart and order calls against the server and mirrors each answer into Realm.
 * Most calls hand CartApi a CartLoader, which stores the answered cart and then reports. Adding
 * items instead chains callbacks: a cart is created if none is stored, then one item is added per
 * round trip, with the cart stored after each. submitOrder and submitRoom write in a transaction
 * of their own and report after it commits, while clear must run inside a caller's transaction.
 */
package com.evdelix.fastpass.manager.snm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.wayfinding.FPZone;
import com.evdelix.fastpass.util.ResultHandler;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.ErrorCode;
import app.api.endpoints.CartApi;
import app.api.endpoints.LocationApi;
import app.location.detail.LocationDetail;
import app.location.items.ItemCollectionParser;
import app.location.items.ItemHandlerBase;
import app.order.OrderHandler;
import app.order.OrderParser;
import app.order.item.ItemModel;
import app.zone.ZoneHandler;
import app.zone.ZoneLoader;

import io.realm.Realm;

/**
 * Room-service (SnM) ordering: keeps the cart of the selected location in step with the server
 * (cart endpoints of CartApi) and places the order from it. Every server answer that carries a
 * cart or an order is stored in Realm before the handler hears of it.
 */
public final class SnmOrderManager {

    private SnmOrderManager() {
    }

    /**
     * Result of submitOrder: the order is the stored order on success, null otherwise.
     */
    public interface OrderCallback {
        /**
         * In submitOrder, the title and message slots receive the answer's body and content type.
         */
        void onResult(boolean success, int resultCode, String resultTitle, String resultMessage, FPOrder order);
    }

    /**
     * Fetches the server cart and stores it.
     */
    public static void syncCart(final ResultHandler handler) {
        CartApi.getCart(new CartLoader(handler));
    }

    /**
     * Adds the item to the cart of the selected location, creating that cart on the server first
     * when none is stored.
     */
    public static void addItem(final FPCartItem item, final ResultHandler handler) {
        final List<ItemModel> items = new ArrayList<>();
        items.add(item);
        // The selected location is used only to create a cart when none is stored; with neither a
        // cart nor a selected location, the handler gets NOT_FOUND.
        addToCart(FPLocation.querySelectedLocation(Realm.getDefaultInstance()), items, handler);
    }

    public static void updateItem(final FPCartItem item, final ResultHandler handler) {
        // The note goes with the item, and CartLoader stores the answered cart.
        CartApi.updateCartItem(item, item.getNote(), new CartLoader(handler));
    }

    public static void removeItem(final FPCartItem item, final ResultHandler handler) {
        CartApi.deleteCartItem(item, new CartLoader(handler));
    }

    public static void removeCartItem(final FPCartItem item, final ResultHandler handler) {
        removeItem(item, handler);
    }

    /**
     * Empties the server cart; on success the stored cart is removed as well.
     */
    public static void clearCart(final ResultHandler handler) {
        final Realm realm = Realm.getDefaultInstance();
        final FPCart cart = FPCart.findCartFirst(realm, true);
        CartApi.removeItemFromCart(cart, new ItemHandlerBase() {
            @Override
            public void onItems(boolean success, int statusCode, String requestUrl, String errorDetail, ItemCollectionParser parser) {
                // Only a successful server removal drops the local cart; on failure the stored
                // cart stays as it was.
                if (success) {
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            clear(realm);
                        }
                    });
                }
                // The handler is told after the local clear has committed, so it sees the emptied
                // store.
                handler.onResult(success, statusCode, requestUrl, errorDetail);
            }
        });
    }

    /**
     * Drops the stored cart with its items. Must run inside a write transaction.
     */
    public static void clear(final Realm realm) {
        final FPCart cart = realm.where(FPCart.class).findFirst();
        if (cart != null) {
            cart.deleteCart(realm);
        }
    }

    /**
     * Looks the room up among the zones of the selected location and sets the found zone as the
     * room of the stored cart. No zone of that name fails with 404.
     */
    public static void submitRoom(final String room, final ResultHandler handler) {
        final Realm realm = Realm.getDefaultInstance();
        final FPLocation location = FPLocation.querySelectedLocation(realm);
        // Without a selected location, no request is made.
        if (location == null) {
            handler.handleError(ErrorCode.NOT_FOUND);
            return;
        }
        LocationApi.findZoneByName(location.getId(), room, new ZoneHandler() {
            @Override
            public void onRecord(boolean success, int code, String message, String tag, final ZoneLoader result) {
                if (!success) {
                    handler.onResult(false, code, message, tag);
                    return;
                }
                // A one-element array lets the transaction's inner class report back to this
                // callback, whose locals must be effectively final.
                final boolean[] found = new boolean[1];
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The answered zones are written into Realm first, and the first one, if
                        // any, becomes the room.
                        result.load(realm);
                        final FPZone zone = (FPZone) result.first();
                        final FPCart cart = FPCart.findCartFirst(realm, true);
                        // Both a missing zone and a missing stored cart end as NOT_FOUND below.
                        if (zone != null && cart != null) {
                            cart.setRoom(zone);
                            found[0] = true;
                        }
                    }
                });
                // Reported after the transaction commits, so the handler can read the updated
                // cart.
                if (found[0]) {
                    handler.handleSuccess();
                } else {
                    // A successful request with no usable zone becomes a 404 carrying NOT_FOUND's
                    // name and message.
                    handler.onResult(false, HttpURLConnection.HTTP_NOT_FOUND,
                            ErrorCode.NOT_FOUND.toString(), ErrorCode.NOT_FOUND.getMessage());
                }
            }
        });
    }

    /**
     * Sends the cart with the delivery time, room and payment method; the answer is the placed
     * order, which is stored, and the cart is then removed.
     */
    public static void submitOrder(final FPCart cart, final Date date, final OrderCallback callback) {
        // Room and payment method come from the cart itself, so a room set by submitRoom is what
        // goes with the order.
        CartApi.updateCart(cart, date, cart.getRoom(), cart.getPaymentMethod(), new OrderHandler() {
            @Override
            public void handle(boolean completed, int statusCode, String body, String contentType, final OrderParser parser) {
                if (!completed) {
                    // A failed request leaves the stored cart in place.
                    callback.onResult(false, statusCode, body, contentType, null);
                    return;
                }
                final FPOrder[] order = new FPOrder[1];
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        parser.load(realm);
                        order[0] = parser.first();
                        // The cart is cleared in the same transaction that stores the order, so
                        // both changes commit together, even when the answer holds no order.
                        clear(realm);
                    }
                });
                // success reports whether an order was parsed, not only whether the request
                // completed; a completed answer with no order gives false after the cart has
                // already been cleared.
                callback.onResult(order[0] != null, statusCode, body, contentType, order[0]);
            }
        });
    }

    /**
     * Puts every item of a past order into the cart of the order's location.
     */
    public static void reorder(final FPOrder order, final ResultHandler handler) {
        final List<ItemModel> items = new ArrayList<ItemModel>(order.getOrderItemsList());
        // Always creates a new cart for the order's location, even when one is already stored.
        createCartAndAdd(order.getLocationObject(), items, handler);
    }

    /**
     * Adds the items to the stored cart, or creates the cart of the location first when none is
     * stored.
     */
    private static void addToCart(final LocationDetail location, final List<ItemModel> items, final ResultHandler handler) {
        // The stored cart decides the path: when one exists, items go straight into it and the
        // location is not used.
        if (FPCart.findCartFirst(Realm.getDefaultInstance(), true) == null) {
            createCartAndAdd(location, items, handler);
        } else {
            addItems(items, 0, handler);
        }
    }

    private static void createCartAndAdd(final LocationDetail location, final List<ItemModel> items, final ResultHandler handler) {
        // A missing location fails with NOT_FOUND before any request is made.
        if (location == null) {
            handler.handleError(ErrorCode.NOT_FOUND);
            return;
        }
        // Index 0: once the created cart is stored, the whole item list is added, starting from
        // the first item.
        CartApi.createCart(location, storeThenAdd(items, 0, handler));
    }

    /**
     * Adds the items one after another; the cart of the last answer is stored, and the first
     * failure ends the run.
     */
    private static void addItems(final List<ItemModel> items, final int index, final ResultHandler handler) {
        // Past the last item the run has succeeded; an empty list succeeds here without an add
        // request.
        if (index >= items.size()) {
            handler.handleSuccess();
            return;
        }
        final ItemModel item = items.get(index);
        // Only FPCartItem carries a note; other ItemModel kinds are added without one.
        final String note = item instanceof FPCartItem ? ((FPCartItem) item).getNote() : null;
        // Example with three items: index 0 adds the first, its answer is stored and index 1
        // follows; after the third answer, index 3 ends the run with success.
        CartApi.addItemToCart(item, note, storeThenAdd(items, index + 1, handler));
    }

    /**
     * Stores the answered cart and goes on with the item at index; a failure goes to the handler
     * and ends the run.
     */
    private static ItemHandlerBase storeThenAdd(final List<ItemModel> items, final int index, final ResultHandler handler) {
        // Each returned handler remembers which index comes next, which is how the chain advances
        // across asynchronous answers.
        return new ItemHandlerBase() {
            @Override
            public void onItems(boolean success, int statusCode, String requestUrl, String errorDetail, ItemCollectionParser parser) {
                if (!success) {
                    handler.onResult(false, statusCode, requestUrl, errorDetail);
                    return;
                }
                // Stored before the next add, so the local cart reflects every answer even if a
                // later item fails.
                store(parser);
                addItems(items, index, handler);
            }
        };
    }

    /**
     * Writes the answered cart into the default Realm in a synchronous transaction of its own, so
     * the write has committed when the caller goes on.
     */
    private static void store(final ItemCollectionParser parser) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                parser.load(realm);
            }
        });
    }

    /**
     * Stores the answered cart, then reports the result.
     */
    private static final class CartLoader extends ItemHandlerBase {
        private final ResultHandler handler;

        CartLoader(ResultHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onItems(boolean success, int statusCode, String requestUrl, String errorDetail, ItemCollectionParser parser) {
            // A failed answer stores nothing but is still reported.
            if (success) {
                store(parser);
            }
            handler.onResult(success, statusCode, requestUrl, errorDetail);
        }
    }
}
