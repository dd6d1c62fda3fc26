/*
 * Keeps keyless-entry state in step with bookings, locations, geofences, Bluetooth and
 * permissions, and decides whether the key manager should scan. External triggers reach it through
 * intents that the companion sends to a service. Work runs as a sync: determineBookingState
 * requests fetchBookingLocations, which reloads doors, fetches locations, registers geofences and
 * calls refreshAssaState, and every path ends in finishSync. The syncInProgress and syncPostponed
 * flags sit in the companion, so every instance shares them. A request that arrives during a sync
 * is either postponed and replayed from finishSync, or dropped.
 */
package com.evdelix.fastpass.keyless

import android.content.Context
import android.content.Intent
import android.os.Build
import app.api.json.JsonObjectWrapper
import app.permission.PermissionRequester
import com.evdelix.fastpass.OrderNotifier.KeylessEvent
import com.evdelix.fastpass.api.AppContainer
import com.evdelix.fastpass.location.KeylessBookingService
import com.evdelix.fastpass.location.LocationRepository
import com.evdelix.fastpass.location.logging.Logger
import com.evdelix.fastpass.model.FPLocation
import com.evdelix.fastpass.model.dao.ActiveKeyDao
import com.evdelix.fastpass.model.dao.BookingDAO
import com.evdelix.fastpass.model.dao.LocationDAO
import com.evdelix.fastpass.model.keyless.Booking
import com.evdelix.fastpass.notifications.NotificationScheduler
import com.evdelix.fastpass.screens.main.MainActivity
import com.evdelix.fastpass.util.GeofenceInfo
import com.evdelix.fastpass.util.GeofenceListener
import com.evdelix.fastpass.util.MessageSink
import com.evdelix.fastpass.util.StringResolver
import com.evdelix.fastpass.util.ToggleChangeListener
import nz.co.skycity.R

/**
 * Constructing an instance starts a sync at once through init; context is used only to build the
 * key manager.
 */
