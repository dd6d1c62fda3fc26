/*
 * Base for the background tests. Before each test it readies the phone: location and Bluetooth
 * permissions granted and the adapter on. It also wipes the keyless bookings, keys and devices,
 * plus any mobile keys endpoint an earlier test left. The helpers read notifications by id and let
 * time pass until a condition holds. addStay() drives the keyless booking calls to a checked-in
 * stay through one shared two-slot box, which each callback fills and await() drains. openApp()
 * and runServices() run the services the app asked to start under the given names.
 */
package nz.co.skycity.background;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.model.keyless.Booking;

import nz.co.skycity.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;

import kotlin.Unit;

import java.util.List;

/** Background jobs: the user signed in through the app's own sign-in; services run as Android runs what the app starts. */
@org.robolectric.annotation.Config(shadows = BeaconVisitTest.PhoneService.class)
public abstract class BackgroundTest extends AppTest {

    /** The phone as the keyless user has it: Bluetooth on, location allowed (the Bluetooth permissions are granted at install). */
    @org.junit.Before
    public void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application, so permission checks pass with no
        // prompt.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN);
        // Every test starts with the adapter enabled; BluetoothTest turns it off and on again
        // itself.
        Shadows.shadowOf(app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter()).setEnabled(true);
        // A fresh install: an empty database (the Realm stand-in keeps its data for the process) and no mobile keys endpoint left from an earlier test (the SDK keeps it for the process).
        io.realm.Realm.getDefaultInstance().executeTransaction(realm -> {
            AccountActions.registerRealmClasses(realm);
            realm.delete(Booking.class);
            realm.delete(com.evdelix.fastpass.model.keyless.ActiveKey.class);
            realm.delete(com.evdelix.fastpass.model.keyless.Device.class);
        });
        com.assaabloy.mobilekeys.api.MobileKeys keys = com.assaabloy.mobilekeys.api.MobileKeysApi.getInstance().getLorvoTor();
        // The endpoint is unregistered only when setup is complete. idle(1) lets the callback,
        // which does nothing either way, run before the test starts.
        if (keys.isEndpointSetupComplete()) {
            keys.unregisterEndpoint(new com.assaabloy.mobilekeys.api.MobileKeysCallback() {
                @Override
                public void handleLorvoTorTransactionCompleted() {
                }

                @Override
                public void handleLorvoTorTransactionFailed(com.assaabloy.mobilekeys.api.MobileKeysException e) {
                }
            });
            idle(1);
        }
    }

    /** The notification the app shows under this id, or null. */
    protected static android.app.Notification notification(int id) {
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        return Shadows.shadowOf(manager).getNotification(id);
    }

    /** Lets time pass (up to 30 s on the device) until the condition holds, as background HTTP completes. */
    protected static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Stops after 30 idle steps even if the condition never holds, so the test fails on its
        // next assertion instead of hanging.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) idle(1);
    }

    /** Forgets the service starts asked for so far (e.g. by the sign-in), so that a test sees only its own. */
    protected static void forgetStartedServices() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /**
     * Adds the seeded stay to this device and checks in, through the app's keyless calls as the stay screens join them:
     * find the booking (registering the device), ask for the check mail, follow its link, take the booking, check in.
     */
    protected Booking addStay() {
        // Each call below hands its answer to put(), and await() waits for it. The calls run
        // strictly in order because each needs the result of the one before: the booking, the
        // check token, then the checked booking.
        KeylessBookingService stays = AppContainer.INSTANCE.repository();
        // box[0] holds the callback's response and box[1] its value. await() clears box[0] so that
        // the next call's answer is seen as fresh.
        Object[] box = new Object[2];
        stays.findBooking("Alex Guest", "GRD-7788", (r, b) -> put(box, r, b));
        Booking found = (Booking) await(box)[1];
        // requestInvitation's callback puts its ready flag in the response slot, so await()[0] is
        // a Boolean here rather than a Response.
        stays.requestInvitation((ready, code, exists) -> put(box, ready, code));
        assertTrue("invitation code", (Boolean) await(box)[0]);
        stays.requestCheckToken(found.getBookingId(), true, "alex@skycity.test", (r, t) -> put(box, r, t));
        String checkToken = (String) await(box)[1];
        List<JsonObject> mail = backend.sentMail("alex@skycity.test");
        // The last mail sent to the address carries the token; following it on the backend
        // confirms the address before checkBooking.
        assertTrue(backend.followLink(mail.get(mail.size() - 1).get("token").getAsString()));
        stays.checkBooking(checkToken, (r, b) -> put(box, r, b));
        Booking booking = (Booking) await(box)[1];
        // checkIn gets null as its second argument and answers only a response, whose success is
        // required.
        stays.checkIn(booking, null, r -> put(box, r, null));
        assertTrue(((Response) await(box)[0]).isSuccess());
        return booking;
    }

    /**
     * Returns Unit so it can be the body of the Kotlin function-typed callbacks.
     */
    private static Unit put(Object[] box, Object response, Object value) {
        box[0] = response;
        box[1] = value;
        return Unit.INSTANCE;
    }

    private static Object[] await(Object[] box) {
        // Waits at most 100 idle steps. If no answer comes, box[0] stays null, the assertion below
        // lets null through, and the caller fails on the null result.
        for (int i = 0; i < 100 && box[0] == null; i++) idle(1);
        // The copy is taken before box[0] is cleared, so the returned result keeps the response.
        Object[] result = box.clone();
        box[0] = null;
        // Answers that are not a Response, such as the Boolean from requestInvitation, pass
        // unchecked. A Response must report success, and its string form becomes the failure
        // message.
        assertTrue(String.valueOf(result[0]), !(result[0] instanceof Response) || ((Response) result[0]).isSuccess());
        return result;
    }

    /** The user opens the app and leaves it: its foreground sync stores the venues, and the ranging the app then starts runs. */
    protected void openApp() throws Exception {
        // A plain Activity is set up and resumed, then paused and stopped, which brings the app to
        // the foreground and then sends it to the background.
        ActivityController<android.app.Activity> screen = Robolectric.buildActivity(android.app.Activity.class).setup();
        runServices(5, "SyncService", "RangingService");
        screen.pause().stop();
    }

    /** Runs the keyless services the app asked to start (and those they start), while time passes. */
    protected void runServices(int seconds) throws Exception {
        // Runs the keyless wrapper and the service it starts, under their class names.
        runServices(seconds, "AssaServiceWrapper", "AssaService");
    }
}
