package app.cart.parse;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

/**
 * Parser for a list of shopping cart items
 */
public class CartParser extends ModelList<CartItemCallback, LocationSource> {

    /**
     * State for the cart
     */
    private CartState cartState = new CartState();

    /**
     * Create a new processor
     *
     * @param json JSON to parse
     */
    public CartParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public CartItemCallback createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        CartItemCallback c = source.getMessageSource(api, json.getInt("id"));
        if (c != null) {
            // One CartState is refilled for every entry and handed to accept, so the callback must
            // copy what it keeps. Unresolved IDs are skipped.
            cartState.update(json);
            cartState.customers.load("SCIdentityId", json, source.getCustomerSource(api, json.getInt("SCIdentityId")));
            c.accept(cartState);
        }
        return c;
    }
}
