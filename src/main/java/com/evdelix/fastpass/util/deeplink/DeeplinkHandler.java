/*
 * Turns an incoming URI into a launch of MainActivity, and later interprets that launch. onCreate
 * accepts only intents that have data and use the custom scheme or https. It picks an action by
 * searching the whole URI string for a keyword, queues any token in DeeplinkQueue, then finishes
 * itself and starts MainActivity through createIntent with a deeplinkType extra. MainActivity
 * hands its intent to Companion.handleDeeplink, which reads the action back. Unless the intent has
 * hasShownSplash set, most actions are first redirected through SplashScreen; once that flag is
 * present, the action itself is carried out.
 */
package com.evdelix.fastpass.util.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.log.Logger;
import app.util.IntentExtrasKt;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.dnd.active.tip.TipCheckoutFragment;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.splash.SplashScreen;

import kotlin.text.StringsKt;

/**
 * Handles deeplinks opened through the app's URI scheme or https links
 * and relaunches MainActivity with the matching action.
 * <p>
 * URI Paths can be added here for deeplinks to share common scheme but perform different actions.
 */
public final class DeeplinkHandler extends BaseActivity {

    /**
     * Static holder, so callers reach createIntent and handleDeeplink without an instance of the
     * activity.
     */
    public static final Companion Companion = new Companion();

    /**
     * The constant's name is what travels in the deeplinkType extra and is parsed back with
     * valueOf, so renaming a constant changes which intents resolve to it.
     */
    public enum DeeplinkActions {
        None,
        ShowHome,
        SessionLink,
        Register,
        FeedbackForOrder,
        TabTipAndPay,
        ViewOrder,
        MyStays("STAYS_DEEPLINK");

        public static final Companion Companion = new Companion();

        private final String deeplinkKey;
        /**
         * Null for every action except MyStays, the only constant given a key; for MyStays it
         * holds a single boolean true under that key.
         */
        private final Bundle extras;

        DeeplinkActions() {
            this("");
        }

        DeeplinkActions(String deeplinkKey) {
            this.deeplinkKey = deeplinkKey;
            // Only actions with a key carry a flag bundle
            Bundle bundle = null;
            if (!StringsKt.isBlank(deeplinkKey)) {
                bundle = new Bundle();
                bundle.putBoolean(deeplinkKey, true);
            }
            extras = bundle;
        }

        public final Bundle getExtras() {
            return extras;
        }

        public static final class Companion {
            private Companion() {}

            /**
             * Reads the action stored under "deeplinkType", falling back to None
             */
            public final DeeplinkActions deeplinkType(Bundle bundle) {
                DeeplinkActions type;
                try {
                    // valueOf throws on a null name (missing extra or null bundle) and on any
                    // unknown name; both land in the catch, so a bad value reads as None instead
                    // of crashing.
                    type = DeeplinkActions.valueOf(bundle.getString("deeplinkType"));
                } catch (Exception ignore) {
                    type = DeeplinkActions.None;
                }
                return type;
            }
        }
    }

