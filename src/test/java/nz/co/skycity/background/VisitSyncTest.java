package nz.co.skycity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.util.ResultHandler;

import org.junit.Test;

/** B11: the visits sync makes the user's open tab the current visit, and drops it once the tab is closed. */
public class VisitSyncTest extends BackgroundTest {

    private static boolean sync() {
        final Boolean[] result = new Boolean[1];
        VisitSync.syncActiveVisits(new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String status, String message) {
                result[0] = success;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void openTabIsTheCurrentVisit() {
        signIn();
        String pos = backend.openTab("alex@skycity.test", 10).get("posReference").getAsString();
        assertTrue(sync());
        FPVisit visit = VisitSync.getCurrentVisit();
        assertEquals(pos, visit.U());
        assertEquals("The Grill", visit.getLocation().getName());
    }

    @Test
    public void closedTabIsNoLongerCurrent() {
        signIn();
        backend.openTab("alex@skycity.test", 10);
        assertTrue(sync());
        final Boolean[] paid = new Boolean[1];
        VisitSync.submitOrder(VisitSync.getCurrentVisit().getOrder(), 200, new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String status, String message) {
                paid[0] = success;
            }
        });
        idleUntil(() -> paid[0] != null);
        assertTrue(paid[0]);
        assertTrue(sync());
        assertNull(VisitSync.getCurrentVisit());
    }
}
