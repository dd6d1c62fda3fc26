/*
 * Follows one tab through VisitSync. The backend opens it, and an order-opened push carrying its
 * id makes it the current visit; that visit's U() must equal the tab's posReference and its
 * location must be The Grill. A hook then sets the order CLOSED, and an order-closed push with the
 * same payload clears the current visit.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPVisit;

import org.junit.Test;

/** A tab the venue opens reaches the phone as a push; the visits sync makes it the current visit, and drops it once the venue closes it. */
public class VisitSyncTest extends BackgroundTest {

    @Test
    public void openTabIsTheCurrentVisitUntilClosed() throws Exception {
        signIn();
        com.google.gson.JsonObject tab = backend.openTab("alex@skycity.test", 10);
        String order = "{\"orderId\":" + tab.get("id").getAsInt() + "}";
        push("order-opened", order);
        idleUntil(() -> VisitSync.getCurrentVisit() != null);
        FPVisit visit = VisitSync.getCurrentVisit();
        assertEquals(tab.get("posReference").getAsString(), visit.U());
        assertEquals("The Grill", visit.getLocation().getName());

        hook("test/order/" + tab.get("id").getAsInt(), "{\"status\":\"CLOSED\"}");
        push("order-closed", order);
        idleUntil(() -> VisitSync.getCurrentVisit() == null);
        assertNull(VisitSync.getCurrentVisit());
    }
}
