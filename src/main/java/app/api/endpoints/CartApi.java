/*
 * Wraps the cart endpoints as static calls: each method builds a RequestParams body or path from
 * cart objects and sends it through the shared SauceAPI instance, passing the caller's handler on
 * as the response callback. createCart opens a cart for a location, and updateCart sets delivery
 * time, payment, guest count and zone. The item methods add, change or remove lines under
 * "cart/item"; changes and single deletes address a line by its line id. Modifier lists come from
 * SelectApi.buildModifierParams, which selection requests also use. No state is kept between
 * calls.
 */
package app.api.endpoints;

import app.api.SauceAPI;
import app.api.json.RequestParams;
import app.location.detail.LocationDetail;
import app.location.items.ItemCollection;
import app.location.items.ItemHandlerBase;
import app.order.OrderHandler;
import app.order.item.ItemModel;
import app.payment.PaymentMethod;
import app.zone.Zone;

import java.util.Date;

public class CartApi {

    public static void createCart(LocationDetail location, ItemHandlerBase callback) {
        RequestParams params = new RequestParams();
        params.add("locationId", location.getId());

        SauceAPI.getInstance().postJson("cart", params, callback);
    }

    public static void getCart(ItemHandlerBase callback) {
        SauceAPI.getInstance().getWithParams("cart", null, callback);
    }

    public static void updateCart(ItemCollection cart, Date date, Zone zone, PaymentMethod method, OrderHandler callback) {
        // A null date becomes the current time, so deliveryTime is sent on every update.
        date = date == null ? new Date() : date;

        RequestParams params = new RequestParams();
        params.add("deliveryTime", date);
        // A creditable method sends only chargeToRoom=true, any other method sends only its
        // paymentMethodId, and a null method sends neither key.
        if (method != null) {
            if (method.isCreditable()) {
                params.put("chargeToRoom", true);
            } else {
                params.put("paymentMethodId", method.getId());
            }
        }

        params.put("numberOfGuests", cart.getItemCount());
        params.put("deliveryNote", cart.getItemTitle());

        if (zone != null) {
            params.add("zoneId", zone.getId());
        }

        SauceAPI.getInstance().putJson("cart", params, callback);
    }

    public static void addItemToCart(ItemModel orderItem, String instructions, ItemHandlerBase callback) {
        RequestParams params = new RequestParams();
        params.add("menuItemId", orderItem.getMenuItem().getItemId());
        params.add("count", orderItem.getCount());
        // The note is added with addIfPresent here, while updateCartItem adds it with add in every
        // case.
        params.addIfPresent("note", instructions);

        // When no modifiers are applied, buildModifierParams returns null, so the "modifiers" key
        // carries null rather than an empty list.
        params.add("modifiers", SelectApi.buildModifierParams(orderItem.getAppliedModifiers()));

        SauceAPI.getInstance().postJson("cart/item", params, callback);
    }

    public static void updateCartItem(ItemModel orderItem, String instructions, ItemHandlerBase callback) {
        RequestParams params = new RequestParams();
        params.add("note", instructions);
        params.add("count", orderItem.getCount());
        params.add("modifiers", SelectApi.buildModifierParams(orderItem.getAppliedModifiers()));

        // The path ends with orderItem.getLineId(). deleteCartItem builds the same path, so both
        // address the same entry.
        SauceAPI.getInstance().putJson("cart/item/" + orderItem.getLineId(), params, callback);
    }

    public static void deleteCartItem(ItemModel orderItem, ItemHandlerBase callback) {
        SauceAPI.getInstance().deleteWithParams("cart/item/" + orderItem.getLineId(), null, callback);
    }

    /**
     * Sends the DELETE to the collection path "cart/item" with no line id, unlike deleteCartItem,
     * and builds nothing from itemModel.
     */
    public static void removeItemFromCart(ItemCollection itemModel, ItemHandlerBase callback) {
        SauceAPI.getInstance().deleteWithParams("cart/item", null, callback);
    }
}
