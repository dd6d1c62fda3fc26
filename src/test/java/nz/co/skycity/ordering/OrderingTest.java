package nz.co.skycity.ordering;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.location.AccountActions;
import android.content.DialogInterface;

import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;
import org.robolectric.shadows.ShadowDialog;
import nz.co.skycity.R;
import com.evdelix.fastpass.screens.splash.SplashScreen;
import com.evdelix.fastpass.util.ResultHandler;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(2);
        return mainController.get();
    }

    /** Home's Room Service tile with no venue chosen asks for one; with the hotel chosen it opens the hotel's menu. */
    protected MainActivity menu() throws Exception {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.mainContent), "Room Service");
        tap(main.findViewById(R.id.mainOverlay), "SkyCity Grand Hotel");
        tap(main.findViewById(R.id.mainContent), "Room Service");
        assertTrue(shown(main, R.id.mainContent) instanceof SnMHomeFragment);
        button(DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    /** Opens the item from the menu (Breakfast when on the menu's home), picks the options and adds it. */
    protected static android.app.Activity addToCart(MainActivity main, String item, String... options) throws Exception {
        if (shown(main, R.id.mainContent) instanceof SnMHomeFragment) tap(main.findViewById(R.id.mainContent), "Breakfast");
        tap(main.findViewById(R.id.mainContent), item);
        android.app.Activity screen = startNext();
        assertTrue(screen instanceof com.evdelix.fastpass.screens.snm.menuitem.SnMMenuItemActivity);
        idle(2);
        for (String option : options) tap(screen.findViewById(R.id.menu_item_list), option);
        screen.findViewById(R.id.menu_item_add).performClick();
        idle(1);
        return screen;
    }

    /** The app's stored cart, or null. */
    protected static com.evdelix.fastpass.model.cart.FPCart cart() {
        return io.realm.Realm.getDefaultInstance().where(com.evdelix.fastpass.model.cart.FPCart.class).findFirst();
    }

    /** Runs the device until the condition holds (requests to the stand-in take real time). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) idle(1);
        return condition.getAsBoolean();
    }

    /** Whether the screen shows the text within the time (status messages wait in a queue). */
    protected static boolean shows(android.app.Activity activity, String text, int seconds) {
        return waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, seconds);
    }

    /** Presses a button of the alert dialog on screen, if one is showing (the fee notice shows once). */
    protected static void button(int which) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.getButton(which).performClick();
        idle(2);
    }

    /** The main screen's lifecycle, to bring it back to the front after another screen. */
    protected ActivityController<MainActivity> mainController;

    /** Sends a test hook to the backend stand-in (e.g. test/tab), as its own routes describe; returns the answer. */
    protected static String hook(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The backend's stored order (as the app is sent it) with the id, or null. */
    protected static JsonObject storedOrder(long id) {
        for (JsonObject order : backend.orders()) if (order.get("id").getAsLong() == id) return order;
        return null;
    }

    /** Lays the list out as on screen and taps the row (or the view inside it) showing the text. */
    protected static void tap(View root, String text) {
        layout(root);
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(2);
    }

    /** Lays the view out as on a phone screen, so that lists bind their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** The first view of the type under root, or null. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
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
