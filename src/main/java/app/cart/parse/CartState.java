package app.cart.parse;

import app.customer.CustomerModel;
import app.model.FlagStore;

/**
 * State for a cart item
 */

public class CartState extends FlagStore {

    /**
     * Total amount
     */
    public final IntField totalAmount = new IntField("totalAmount");

    /**
     * Date-time of the payment
     */
    public final DateField paymentTime = new DateField("paymentTime");

    /**
     * Customer who owns the cart
     */
    public final ValueHolder<CustomerModel> customers = new ValueHolder<>();

}
