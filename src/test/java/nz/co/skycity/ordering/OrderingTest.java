package nz.co.skycity.ordering;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.util.ResultHandler;

import org.robolectric.Robolectric;

import nz.co.skycity.AppTest;

/** Ordering tests start from the main screen with the seed user signed in through the app's own sign-in. */
public abstract class OrderingTest extends AppTest {

    /** Signs alex in as the sign-in screen does, then opens the app from its launcher screen. */
    protected MainActivity signedInMain() throws Exception {
        final String[] result = new String[1];
        AccountActions.signIn("alex@skycity.test", "Passw0rd!", new ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String message, String details) {
                result[0] = success ? "ok" : message + " " + details;
            }
        });
        for (int i = 0; i < 20 && result[0] == null; i++) idle(1);
        assertTrue(String.valueOf(result[0]), "ok".equals(result[0]));
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(3);
        MainActivity main = (MainActivity) startNext();
        idle(2);
        return main;
    }

    /** Lays the list out as on screen and taps the row (or the view inside it) showing the text. */
    protected static void tap(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(2);
    }

    /** The first visible view under root showing the text, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragment shown last in the activity's container. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(FragmentActivity activity, int containerId) {
        idle(1);
        return (T) activity.getSupportFragmentManager().findFragmentById(containerId);
    }
}
