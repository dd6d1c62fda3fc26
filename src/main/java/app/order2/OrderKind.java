package app.order2;

/**
 * Kind of order (Cart or Starred) and its state
 */
public interface OrderKind {

    /**
     * Get the kind of order
     */
    int getKind();

    /**
     * Type of order
     */
    enum OrderType {
        /**
         * Shopping cart
         */
        CART,
        /**
         * Saved order reference
         */
        STARRED,

        /**
         * Invalid type
         */
        NONE;

        /**
         * Parse an order type from a string
         *
         * @param name Name of the order type
         * @return Value enum, NONE if not known
         */
        public static OrderType fromName(String name) {
            // valueOf matches the exact constant name, so a different case or a null name throws
            // and falls back to NONE instead of failing the parse.
            try {
                return valueOf(name);
            } catch (Exception e) {
                return NONE;
            }
        }
    }
}
