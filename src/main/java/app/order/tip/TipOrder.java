/*
 * Sends a tip as a JSON PUT to order/<id> carrying close=true and tipAmount, so one request both
 * sets the tip and asks to close the order. The handler receives the response.
 */
package app.order.tip;

import app.order.Order;
import app.order.OrderHandler;
import app.api.SauceAPI;
import app.api.json.RequestParams;
import app.payment.PaymentMethod;

public class TipOrder {
    public static void submitTip(int amount, Order order, PaymentMethod paymentMethod, OrderHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("close", Boolean.TRUE);
        requestParams.add("tipAmount", amount);
        SauceAPI.getInstance().putJson("order/" + order.getId(), requestParams, handler);
    }
}
