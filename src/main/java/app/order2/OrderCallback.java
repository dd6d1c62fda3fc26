package app.order2;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

/**
 * Ring back for the order details
 */
public abstract class OrderCallback extends ResponseCallback {


    /**
     * Final so subclasses receive results only through onOrder. The parser is built for every
     * response, failed ones included.
     */
    @Override
    public final void onResult(boolean success, int statusCode, String message, String title, JsonObjectWrapper result) {
        onOrder(success, statusCode, message, title, new OrderParser(result));
    }

    /**
     * Handle an order
     *
     * @param success    State flag
     * @param statusCode Status code if not
     * @param message    Error message
     * @param title      Error title
     * @param orders     Parsed orders
     */
    public abstract void onOrder(boolean success, int statusCode, String message, String title, OrderParser orders);
}
