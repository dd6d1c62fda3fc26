/*
 * Interface for a payment method; its nested enum maps a method's type name to the request paths
 * for that provider.
 */
package app.payment;

public interface PaymentMethod {

    enum PaymentMethodType {
        mock,
        dps,
        stripe,
        unknown;

        public static PaymentMethodType fromObject(PaymentMethod model) {
            try {
                return valueOf(model.getTypeName());
            } catch (Exception e) {
                return PaymentMethodType.unknown;
            }
        }

        public String getMethodPath() {
            // Example: stripe gives "payment/stripe/method", and unknown gives "payment/method".
            return this == unknown ? "payment/method" : "payment/" + toString() + "/method";
        }

        public String getSessionPath() {
            return this == unknown ? "payment/session" : "payment/" + toString() + "/session";
        }
    }

    String getName();
    String getTypeName();

    int getId();

    boolean isDefault();
    boolean isCreditable();
    boolean isDebitable();

    void bindSession(PaymentMethodFields session);
}
