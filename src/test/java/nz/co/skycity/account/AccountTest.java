/*
 * Gives the account tests shared steps for driving screens: type fills an FPFormInput, tap clicks
 * a view, and the text helpers search the window's view tree depth-first. assertShows and
 * idleUntil poll the same way. They run at most 100 rounds; each round advances the main looper by
 * 100 ms and sleeps 10 ms of real time so that results from background threads can arrive. This
 * caps a wait at about ten seconds of device time.
 */
package nz.co.skycity.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.SessionHold;
import com.evdelix.fastpass.components.FPFormInput;

import nz.co.skycity.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared steps of the account tests: typing, tapping and reading the screen, and signing in as the app does. */
public abstract class AccountTest extends AppTest {

    /** Each test starts as a freshly started app: no tap lock left over from another test's screens. */
    @Before
    public void noTapLock() {
        // SessionHold is a single shared instance, so without this reset a lock from one test
        // would carry into the next test in the same JVM.
        SessionHold.INSTANCE.reset();
    }

    /**
     * Writes straight into the input's EditText without a keyboard; any text watchers on it still
     * run.
     */
    static void type(Activity activity, int inputId, String text) {
        ((FPFormInput) activity.findViewById(inputId)).getEditText().setText(text);
    }

    static void tap(Activity activity, int id) {
        // A missing id yields a NullPointerException here, which fails the test at that step.
        activity.findViewById(id).performClick();
        idle(1);
    }

    /** Asserts that a text view on the screen (content, dropdown messages, field errors) shows text. */
    static void assertShows(Activity activity, String text) {
        // Stops polling as soon as the text appears, so a quick screen costs a single round.
        for (int i = 0; i < 100 && !shows(activity.getWindow().getDecorView(), text); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the loop. The failure message lists every text and field error on
        // screen in tree order, to show what was there instead.
        if (!shows(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("\"" + text + "\" not shown; screen: " + texts(activity.getWindow().getDecorView()));
        }
    }

    private static String texts(View view) {
        // TextViews add [text] and TextInputLayouts add {error}; a null error prints as {null}.
        String own = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        if (view instanceof com.google.android.material.textfield.TextInputLayout) own += "{" + ((com.google.android.material.textfield.TextInputLayout) view).getError() + "}";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) own += texts(((ViewGroup) view).getChildAt(i));
        }
        return own;
    }

    /**
     * A TextView matches when its text contains the string, but a TextInputLayout matches only
     * when its error equals it exactly. Visibility is checked only on each ViewGroup before
     * descending, so children of a hidden group are never searched. The root and leaf views match
     * whatever their own visibility.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof com.google.android.material.textfield.TextInputLayout
                && text.equals(String.valueOf(((com.google.android.material.textfield.TextInputLayout) view).getError()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (view.getVisibility() == View.VISIBLE && shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the device until done holds (background HTTP included), for at most 10 seconds. */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        // Returns quietly when time runs out, so callers assert the condition themselves
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps the first text under root that reads text, as a finger does: its nearest tappable view takes it. */
    static boolean tapText(View root, String text) {
        // Needs the whole text to be equal, not just contained, and taps only the first match in
        // depth-first order.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            // Climbs the parents until one has a click listener. If none has one, the top view
            // reached is clicked, and then the method still returns true.
            View target = root;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
            idle(1);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

}
