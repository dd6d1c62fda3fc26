/*
 * Robolectric tests of the open tab. mainWithTab has the backend's test hook open a tab of two
 * glasses of item 2100 at location 10, keeps its id in tabId, and signs in. openTab then reaches
 * the tab through Eat & Drink by its TAB- label, so mainWithTab must run first. The tests check
 * lines and totals, that the timed refresh picks up added glasses, and that checkout with a tip
 * pays the tab, asks for a rating and lists the tab in history.
 */
package nz.co.skycity.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.screens.dnd.active.CurrentTabActivity;
import com.evdelix.fastpass.screens.feedback.FeedbackFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import nz.co.skycity.R;

/** The open tab (opened by the venue, i.e. the backend hook) is shown, paid with a tip and rated, then listed in past tabs. */
public class TabTest extends OrderingTest {

    /**
     * Id of the tab opened by mainWithTab. It forms the TAB- label and is used for the hook and
     * the stored-order lookups.
     */
    private long tabId;

    /** The venue opens a tab with two glasses; the user opens it from Eat & Drink. */
    private Activity openTab(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.mainContent), "Eat & Drink");
        tap(main.findViewById(R.id.mainContent), "TAB-" + tabId);
        Activity tab = startNext();
        assertTrue(tab instanceof CurrentTabActivity);
        idle(2);
        return tab;
    }

    private MainActivity mainWithTab() throws Exception {
        String answer = hook("test/tab", "{\"email\":\"alex@skycity.test\",\"locationId\":10,"
                + "\"items\":[{\"menuItemId\":2100,\"count\":2}]}");
        // The tab's id is data.rows[0].id of the hook's answer.
        tabId = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsLong();
        return signedInMain();
    }

    @Test
    public void showsOpenTab() throws Exception {
        Activity tab = openTab(mainWithTab());
        LineItemCell line = first(tab.findViewById(R.id.current_tab_content), LineItemCell.class);
        assertNotNull(find(line, "2x Pinot Noir"));
        // Two glasses at $18.00 each make the line's $36.00.
        assertNotNull("the line's price, not its count", find(line, "$36.00"));
        assertNotNull(find(tab.findViewById(R.id.current_tab_checkout), "36"));
    }

    /** The venue adds a glass twice while the tab is open; each timed refresh shows the new total. The venue then closes the tab. */
    @Test
    public void openTabShowsEachNewTotal() throws Exception {
        Activity tab = openTab(mainWithTab());
        // Each pass adds one $18.00 glass, so the $36.00 tab becomes $54.00, then $72.00.
        for (String total : new String[] {"$54.00", "$72.00"}) {
            hook("test/order/" + tabId, "{\"items\":[{\"menuItemId\":2100,\"count\":1}]}");
            // Enough idling for the tab screen's timed refresh to run again before the total is
            // checked.
            idle(21);
            layout(tab.findViewById(R.id.current_tab_content));
            assertNotNull("the summary's total " + total, find(tab.findViewById(R.id.current_tab_content), total));
        }
        hook("test/order/" + tabId, "{\"status\":\"PAID\"}");
    }

    @Test
    public void paysTabWithTipThenRatesIt() throws Exception {
        MainActivity main = mainWithTab();
        Activity tab = openTab(main);
        tap(tab.findViewById(R.id.current_tab_checkout), "");
        // Tip slider set to 40. The stored tip checked below is 360 cents, ten per cent of the
        // 3600-cent tab.
        first(tab.findViewById(android.R.id.content), SeekBar.class).setProgress(40);
        tap(tab.findViewById(android.R.id.content), "Add tip of");
        JsonObject order = storedOrder(tabId);
        assertEquals("PAID", order.get("status").getAsString());
        assertEquals(360, order.get("tipAmount").getAsLong());
        assertTrue(tab.isFinishing());
        // The rating prompt is expected on the main screen once it resumes after the tab has
        // closed.
        mainController.pause().resume();
        idle(3);
        FeedbackFragment feedback = (FeedbackFragment) main.getSupportFragmentManager().findFragmentByTag("feedback");
        ViewGroup stars = feedback.getView().findViewById(R.id.feedback_stars);
        // Child 4 is the fifth star, which gives a five-star rating.
        stars.getChildAt(4).performClick();
        feedback.getView().findViewById(R.id.feedback_done).performClick();
        idle(2);
        assertTrue(storedOrder(tabId).get("feedbackSent").getAsBoolean());
        main.findViewById(R.id.dnd_home_history).performClick();
        idle(2);
        // History now lists the closed tab by its TAB- label.
        assertNotNull(find(main.findViewById(R.id.mainContent), "TAB-" + tabId));
    }
}