    /**
     * Static shortcut to Companion.createIntent.
     */
    public static final Intent createIntent(Context context, DeeplinkActions type) {
        return Companion.createIntent(context, type);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Starts SplashScreen with no animation, finishes the MainActivity and returns true so
         * handleDeeplink can report that the caller is going away. With restoreExtras the original
         * extras, deeplinkType included, ride along on the splash intent; without it the splash
         * starts bare.
         */
        private boolean launchSplash(MainActivity activity, Intent intent, boolean restoreExtras) {
            Intent splashIntent = new Intent(activity, SplashScreen.class);
            if (restoreExtras) {
                Bundle extras = intent.getExtras();
                splashIntent.putExtras(extras == null ? new Bundle() : extras);
            }
            activity.startActivity(splashIntent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
            return true;
        }

        /**
         * Use the intent to determine if a valid deeplink was used to use the app
         */
        public final boolean handleDeeplink(MainActivity caller, Intent intent) {
            // Returns true only when launchSplash ran and the caller was finished; false means the
            // caller stays, and any in-place action has already been started.
            if (intent == null) return false;
            if (caller == null) return false;
            if (intent.getExtras() == null) return false;

            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            DeeplinkActions type = DeeplinkActions.Companion.deeplinkType(extras);

            // Absent on the first arrival, so the first pass of most actions diverts to the splash
            // screen.
            boolean didAlreadyShowSplash = intent.getBooleanExtra("hasShownSplash", false);

            switch (type) {
                case Register:
                    if (!didAlreadyShowSplash) {
                        Logger.debug("Forcing Splash Screen");
                        return launchSplash(caller, intent, true);
                    }
                    LoginSignupActivity.launchEmailVerification(
                            IntentExtrasKt.getStringExtraOrDefault(intent, "email", "").replace(' ', '+'), caller);
                    return false;
                case MyStays:
                    // No screen is opened here; the request queued by onCreate stays in
                    // DeeplinkQueue.
                    return false;
                case ViewOrder: {
                    if (!didAlreadyShowSplash) {
                        Logger.debug("Forcing Splash Screen");
                        return launchSplash(caller, intent, true);
                    }
                    // Looks the order up from the extras carried through the splash; if none
                    // matches, nothing is shown.
                    FPOrder order = FPOrder.findByBundle(intent.getExtras());
                    if (order != null) {
                        OrderActivity.launch(order, caller);
                    }
                    return false;
                }
                case ShowHome:
                case FeedbackForOrder:
                    if (!didAlreadyShowSplash) {
                        Logger.debug("Forcing Splash Screen");
                        // Unlike the other splash redirects, the original extras are not passed on
                        // here.
                        return launchSplash(caller, intent, false);
                    }
                    return false;
                case TabTipAndPay: {
                    if (!didAlreadyShowSplash) {
                        Logger.debug("Forcing Splash Screen");
                        return launchSplash(caller, intent, true);
                    }
                    FPOrder order = FPOrder.findByBundle(intent.getExtras());
                    if (order != null) {
                        // Shows the tip checkout in the activity's overlay container after a 1000
                        // ms delay.
                        TipCheckoutFragment.showDelayed(1000L, order, caller, caller.getOverlayId());
                    }
                    return false;
                }
                case SessionLink:
                    Logger.debug("Handling Session Deeplink");
                    // Always routed to the splash without extras, even when hasShownSplash is
                    // already set.
                    return launchSplash(caller, intent, false);
                case None:
                    return false;
            }
            return false;
        }

        /**
         * Creates an Intent that launches MainActivity with the given deeplink action
         */
        public final Intent createIntent(Context context, DeeplinkActions type) {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops anything
            // above it; NEW_TASK lets a non-activity context start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // Stored as the enum name, which DeeplinkActions.Companion.deeplinkType parses back
            // with valueOf.
            intent.putExtra("deeplinkType", type.toString()); // Pass this to allow set of the appropriate action
            // Gives the intent the same action and category as a launcher start.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            return intent;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do this to disable our transition to our own activity
        overridePendingTransition(0, 0);

        // Relaunch into the correct activity
        Intent intent = getIntent();
        // The URI is searched as one string, so a keyword in the host, path or query all match,
        // and the first keyword checked wins, e.g. a URI holding both email_verify and
        // accept_share becomes Register.
        if (intent != null
                && ("skycity".equals(intent.getScheme()) || "https".equals(intent.getScheme()))
                && intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri == null) return;
            String query = uri.toString();

            if (query.contains("email_verify")) {
                Bundle bundle = new Bundle();
                bundle.putString("email", uri.getQueryParameter("email"));
                startWithAction(DeeplinkActions.Register, bundle);
            } else if (query.contains("booking_verify")) {
                String token = uri.getQueryParameter("token");
                // A missing token is queued as ERR rather than null, and MyStays still opens.
                DeeplinkQueue.instance.add(new DeeplinkQueue.DeeplinkRequest.BookingVerifyRequest(token != null ? token : "ERR"));
                startWithAction(DeeplinkActions.MyStays, DeeplinkActions.MyStays.getExtras());
            } else if (query.contains("accept_share")) {
                String uuid = uri.getQueryParameter("uuid");
                DeeplinkQueue.instance.add(new DeeplinkQueue.DeeplinkRequest.AcceptShareRequest(uuid != null ? uuid : "ERR"));
                startWithAction(DeeplinkActions.MyStays, DeeplinkActions.MyStays.getExtras());
            }
        }
    }

    /**
     * Finishes this activity before starting MainActivity. Extras are added after createIntent has
     * set deeplinkType, so Register carries its email and MyStays its flag bundle.
     */
    private void startWithAction(DeeplinkActions action, Bundle extras) {
        finish();

        Intent intent = Companion.createIntent(this, action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);

        // Do this to disable our transition to our own activity
        overridePendingTransition(0, 0);
    }
}
