package nz.co.skycity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdelix.fastpass.location.AccountActions;
import com.google.android.material.textfield.TextInputLayout;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.util.ResultHandler;

import app.util.SessionHold;
import nz.co.skycity.AppTest;

import org.junit.Before;

import org.robolectric.Robolectric;

/** Base of the main-shell jobs: alex@skycity.test signs in through the app's own sign-in, then the app opens. */
public abstract class SignedInTest extends AppTest {

    /** Each test is a fresh start of the app: no hold left on the screens' actions by an earlier test in this JVM. */
    @Before
    public void freshHold() {
        SessionHold.INSTANCE.reset();
    }

    protected static void signIn() {
        final String[] result = new String[1];
        AccountActions.signIn("alex@skycity.test", "Passw0rd!", new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String message, String details) {
                result[0] = success ? "ok" : message + " " + details;
            }
        });
        for (int i = 0; i < 20 && result[0] == null; i++) idle(1);
        assertEquals("ok", result[0]);
    }

    /** Signs in, then opens the app from its launcher screen to the main screen. */
    protected static MainActivity signedInMain() throws Exception {
        signIn();
        return openMain();
    }

    /** Opens the app from its launcher screen to the main screen. */
    protected static MainActivity openMain() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(3);
        MainActivity main = (MainActivity) startNext();
        idle(2);
        return main;
    }

    /** Lays the views out as on screen and taps the one showing the text (or its nearest clickable parent). */
    protected static void tap(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(2);
    }

    /** The first fragment of the type under the manager (children included), or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The error that a form input (FPFormInput) shows, or null. */
    protected static CharSequence error(View input) {
        if (input instanceof TextInputLayout) return ((TextInputLayout) input).getError();
        if (input instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) input).getChildCount(); i++) {
                CharSequence e = error(((ViewGroup) input).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The first view under root (root included) that reacts to a tap, or null. */
    protected static View clickable(View root) {
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
