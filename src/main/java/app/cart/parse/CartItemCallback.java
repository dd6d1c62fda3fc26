package app.cart.parse;

/**
 * Ring-back from fetching a single cart item
 */
public interface CartItemCallback {


    /**
     * Call back from retrieving a cart item
     *
     * @param state State of the cart item
     */
    void accept(CartState state);
}
