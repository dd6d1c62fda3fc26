/*
 * Builds Order objects from order JSON. Each order is looked up through LocationSource by id, and
 * when it is found the shared OrderFields is loaded from the JSON and from nested parsers.
 * Location and zone come from a nested object when one is present, and otherwise from an id
 * lookup. Payments, shared users, order items and summary items are each parsed element by
 * element, with null results dropped. All holders are loaded before Order.applyFields is called
 * with the filled fields.
 */
package app.order;

import app.location.api.LocationSource;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.order.item.ItemModel;
import app.customer.CustomerModel;
import app.customer.CustomerParser;
import app.location.detail.DetailParser;
import app.zone.ZoneLoader;
import app.menu.item.MenuItem2;
import app.model.ModelList;
import app.cart.model.CartItem;
import app.cart.model.CartItemFactory;
import app.cart.parse.CartItemCallback;
import app.cart.parse.CartParser;

import java.util.ArrayList;
import java.util.List;

public class OrderParser extends ModelList<Order, LocationSource> {

    /**
     * One OrderFields and one set of sub-parsers serve every order this parser builds; each
     * createItem call updates the same fields object before passing it to applyFields.
     */
    private final OrderFields fields = new OrderFields();
    private final CartParser paymentParser = new CartParser(null);
    private final CartItemFactory orderItemParser = new CartItemFactory(null);
    private final DetailParser locationParser = new DetailParser(null);
    private final CustomerParser identityParser = new CustomerParser(null);
    private final ZoneLoader zoneParser = new ZoneLoader(null);

    public OrderParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    protected Order createItem(LocationSource source, Object param, JsonObjectWrapper json) {
        // A null lookup result skips all parsing and is returned as is.
        Order item = source.getLocationSource(param, json.getInt("id"));
        if (item != null) {

            fields.update(json);
            // Payment method and identity are resolved only by id, unlike location and zone below.
            fields.paymentMethod.load("PYPaymentMethodId", json, source.findModel(param, json.getInt("PYPaymentMethodId")));
            fields.identity.load("SCIdentityId", json, source.getCustomerSource(param, json.getInt("SCIdentityId")));
            // An embedded location object takes precedence over the DILocationId lookup, and the
            // holder records the key the value came from.
            if (json.hasKey("location")) {
                fields.location.load("location", json, locationParser.createItem(source, param, json.getObject("location")));
            } else {
                fields.location.load("DILocationId", json, source.getLocationDetail(param, json.getInt("DILocationId")));
            }
            if (json.hasKey("zone")) {
                fields.zone.load("zone", json, zoneParser.createItem(source, param, json.getObject("zone")));
            } else {
                fields.zone.load("WFZoneId", json, source.getHoursSource(param, json.getInt("WFZoneId")));
            }

            List<MenuItem2> summaryItemsList = new ArrayList<>();
            // Without a summaryItems key, the holder still receives an empty list.
            if (json.hasKey("summaryItems")) {
                JsonArrayWrapper summaryItems = json.getArray("summaryItems");
                for (int i = 0; i < summaryItems.size(); i++) {
                    // Summary entries go through the menu item parser held by the order item
                    // factory, so they are built as MenuItem2 objects rather than as cart items.
                    MenuItem2 summaryItem = orderItemParser.menuItemParser.createItem(source, param, summaryItems.getJsonObject(i));
                    if (summaryItem != null) {
                        summaryItemsList.add(summaryItem);
                    }
                }
            }
            fields.summaryItems.load("summaryItems", json, summaryItemsList);

            // Unlike summaryItems and orderItems, this array and sharedUsers are read without a
            // hasKey check.
            JsonArrayWrapper orderPayments = json.getArray("orderPayments");
            List<CartItemCallback> payments = new ArrayList<>();
            for (int i = 0; i < orderPayments.size(); i++) {
                CartItemCallback payment = paymentParser.createItem(source, param, orderPayments.getJsonObject(i));
                if (payment != null) {
                    payments.add(payment);
                }
            }
            fields.orderPayments.load("orderPayments", json, payments);

            JsonArrayWrapper sharedUsers = json.getArray("sharedUsers");
            List<CustomerModel> users = new ArrayList<>();
            for (int i = 0; i < sharedUsers.size(); i++) {
                CustomerModel user = identityParser.createItem(source, param, sharedUsers.getJsonObject(i));
                if (user != null) {
                    users.add(user);
                }
            }
            fields.sharedUsers.load("sharedUsers", json, users);

            List<CartItem> orderItems = new ArrayList<>();
            if (json.hasKey("orderItems")) {
                JsonArrayWrapper orderItemArray = json.getArray("orderItems");
                for (int i = 0; i < orderItemArray.size(); i++) {
                    ItemModel orderItem = orderItemParser.createItem(source, param, orderItemArray.getJsonObject(i));
                    if (orderItem != null) {
                        // The cast requires each non-null result of the factory to be a CartItem;
                        // otherwise it throws ClassCastException.
                        orderItems.add((CartItem) orderItem);
                    }
                }
            }
            fields.orderItems.load("orderItems", json, orderItems);


            // Called last, so every holder above is loaded before the order reads the fields.
            item.applyFields(fields);

        }
        return item;
    }

}
