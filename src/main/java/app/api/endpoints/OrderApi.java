/*
 * Sends order requests: a paged, optionally filtered order list, one order by id, feedback on an
 * order, and a change of an order's payment method. Filters sit in their own RequestParams and are
 * merged into the pagination params only when at least one exists.
 */
package app.api.endpoints;

import app.api.DelegatingCallback;
import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.Pagination;
import app.api.json.RequestParams;
import app.location.detail.LocationDetail;
import app.order.Order;
import app.order.OrderHandler;
import app.payment.PaymentMethod;

public class OrderApi {

    public static void getOrders(LocationDetail location, Order.OrderType type, Order.OrderStatus orderStatus, Pagination pagination, OrderHandler callback) {
        RequestParams params = pagination.toParams();

        // Each non-null argument adds one filter. For example, a status with no location or type
        // gives a single "status" filter.
        RequestParams filters = new RequestParams();
        if (location != null) {
            filters.put("locationId", location.getId());
        }
        if (orderStatus != null) {
            filters.put("status", orderStatus);
        }

        if (type != null) {
            filters.put("type", type);
        }

        // With no filters the request carries only the pagination parameters.
        if (filters.size() != 0) {
            params.addFilters(filters);
        }

        SauceAPI.getInstance().getWithParams("order", params, new DelegatingCallback(pagination, callback));
    }

    public static void getOrder(int id, OrderHandler callback) {
        SauceAPI.getInstance().getWithParams("order/" + id, null, callback);
    }

    public static void submitOrderFeedback(Order order, int rating, String tags, String comments, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        // The tags string is sent under the key "type".
        params.add("type", tags);
        params.add("rating", rating);
        params.add("comment", comments);

        SauceAPI.getInstance().postJson("order/" + order.getId() + "/feedback", params, callback);
    }

    public static void updateOrderPaymentMethod(Order order, PaymentMethod paymentMethod, OrderHandler callback) {
        RequestParams params = new RequestParams();
        // A null payment method still sends the key, with a null value.
        params.add("paymentMethodId", (paymentMethod == null ? null : paymentMethod.getId()));

        SauceAPI.getInstance().putJson("order/" + order.getId() + "/method", params, callback);
    }
}
