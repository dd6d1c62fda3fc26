/*
 * Robolectric tests of orders in the main screen. Each test first has the backend's test hook
 * record a room-service order for the guest, then opens it from the main screen's order card or
 * from the history tab. They check the detail screen's items and total, that the detail shows new
 * lines added by the hook after a pause and resume, that a method picked in PaymentMethodActivity
 * is stored on the order, and that reorder fills the local Realm cart.
 */
package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evdelix.fastpass.components.OrderCardView;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.pastorders.PastOrdersFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.order.OrderActivity;

import android.content.Intent;

import com.evdelix.fastpass.screens.paymethod.PaymentMethodActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;
import nz.co.skycity.R;

/** The hotel's upcoming and past room-service orders, an order's detail, and a reorder. */
public class OrdersTest extends OrderingTest {

    /**
     * Posts to test/delivery one unit of item 2002 at location 20 with the given status. Returns
     * the new order's id, read from data.rows[0].id of the answer.
     */
    private long placedEarlier(String status) throws Exception {
        String answer = hook("test/delivery", "{\"email\":\"alex@skycity.test\",\"locationId\":20,\"status\":\"" + status + "\","
                + "\"items\":[{\"menuItemId\":2002,\"count\":1}]}");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** The room charge of an upcoming order is changed to the saved card. */
    @Test
    public void changesPaymentMethodOfOrder() throws Exception {
        long id = placedEarlier("OPEN");
        MainActivity main = menu();
        first(main.findViewById(R.id.mainContent), OrderCardView.class).performClick();
        idle(1);
        Activity order = startNext();
        idle(2);
        // Robolectric records started activities without launching them, so PaymentMethodActivity
        // is built here from the intent that Change started.
        tap(order.getWindow().getDecorView(), "Change");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity methods = Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup().get();
        idle(1);
        tap(methods.findViewById(R.id.paymethod_content), "My Visa");
        // The picker's result code and intent are delivered to the order screen as its activity
        // result, which is how the choice reaches it.
        Shadows.shadowOf(order).receiveResult(intent, Shadows.shadowOf(methods).getResultCode(),
                Shadows.shadowOf(methods).getResultIntent());
        idle(2);
        // 700 is the id of the saved card tapped in the picker.
        assertEquals(700, storedOrder(id).get("PYPaymentMethodId").getAsLong());
        assertTrue(!storedOrder(id).get("chargeToRoom").getAsBoolean());
    }

    @Test
    public void showsUpcomingOrderDetail() throws Exception {
        placedEarlier("OPEN");
        MainActivity main = menu();
        first(main.findViewById(R.id.mainContent), OrderCardView.class).performClick();
        idle(1);
        Activity order = startNext();
        assertTrue(order instanceof OrderActivity);
        idle(2);
        assertNotNull(find(order.getWindow().getDecorView(), "Beef Burger"));
        assertNotNull("the $29.00 burger and the $5.00 service charge", find(order.getWindow().getDecorView(), "$34.00"));
    }

    /** The hotel adds a burger twice to the order on screen; each return to the screen shows the new total. The order is then delivered. */
    @Test
    public void orderDetailShowsEachNewTotal() throws Exception {
        placedEarlier("OPEN");
        MainActivity main = menu();
        first(main.findViewById(R.id.mainContent), OrderCardView.class).performClick();
        idle(1);
        ActivityController<OrderActivity> detail = Robolectric.buildActivity(OrderActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle(2);
        // The order id is read from the extra on the detail intent; it is 0 if the extra is
        // absent.
        int id = detail.get().getIntent().getIntExtra("orderId", 0);
        // Each pass adds one $29.00 burger through the hook, so the $34.00 total becomes $63.00,
        // then $92.00.
        for (String total : new String[] {"$63.00", "$92.00"}) {
            hook("test/order/" + id, "{\"items\":[{\"menuItemId\":2002,\"count\":1}]}");
            // A pause and resume of the detail screen is what must bring the new total onto it.
            detail.pause().resume();
            idle(2);
            // A layout pass first, so rows for the added lines exist before their text is
            // searched.
            layout(detail.get().getWindow().getDecorView());
            assertNotNull("the summary's total " + total, find(detail.get().getWindow().getDecorView(), total));
        }
        hook("test/order/" + id, "{\"status\":\"COMPLETE\"}");
    }

    @Test
    public void reordersPastOrder() throws Exception {
        placedEarlier("COMPLETE");
        MainActivity main = menu();
        // The history tab lists past orders, and the COMPLETE status given above places this order
        // there.
        main.findViewById(R.id.snm_home_history).performClick();
        idle(2);
        assertTrue(shown(main, R.id.mainContent) instanceof PastOrdersFragment);
        tap(main.findViewById(R.id.mainContent), "Reorder");
        // Reorder fills the locally stored FPCart, and its first line must be the burger from the
        // past order.
        FPCart cart = Realm.getDefaultInstance().where(FPCart.class).findFirst();
        assertEquals("Beef Burger", cart.getItems().get(0).getMenuItem().getName());
    }
}
