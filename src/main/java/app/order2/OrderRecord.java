package app.order2;

/**
 * Ring-back object and state of an order
 */
public interface OrderRecord extends OrderKind {


    /**
     * Submit order data
     *
     * @param state State of the order
     */
    void process(OrderState state);


}
