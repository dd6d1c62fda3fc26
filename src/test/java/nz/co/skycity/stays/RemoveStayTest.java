/*
 * Drives the stays tab through one removal. With one added stay the pager holds two pages. A tap
 * on the remove button raises a confirmation dialog, whose REMOVE button is pressed by searching
 * the dialog's window for that text. The test then checks the count both at once and after the tab
 * is rebuilt.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import nz.co.skycity.R;

import org.junit.Test;

import java.util.ArrayList;

/** A stay is removed from the list after the user confirms, and stays removed when the list reloads. */
public class RemoveStayTest extends StaysTest {

    @Test
    public void removesStay() throws Exception {
        Activity main = openStay();
        ViewPager2 pager = main.findViewById(R.id.staysPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        click(main, R.id.stayRemove);
        // The confirmation is whichever DialogFragment the activity's fragment manager holds; if
        // none is shown, nothing is clicked and the count check below fails.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ArrayList<View> found = new ArrayList<>();
                ((DialogFragment) fragment).getDialog().getWindow().getDecorView().findViewsWithText(found, "REMOVE", View.FIND_VIEWS_WITH_TEXT);
                for (View view : found) {
                    // findViewsWithText matches any text that contains the word, ignoring case, so
                    // this exact, case-sensitive comparison keeps only the button labelled REMOVE.
                    if ("REMOVE".contentEquals(((android.widget.TextView) view).getText())) {
                        view.performClick();
                    }
                }
            }
        }
        idle(2);
        assertEquals(1, pager.getAdapter().getItemCount());
        homeAndBack(main);
        // homeAndBack builds the tab again, so the pager is looked up afresh rather than reused.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.staysPager)).getAdapter().getItemCount());
    }
}
