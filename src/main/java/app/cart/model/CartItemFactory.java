package app.cart.model;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.order.item.ItemModel;
import app.order.item.ItemParser;

/**
 * Factory for CartItems passing on to item-source for call-backs
 */
public class CartItemFactory extends ItemParser {


    /**
     * Create a new factory
     */
    public CartItemFactory(JsonObjectWrapper json) {
        super(json);
    }

    /**
     * Look up an item
     *
     * @param source Call-back source
     * @param api    Local model
     * @param id     ID of the item
     */
    @Override
    public ItemModel findItem(LocationSource source, Object api, int id) {
        // Overrides the null default so createItem, which passes no order type, can resolve cart
        // entries through the banner source.
        return source.getBannerSource(api, id);
    }

}