class KeylessStateManager(
    context: Context,
    private val locationService: LocationRepository,
    private val bookingService: KeylessBookingService,
    private val geofenceHelper: GeofenceListener,
    private val bluetoothHelper: ToggleChangeListener,
    private val permissionChecker: PermissionRequester,
    private val commService: Logger,
    private val jobController: JobCompleteNotifier,
    private val logger: MessageSink,
    private val activeKeyDao: ActiveKeyDao,
    private val notificationHelper: NotificationScheduler,
    private val stringProvider: StringResolver
) {
    companion object {

        /**
        Signals intent with bluetooth change
         */
        fun startWithBluetooth(context: Context, active: Boolean) {
            startServiceWith(context) {
                it.putExtra("action", "bluetooth")
                it.putExtra("active", active)
            }
        }

        /**
        Signals intent with geofence update
         */
        fun startWithGeofence(context: Context, inGeofence: Boolean) {
            startServiceWith(context) {
                it.putExtra("action", "geofence")
                it.putExtra("inGeofence", inGeofence)
            }
        }

        /**
        Signals intent with PushEvent data
         */
        fun startWithEvent(context: Context, action: String, data: JsonObjectWrapper) {
            startServiceWith(context) {
                it.putExtra("action", "event")
                it.putExtra("event-action", action)
                // The payload is put on the intent as its string form, not as the wrapper object.
                it.putExtra("data", data.toString())
            }
        }

        /**
        Starts service to retrieve refresh data
         */
        fun startRefresh(context: Context) {
            startServiceWith(context) {
                it.putExtra("action", "refresh")
            }
        }

        /**
        Starts service with a state request
         */
        fun startState(context: Context) {
            startServiceWith(context) {
                it.putExtra("action", "state")
            }
        }

        /**
        Signals intent with no additional information
         */
        fun startWithoutExtras(context: Context) {
            // No "action" extra is set, so the receiving service gets an intent without any of the
            // keys above.
            startServiceWith(context) {}
        }

        /**
         * Every intent targets AssaServiceWrapper; on Android O and later, startForegroundService
         * is used because background service starts are restricted there.
         */
        private fun startServiceWith(context: Context, action: (target: Intent) -> Unit) {
            val intent = Intent(context, AssaServiceWrapper::class.java)

            action(intent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * These flags are shared by every instance in the process: syncInProgress blocks a new
         * sync, and syncPostponed asks finishSync to run one more full sync.
         */
        private var syncInProgress = false
        private var syncPostponed = false
    }

    /**
     * Set while a key listener is waiting, so repeated refreshAssaState calls do not add a second
     * listener.
     */
    private var registrationPending = false

    private val assaKeyManager: KeyManager = KeylessManager(context, AppContainer.INSTANCE.tokenManager())
    private val bookingDao = bookingService.getBookingDao()
    private val locationDao = locationService.getLocationDAO()

    /**
     * Property initializers run in declaration order before this block, so bookingDao and
     * locationDao already exist when the first sync reads them.
     */
    init {
        determineBookingState()
    }

    private fun registerGeofences(filteredLocations: List<FPLocation>) {
        logger.showMessage("Registering Geo Fences")

        geofenceHelper.onGeofencesUpdated(filteredLocations.map {
            // Each fence is keyed by the location's f() value as a string, and every fence uses
            // the same radius value, 500f.
            GeofenceInfo(it.f().toString(), it.latitude, it.longitude, 500f)
        })
    }

    private fun notifyAllBookings() {
        for (booking in bookingDao.getAll()) {
            notificationHelper.notifyKeysChanged(booking, activeKeyDao.getGuestKeys(booking))
            notificationHelper.scheduleBookingAlarms(booking)
        }
    }

    private fun updateScanning() {
        logger.showMessage("Scanning State")
        // The first failing check wins and later ones are not evaluated; for example, connected
        // and scanning but with no keyless-enabled booking gives "No bookings". Any non-null
        // reason leads to stopScanning.
        val error = when {
            !assaKeyManager.isConnected() -> "ASSA SDK Error"
            !assaKeyManager.isScanning() -> "Device not registered"
            !hasAnyActiveBooking(bookingDao.getAll()) -> "No bookings"
            !hasActiveKey(assaKeyManager.getKeys()) -> "No keys"
            !bluetoothHelper.isEnabled() -> "Bluetooth disabled"
            !permissionChecker.hasPermissions(PermissionRequester.CONSTANTS.permissions) -> "No location permissions"
            !isDebugChecksPassing() -> "Debug checks failed"
            else -> null
        }

        error?.let(logger::showMessage)

        if (error == null) {
            logger.showMessage("Start scanning")
            assaKeyManager.startScanning()
        } else {
            logger.showMessage("Stop scanning")
            assaKeyManager.stopScanning()
        }
    }

    fun fetchBookingLocations() {
        bookingService.reloadDoors {
            // After a failed door reload, locations are not fetched and geofences are not
            // re-registered; the sync goes straight to the key-manager refresh.
            if (it.isFailed()) {
                refreshAssaState()
            } else {
                locationService.fetchLocations {
                    // Despite the name, this holds every booking; the keyless-enabled test is
                    // applied inside the filter.
                    val activeLocations = bookingDao.getAll()
                    val locations = locationDao.getAll()
                    // Keeps a location only if at least one keyless-enabled booking has the same
                    // location id and both of the location's coordinates (latitude, longitude)
                    // are nonzero. A location at latitude or longitude 0.0 is never fenced.
                    val filteredLocations = locations.filter { location ->
                        activeLocations.any {
                            it.locationId == location.f()
                                    && it.isKeylessEnabled
                                    && location.latitude != 0.0
                                    && location.longitude != 0.0
                        }
                    }

                    // This runs even when nothing passes the filter, in which case an empty list
                    // is passed on.
                    registerGeofences(filteredLocations)
                    refreshAssaState()
                }
            }
        }
    }

    /**
     * Every sync path ends here.
     */
    private fun finishSync() {
        updateScanning()

        logger.onStateChanged(geofenceHelper.isMonitoring())
        // The flag is cleared before the postponed check so that the requestSync inside
        // determineBookingState is not rejected by the flag it set itself.
        syncInProgress = false

        if (syncPostponed) {
            syncPostponed = false

            determineBookingState()
        } else {
            // send is only reached when no postponed sync is about to start.
            jobController.send()
        }
    }

    private fun requestSync(syncFunc: () -> Unit) = runSync(true, syncFunc)

    /**
     * If a sync is running, a postponing caller sets one boolean flag, so several postponed
     * requests collapse into a single replay, and that replay is always a full
     * determineBookingState. Non-postponing callers, such as the Bluetooth, geofence and
     * permission handlers, are simply dropped.
     */
    private fun runSync(postpone: Boolean, syncFunc: () -> Unit) {
        if (syncInProgress) {
            if (postpone) {
                logger.showMessage("Sync in progress, postponing")
                syncPostponed = true
            } else {
                logger.showMessage("Ignoring request")
            }

            return
        }

        // The flag is set before syncFunc runs, so calls made while it is running see a sync in
        // progress.
        syncInProgress = true

        syncFunc()
    }

    /**
    Additional debug checks, currently always passes
     */
    private fun isDebugChecksPassing() = true

    /**
     * The bounds are strict: a key whose beginDate equals the current millisecond does not count
     * yet. An empty list gives false.
     */
    private fun hasActiveKey(keys: List<MobileKeyInfo>): Boolean {
        val time = System.currentTimeMillis()

        return keys.any {
            it.beginDate.time < time && it.endDate.time > time && it.state == KeyState.ACTIVE
        }
    }

    private fun hasAnyActiveBooking(bookings: List<Booking>) = bookings.any { it.isKeylessEnabled }

    /**
    Restarts sync process, starting from refreshing data
     */
    fun determineBookingState() {
        logger.showMessage("Determine booking state")

        requestSync(::fetchBookingLocations)
    }

    /**
     * Re-evaluates the scanning state after a bluetooth change, unless a sync is already running
     */
    fun onBluetoothChanged(newState: Boolean) {
        logger.showMessage("Bluetooth update")

        // This skips the data refresh and only re-evaluates scanning and reports monitoring state
        // through finishSync.
        runSync(false, ::finishSync)
    }

    fun onGeoUpdate(newState: Boolean) {
        logger.showMessage("Geo Update")

        runSync(false, ::finishSync)
    }

    /**
    Handles a push notification event concerning keys or shared bookings
     */
    fun onPushEvent(action: String, data: JsonObjectWrapper) {
        val event = KeylessEvent.fromString(action)

        when {
            event == KeylessEvent.KEYS_UPDATED -> {
                // uppercase makes the status match case-insensitive; statuses other than ISSUING
                // and REVOKING are ignored.
                when (data.getString("status").uppercase()) {
                    "ISSUING", "REVOKING" -> {
                        logger.showMessage("PN Event")

                        // Key changes need no location reload, so only the key-manager state is
                        // refreshed.
                        requestSync(::refreshAssaState)
                    }
                }
            }
            event == KeylessEvent.SHARE_RESULT -> {
                // This local value shadows the action parameter; it is the share action from the
                // payload.
                val action = data.getString("action")

                if (action.equals("REVOKE", true)) {
                    // The booking is deleted before the sync is requested, so the next location
                    // filter no longer finds it.
                    bookingDao.transaction {
                        it.deleteById(data.getString("bookingId"))
                    }

                    val intent = notificationHelper.createIntent(MainActivity::class).apply {
                        putExtra("STAYS_DEEPLINK", true)
                    }

                    notificationHelper.showResourceNotification(
                        R.string.share_shared_key,
                        R.string.share_shared_key_removed,
                        intent
                    )

                    requestSync(::fetchBookingLocations)
                }
            }
        }
    }

    /**
    Re-evaluates the scanning state after a permission change, unless a sync is already running
     */
    fun onPermissionsChanged(newState: Boolean) {
        logger.showMessage("Permissions update")

        runSync(false, ::finishSync)
    }

    /**
     * This calls updateScanning directly, without the sync guard, and never reaches finishSync or
     * the job notifier.
     */
    fun rescan() = updateScanning()

    /**
     * When connected with a non-empty device name but not scanning, a key listener is added and
     * finishSync waits for its callback, so syncInProgress stays true until then. If a listener is
     * already pending, the sync ends now. When scanning, the session is registered and finishSync
     * waits for the connection callback. Otherwise the sync ends at once.
     */
    private fun refreshAssaState() {
        logger.showMessage("Refresh ASSA state")

        if (assaKeyManager.isConnected() && assaKeyManager.getDeviceName().isNotEmpty()) {
            if (!assaKeyManager.isScanning()) {
                if (!registrationPending) {
                    registrationPending = true
                    assaKeyManager.addKeyListener { _, _ ->
                        registrationPending = false

                        registerAs(assaKeyManager.getSessionId())
                        finishSync()
                    }
                } else {
                    finishSync()
                }
            } else {
                // Registration happens immediately, and bookings are notified only once the
                // connection listener fires.
                registerAs(assaKeyManager.getSessionId())
                assaKeyManager.addConnectionListener { _, _ ->
                    notifyAllBookings()

                    finishSync()
                }
            }
        } else {
            finishSync()
        }
    }

    private fun registerAs(sessionId: String) {
        logger.showMessage("Registering as $sessionId")

        // The session id is passed to commService, not to the message logger used elsewhere.
        commService.log(sessionId)
    }
}
