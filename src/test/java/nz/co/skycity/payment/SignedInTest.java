/*
 * Base class for the payment tests: before each test it empties the shared banner queue and then
 * signs in. It also provides shows, which polls the activity's view tree for a visible text view
 * holding a given string resource.
 */
package nz.co.skycity.payment;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dropdown.DropdownCenter;


import org.junit.Before;

import nz.co.skycity.AppTest;

/** Signs the seed user (one saved card) in through the app's own sign-in call. */
public abstract class SignedInTest extends AppTest {

    @Before
    public void signedIn() {
        // Banners of an earlier test in this process would swallow an equal one (their timers ended with that test's looper).
        DropdownCenter.getQueue().clearAll();
        signIn();
    }

    /** Idles (at most the given seconds) until the activity's window shows a text view with this string resource. */
    protected static boolean shows(Activity activity, int text, int seconds) {
        // Checks once per idle round; with seconds of 0 the loop is skipped and only the final
        // check after it runs.
        for (int i = 0; i < seconds; i++) {
            if (holds(activity.getWindow().getDecorView(), activity.getString(text))) return true;
            idle(1);
        }
        return holds(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean holds(View view, String text) {
        // Hidden text views never match, so a message that has already been dismissed does not
        // count.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
