/*
 * Runs a service that lazily builds the keyless controller and its helpers, then routes each start
 * intent to the controller by its "action" extra. Four lazy properties build the BookingNotifier,
 * ToastLogger, GeofenceManager and KeylessStateManager on first access. Each initializer fetches
 * the others it needs, so the order of first use does not matter. The first start schedules the
 * KeylessJobService job, and every start, handled or not, leaves the controller created. As a
 * PermissionProvider it offers itself as the context but refuses to request permissions.
 */
package com.evdelix.fastpass.keyless;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.json.JsonObjectWrapper;
import app.permission.PermissionHelper;
import app.common.platform.service.BaseService;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.LocationRepository;
import com.evdelix.fastpass.location.logging.Logger;
import com.evdelix.fastpass.model.dao.RealmActiveKeyDao;
import com.evdelix.fastpass.notifications.BookingNotifier;
import com.evdelix.fastpass.util.BluetoothHelper;
import com.evdelix.fastpass.util.GeofenceManager;
import com.evdelix.fastpass.util.ResourceStringResolver;
import com.evdelix.fastpass.util.ToastLogger;

import io.realm.Realm;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AssaService extends BaseService implements PermissionHelper.PermissionProvider {

    private final KClass<AssaServiceWrapper> wrapperClass = Reflection.getOrCreateKotlinClass(AssaServiceWrapper.class);

    /**
     * Kotlin's default lazy computes each value once under a lock. The chain runs controller →
     * storage → logger → notifications, so the first getController() builds, in order, the
     * notifier, the logger, the geofence manager and then the controller, unless some were already
     * touched.
     */
    private final Lazy storage = LazyKt.lazy(new StorageInitializer());
    private final Lazy controller = LazyKt.lazy(new ControllerInitializer());
    private final Lazy logger = LazyKt.lazy(new LoggerInitializer());
    private final Lazy notifications = LazyKt.lazy(new NotificationsInitializer());

    private GeofenceManager getStorage() {
        return (GeofenceManager) storage.getValue();
    }

    private KeylessStateManager getController() {
        return (KeylessStateManager) controller.getValue();
    }

    private ToastLogger getLogger() {
        return (ToastLogger) logger.getValue();
    }

    private BookingNotifier getNotifications() {
        return (BookingNotifier) notifications.getValue();
    }

    /**
     * Gives the geofence manager the same lazily built toast logger the service uses, which in
     * turn forces the notifier to exist first.
     */
    final class StorageInitializer extends Lambda<GeofenceManager> implements Function0<GeofenceManager> {
        StorageInitializer() {
            super(0);
        }

        @Override
        public GeofenceManager invoke() {
            return new GeofenceManager(self(), getLogger());
        }
    }

    final class ControllerInitializer extends Lambda<KeylessStateManager> implements Function0<KeylessStateManager> {
        ControllerInitializer() {
            super(0);
        }

        @Override
        public KeylessStateManager invoke() {
            // App-wide collaborators come from AppContainer. Per-service helpers are built here
            // with this service as their Context. Storage, logger and notifications are the
            // service's own lazy instances, so the controller and the service share them.
            AppContainer container = AppContainer.INSTANCE;
            LocationRepository locationRepository = container.locationRepository();
            KeylessBookingService repository = container.repository();
            GeofenceManager storage = getStorage();
            BluetoothHelper bluetooth = new BluetoothHelper(self());
            PermissionHelper permissionHelper = new PermissionHelper(self());
            Logger logger = container.logger();
            JobCompleteSender jobCompleteSender = new JobCompleteSender(self());
            ToastLogger toastLogger = getLogger();
            // Realm.getDefaultInstance() opens a Realm for the calling thread, which here is
            // whichever thread first touches the controller.
            RealmActiveKeyDao passDao = new RealmActiveKeyDao(Realm.getDefaultInstance());
            BookingNotifier notifications = getNotifications();
            ResourceStringResolver stringResolver = new ResourceStringResolver(self());
            return new KeylessStateManager(
                    self(),
                    locationRepository,
                    repository,
                    storage,
                    bluetooth,
                    permissionHelper,
                    logger,
                    jobCompleteSender,
                    toastLogger,
                    passDao,
                    notifications,
                    stringResolver
            );
        }
    }

    final class LoggerInitializer extends Lambda<ToastLogger> implements Function0<ToastLogger> {
        LoggerInitializer() {
            super(0);
        }

        @Override
        public ToastLogger invoke() {
            return new ToastLogger(self(), getNotifications());
        }
    }

    final class NotificationsInitializer extends Lambda<BookingNotifier> implements Function0<BookingNotifier> {
        NotificationsInitializer() {
            super(0);
        }

        @Override
        public BookingNotifier invoke() {
            return new BookingNotifier(self(), null, 2, null);
        }
    }

    /**
     * Stays false until the first onStartCommand finishes. It picks the start or restart message
     * and gates both job scheduling and the "refresh" action.
     */
    private boolean started;

    public AssaService() {
        super();
    }

    /**
     * Lets the inner initializer classes pass the service itself as the Context.
     */
    public AssaService self() {
        return this;
    }

    @Override
    public KClass<AssaServiceWrapper> getWrapperClass() {
        return wrapperClass;
    }

    @Override
    public Context getContext() {

        return self();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        // Always throws IllegalStateException. Permission state reaches the controller only
        // through the "permission" action below.
        throw new IllegalStateException("We shouldnt be requesting permissions through this service");
    }

    @Override
    public int getRequestCode() {
        // Falls back to the interface helper's shared request code.
        return PermissionHelper.PermissionProvider.PermissionProviderHelper.getRequestCode(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the very first start schedules the background job; later starts just show the
        // restart message.
        if (started) {
            getLogger().showMessage("ASSA restarted");
        }
        else {
            getLogger().showMessage("ASSA started");
            KeylessJobService.companion.scheduleJob(this);
        }

        if(intent != null) {

            Bundle extras = intent.getExtras();

            if(extras != null) {

                boolean handled = true;

                // A missing "action" key yields "", which lands in the default branch and is
                // treated as unhandled.
                String action = extras.getString("action", "");

                if(action == null) handled = false;
                else switch (action) {

                    // On the very first start "refresh" is not run, because started is set only
                    // after dispatch. For example, an initial intent with action "refresh" sees
                    // started false, marks itself unhandled, and only creates the controller. When
                    // it does run, the location check is requested before booking locations are
                    // fetched.
                    case "refresh":

                        if(started) {

                            getStorage().requestLocationCheck();
                            getController().fetchBookingLocations();
                        }
                        else handled = false;

                        break;

                    case "permission":
                        // Bundle.getBoolean returns false when the key is absent, so a missing
                        // flag reads as no permissions.
                        getController().onPermissionsChanged(extras.getBoolean("hasPermissions"));
                        break;
                    case "bluetooth":
                        // A missing "active" extra reads as Bluetooth off.
                        getController().onBluetoothChanged(extras.getBoolean("active"));
                        break;
                    case "geofence":
                        // Geofence updates always reach the controller as true; the intent carries
                        // no value for it.
                        getController().onGeoUpdate(true);
                        break;
                    case "state":
                        getController().rescan();
                        break;
                    case "event":
                        // A missing "event-action" is sent as "", and missing "data" falls back to
                        // "{}", so the parser gets an empty JSON object instead of null.
                        getController().onPushEvent(
                                extras.getString("event-action", ""),
                                JsonObjectWrapper.parse(extras.getString("data", "{}"))
                        );
                        break;
                    default: handled = false;
                }

                // Unhandled actions, missing extras and null intents (for example a sticky
                // restart) still go through getController(), so every start leaves the controller
                // in place.
                if(!handled) {
                    // Unhandled action: only make sure the controller is created
                    getController();
                }
            }
            else {
                // No extras: only make sure the controller is created
                getController();
            }
        }
        else {
            // No intent: only make sure the controller is created
            getController();
        }

        // Set after dispatch so that the refresh check above sees the state from before this call.
        started = true;

        // The restart behaviour is whatever the base service returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
