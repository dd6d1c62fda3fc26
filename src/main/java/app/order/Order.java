/*
 * Declares order id access, field application, and the order type and status enums.
 */
package app.order;

public interface Order {
    void applyFields(OrderFields fields);

    int getId();

    enum OrderType {
        TAB,
        DELIVERY,
        UNKNOWN
    }

    enum OrderStatus {
        OPEN,
        UNPAID,
        PAID,
        COMPLETE,
        TOROOM,
        UNKNOWN;

        public static OrderStatus fromString(String status) {
            // Null or unmatched names, matched case-sensitively, make valueOf throw and become
            // UNKNOWN.
            try {
                return valueOf(status);
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }
}
