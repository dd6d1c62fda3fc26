/*
 * Wires up the dropin SDK in one static call: createClient optionally registers a location tracker
 * on a session broadcast, schedules the periodic wake and starts beacon ranging with fixed limits.
 * It then registers endpoint aliases and returns an API client builder. The class is instantiated
 * only inside createClient, as that builder's debug listener, which switches every logger on or
 * off together.
 */
package dropin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.api.SauceAPI;
import app.api.session.EncryptedTokenStore;
import app.beacon.RangingBuilder;
import app.customer.CustomerModel;
import app.location.visit.LocationTracker;
import app.location.visit.PeriodicWakeReceiver;
import app.net.AliasRegistry;
import app.net.ApiClientBuilder;
import app.net.Logger;
import com.evdelix.androidble.util.BLELog;
import com.evdelix.androidble.util.LogChannel;
import com.evdelix.sauce.comm.SauceCommService;

public class DropinFactory implements ApiClientBuilder.DebugListener {

    private DropinFactory() {
        // factory cannot have instances
    }

    /**
     * set up the components the dropin SDK needs to operate
     * @param context the application context
     * @param bridge the bridge for ranging updates; may be null
     * @return the configured API client builder
     */
    public static ApiClientBuilder createClient(Context context,
                                                DropinBridge bridge) {
        final Context applicationContext = context.getApplicationContext();
        // Without a bridge no tracker is registered and the auth controller's session action is
        // left unchanged.
        if (bridge != null) {

            // setup location tracker
            final String action = "dropin_ranging";
            // The same string is handed to the auth controller and used as the receiver's filter;
            // the two must stay equal for the tracker to see that action's broadcasts.
            SauceAPI.getInstance().getAuthController().setSessionAction(action);
            BroadcastReceiver receiver = new LocationTracker(applicationContext, bridge);
            // Registered on the application context, so the receiver is not tied to any single
            // activity.
            applicationContext.registerReceiver(receiver, new IntentFilter(action));
        }

        // schedule the periodic wake-up
        PeriodicWakeReceiver.scheduleNextWake(applicationContext);

        // All ranging limits are set on the builder before start is called.
        RangingBuilder builder = RangingBuilder.create(applicationContext);
        builder.setForegroundDurations(2500,5000);
        builder.setBackgroundDurations(4000,10000);
        builder.setExitTimeoutMs(30000);
        builder.setMaxBeacons(1);
        builder.setRssiThreshold(-90);
        builder.start();

        // Pairs each standard user endpoint path with the dropin path given beside it.
        AliasRegistry.register("user/verify", "user/dropin-verify");
        AliasRegistry.register("user/profile", "user/extprofile");
        AliasRegistry.register("user/register", "user/dropin-register");
        // A fresh DropinFactory serves as the debug listener, which is the only use of the private
        // constructor.
        ApiClientBuilder apiBuilder = ApiClientBuilder.create(applicationContext, new DropinFactory());
        apiBuilder.addResponseHandler(new EncryptedTokenStore(applicationContext, true));
        apiBuilder.setMaxRequests(30);

        return apiBuilder;
    }

    /**
     * Subscribe to a command-channel for a specific customer
     * @param customer the customer, ignored when null
     * @param context the application context
     */
    public static void sendCommand(CustomerModel customer, Context context) {
        if (customer != null) {
            // The cast requires the customer to be an FPUser; any other CustomerModel throws
            // ClassCastException.
            SauceCommService.subscribe(((com.evdelix.fastpass.model.user.FPUser) customer).getUuid(), context);
        }
    }

    @Override
    public void onDebugChanged(boolean enable) {
        // Sets all five logging flags together, including beacon logging and file logging, so
        // debug output is all on or all off.
        Logger.enabled = enable;
        DebugLog.enabled = enable;
        BLELog.enabled = enable;
        app.core.indoor.Logger.enabled = enable;
        LogChannel.logToFile = enable;
    }
}
