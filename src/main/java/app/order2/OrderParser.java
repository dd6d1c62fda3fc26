/*
 * Builds OrderRecord objects from a JSON list of orders, each obtained from a LocationSource and
 * filled through one OrderState reused across records. Location and customer are resolved by ID,
 * each entry of the items array goes through a shared ItemParser with the order's type, and the
 * resulting list is stored before the record processes the state.
 */
package app.order2;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;
import app.order.item.ItemModel;
import app.order.item.ItemParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Processor for a list of orders
 */
public class OrderParser extends ModelList<OrderRecord, LocationSource> {

    /**
     * Current state of the current order
     */
    private final OrderState orderState = new OrderState();

    /**
     * Item parser handle
     */
    private final ItemParser itemParser = new ItemParser(null);

    /**
     * Create a new processor
     *
     * @param json JSON to parse
     */
    protected OrderParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    protected OrderRecord createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        // The record is keyed by DISelectId when that key exists, otherwise by id.
        var o = source.getWayfindingSource(api, json.getInt(json.hasKey("DISelectId") ? "DISelectId" : "id"));
        if (o != null) {
            orderState.update(json);
            orderState.locationRef.load("DILocationId", json, source.getLocationDetail(api, json.getInt("DILocationId")));
            orderState.customerRef.load("SCIdentityId", json, source.getCustomerSource(api, json.getInt("SCIdentityId")));
            // A missing or unknown type name becomes NONE, so the type is never null and
            // ItemParser looks items up through getEntryWithOptions rather than findItem.
            OrderKind.OrderType type = OrderKind.OrderType.fromName(json.getString("type"));
            JsonArrayWrapper arr = json.getArray("items");
            List<ItemModel> items = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                // Items the parser cannot resolve come back null and are left out of the list.
                ItemModel im = itemParser.parseItem(type, source, api, arr.getJsonObject(i));
                if (im != null) {
                    items.add(im);
                }
            }
            orderState.itemsRef.load("items", json, items);
            o.process(orderState);
        }
        return o;
    }

}
