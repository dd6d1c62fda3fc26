/*
 * Every test class runs through the Runner, which turns on installing content providers before the
 * application is set up. Class setup installs the device key store, starts a BackendServer and
 * writes its url into system properties, and stopBackend ends it after the class. Before each test
 * the build is made to look like a release phone. The helpers move time forward, sign in, post to
 * test routes, deliver push messages, start the services and activities the app asked for, and
 * search views by their text.
 */
package nz.co.skycity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.skycity.backend.BackendServer;
import nz.co.skycity.keystore.DeviceKeyStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app is pointed at it
 * (the settings are read when FPApplication starts), and the device is set up as a real phone.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    /** Robolectric's runner, with the manifest's content providers started before the application, as on a device. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // getTestEnvironment returns a plain Object, so setInstallContentProviders is looked
            // up by name; if it is missing, a NoSuchMethodException fails the test. It is set
            // before super.beforeTest, which goes on to prepare the application.
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    protected static BackendServer backend;

    /**
     * A fresh stand-in for each test class, on the port of the first one: the app keeps the addresses it was
     * given in process-wide objects, which Robolectric keeps from one test class to the next. The phone's key store
     * is installed first, as the device has it before the app starts.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        DeviceKeyStore.install();
        // Integer.getInteger reads the backend.port system property, and gives 0 when it is unset
        // or not a number, as for the first class.
        backend = BackendServer.start(Integer.getInteger("backend.port", 0));
        // Keeps only the port for the next class: a url ending in ":54321/" leaves "54321". A url
        // without the trailing slash would not match, so the whole url would be stored and the
        // next getInteger would give 0.
        System.setProperty("backend.port", backend.url().replaceAll(".*:(\\d+)/$", "$1"));
        // Every server setting the app reads points at this one backend, and all are set before
        // any test starts the application.
        System.setProperty("backend.url", backend.url());
        System.setProperty("payment.host", backend.url());
        System.setProperty("mobilekeys.server", backend.url());
        System.setProperty("pubnub.origin", backend.pubNubOrigin());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void realPhone() {
        // Runs before every test, so each one starts from a release-keys build with this model and
        // manufacturer.
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXS6EWH1:user/release-keys");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setManufacturer("samsung");
    }

    /** Runs the main looper and background work for a while, as time passes on the device. */
    protected static void idle(int seconds) {
        // idle(1) makes ten rounds, each advancing the main looper by 100 ms of virtual time and
        // sleeping 25 ms of real time so background threads can progress. That is about one second
        // of device time for a quarter second of waiting.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so the remaining sleeps throw at once and the
                // loop finishes without real waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs the seed user in through the app's own sign-in call and waits for its answer. */
    protected static void signIn() {
        // A one-slot array, because the anonymous handler can only write through an effectively
        // final local; it stays null until the handler runs.
        final Boolean[] result = new Boolean[1];
        com.evdelix.fastpass.location.AccountActions.signIn("alex@skycity.test", "Passw0rd!", new com.evdelix.fastpass.util.ResultHandler() {
            @Override
            public void onResult(boolean success, int code, String message, String details) {
                result[0] = success;
            }
        });
        // Waits up to fifty idle(1) calls and stops as soon as an answer arrives; if none came,
        // the assertion fails with null.
        for (int i = 0; i < 50 && result[0] == null; i++) idle(1);
        org.junit.Assert.assertEquals("signed in", Boolean.TRUE, result[0]);
    }

    /** A test/ route of the backend stand-in: what the venue or hotel does on its side (a POST of the JSON). */
    protected static String hook(String path, String json) throws Exception {
        // The path is appended directly to the url, so it should not start with a slash when the
        // url ends with one.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // getInputStream throws an IOException for an error status, so a failing route fails the
        // test; otherwise the response body is returned as text.
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A high-priority data message as Play services delivers it: the RECEIVE broadcast to the app's package; then
     * the messaging service that Firebase's receiver asks to start runs, while time passes.
     */
    protected void push(String event, String data) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each message gets an id built from nanoTime, so no two pushes share one; event is always
        // set.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", "1234567890").putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("google.delivered_priority", "high").putExtra("event", event);
        // When data is null the extra is left out entirely, not set empty.
        if (data != null) message.putExtra("data", data);
        // Of the services this broadcast asks for, only FCMService is started, over three rounds
        // of idle(1).
        app.sendOrderedBroadcast(message, null);
        runServices(3, "FCMService");
    }

    /** Running services by class: a later start goes to the same instance, as on a device. */
    /** The services the app has started, by class name. */
    protected final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> running = new java.util.HashMap<>();

    /** Starts the named services (simple class names) the app asked to start, while time passes; others stay unstarted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void runServices(int seconds, String... names) throws Exception {
        java.util.List<String> wanted = java.util.Arrays.asList(names);
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < seconds; round++) {
            Intent intent;
            // Drains the queue of started service intents. An intent for a class not in names is
            // taken off the queue and dropped, so a later call cannot start it.
            while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
                // An intent without a component becomes the string "null", which matches only if
                // "null" is passed.
                String name = String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName());
                // Compares the simple name, so "a.b.FCMService" matches "FCMService".
                if (!wanted.contains(name.substring(name.lastIndexOf('.') + 1))) continue;
                org.robolectric.android.controller.ServiceController controller = running.get(name);
                // One controller per class, created on the first start and kept in running, so
                // onCreate runs once and later intents reach the same service instance.
                if (controller == null) {
                    controller = Robolectric.buildService((Class) Class.forName(name), intent).create();
                    running.put(name, controller);
                }
                // Every start uses flags 0 and start id 1.
                controller.withIntent(intent).startCommand(0, 1);
            }
            // After each drain, one second passes, so work the service began can run and can start
            // further services for the next round.
            idle(1);
        }
    }

    /** Starts the activity that the app asked to start last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    protected static Activity startNext() throws ClassNotFoundException {
        // Takes one intent off the queue of started activities, so a second call sees the next
        // one.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views exist for find.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first visible view under root showing the text, or null. */
    protected static View find(View root, String text) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matches with contains, so searching for "Pay" also finds "Payment". The search is
        // depth-first in child order and returns the first match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
