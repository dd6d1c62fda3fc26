/*
 * Sets up the whole app when the process starts. In order, it brings up logging, colours and
 * fonts, the Realm database, the network client, push-token registration, notification channels
 * and the app container, then registers broadcast receivers and starts the SauceCommService. The
 * Realm default configuration is set before push registration because the token callback opens the
 * default Realm. The foreground and background callbacks drive syncing and keyless refresh. The
 * companion helpers reach the shared analytics tracker and calendar from any Context, and build
 * fresh ones when the application context is not an FPApplication.
 */
package com.evdelix.fastpass

import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import app.util.AppInitializer
import app.util.ForegroundListener
import app.log.Logger
import dropin.sdk.DropinFactory
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.evdelix.androidble.util.LogChannel
import com.evdelix.fastpass.location.AnalyticsTracker
import com.evdelix.fastpass.api.AppContainer
import com.evdelix.fastpass.keyless.KeylessStateManager
import com.evdelix.fastpass.keyless.ReaderTapTrigger
import com.evdelix.fastpass.manager.sync.SyncService
import com.evdelix.fastpass.model.FPRealmMigration
import com.evdelix.fastpass.model.controller.FPDataController
import com.evdelix.fastpass.model.user.FPUser
import com.evdelix.fastpass.util.BluetoothStateReceiver
import com.evdelix.fastpass.util.ColorPalette
import com.evdelix.fastpass.util.FontRegistry
import com.evdelix.fastpass.util.RealmUtils.isValid
import com.evdelix.sauce.comm.SauceCommService
import app.api.ErrorCode
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.realm.RealmConfiguration
import io.realm.Realm
import java.util.Calendar
import java.util.GregorianCalendar
import nz.co.skycity.R

/**
 * Application class for the FastPass Android app.
 *
 * Application class used to initialise libraries etc.
 *
 */
class FPApplication : androidx.multidex.MultiDexApplication(), ForegroundListener {

    /**
     * One Calendar is shared by the whole app and getCalendarFrom hands out this same object, so
     * any change one caller makes to it is seen by every other caller.
     */
    val calendar: Calendar = GregorianCalendar.getInstance()

    var stateHolder: BannerHost? = null

    /**
     * Built lazily on first access rather than during onCreate.
     */
    val keylessManager: ReaderTapTrigger by lazy {
        ReaderTapTrigger(this)
    }

    /**
     * Assigned early in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var analyticsManager: AnalyticsTracker
    /**
     * Anyone can read it, but only code inside FPApplication can assign it.
     */
    var syncState: MessageHandler? = null
        private set

    /**
     * When the app structure is created start listening for internal events.
     */
    override fun onCreate() {
        super.onCreate()
        // Start of the timing logged below. The timing stops after AppContainer.init, so receiver
        // and service registration are not counted.
        val start = System.currentTimeMillis()

        // Initialise core dependencies
        AppInitializer.INSTANCE.initialize(this)
        app.util.UtilInitializer.initialize(this)

        // Created before the current-user lookup further down, which passes that user to it.
        analyticsManager = AnalyticsTracker(this)
        Logger.setLevel(1)
        LogChannel.open(this@FPApplication, "dropin")

        ColorPalette.loadColors(resources)
        FontRegistry.loadFonts(assets)

        // Core dependency to initiate realm DB
        Realm.init(this)
        // Must follow Realm.init. Schema version 3 together with FPRealmMigration lets a
        // "fast_pass" file written at a lower schema version be upgraded when it is opened.
        val backupConfig = RealmConfiguration.Builder().apply {
            name("fast_pass")
            schemaVersion(3)
            migration(FPRealmMigration())
        }
        Realm.setDefaultConfiguration(backupConfig.build())

        // Core dependency to initiate network dependencies
        val client = DropinFactory.createClient(this, FPLocationHandler())
        // The backend.url system property, when set, replaces the default base URL.
        client.setBaseUrl(System.getProperty("backend.url", "https://backend.example/"))
        client.setBody("YOUR_APP_ID")
        ErrorCode.SC_LOCAL.setOverrideMessage("Network Error, Please contact support")
        client.setMaxRequests(10)
        client.setDebug(false)
        // The enable flag comes from whether the pin string is non-empty, so an empty pin would
        // turn pinning off.
        client.enableSslPinning("sha1/m2VirtEZk8KAfti3Hh8IwICjc08=".isNotEmpty(), "sha1/m2VirtEZk8KAfti3Hh8IwICjc08=")
        client.setRequestInterceptor(FPDataController())

        // Comes after the Realm default configuration because registerPushToken opens the default
        // Realm instance.
        registerForPushNotifications()

        // User properties are set only when a current user exists; with no user the step is
        // skipped.
        FPUser.getCurrentUser()?.let { analyticsManager.setUserProperties(it) }

        createNotificationChannels()
        AppContainer.init(this)

        val end = System.currentTimeMillis()

        // Logs the elapsed milliseconds. For example, start 1000 and end 1250 logs 250.
        Logger.debug("onCreate took", end - start, " ms")

        // Registered on the application, so it listens for Bluetooth state changes for the life of
        // the process.
        registerReceiver(BluetoothStateReceiver(), IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        SauceCommService.registerReceiver(this, OrderNotifier())
        // Starts SauceCommService with the "setup" action and a "sub" extra through
        // startServiceWithFallback.
        com.evdelix.androidble.util.BLEServiceCompat.startServiceWithFallback(this, android.content.Intent(this, SauceCommService::class.java).setAction("setup").putExtra("sub", "YOUR_PUBNUB_SUBSCRIBE_KEY"))
    }

    private fun createNotificationChannels() {
        // Channels exist only from API 26 (O). On older versions nothing is created. "edm" and
        // "fastpass-visit" use high importance; "fastpass-message" uses default importance with a
        // yellow light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager

            val edmChannel = NotificationChannel("edm",
                                                 getString(R.string.notification_edm),
                                                 NotificationManager.IMPORTANCE_HIGH)
            edmChannel.enableLights(true)
            edmChannel.lightColor = Color.GREEN
            notificationManager.createNotificationChannel(edmChannel)

            val fpVisitChannel = NotificationChannel("fastpass-visit",
                                                     getString(R.string.notification_visit),
                                                     NotificationManager.IMPORTANCE_HIGH)
            fpVisitChannel.enableLights(true)
            fpVisitChannel.lightColor = Color.GREEN
            notificationManager.createNotificationChannel(fpVisitChannel)

            val fpMessages = NotificationChannel("fastpass-message",
                                                 getString(R.string.notification_message),
                                                 NotificationManager.IMPORTANCE_DEFAULT)
            fpMessages.enableLights(true)
            fpMessages.lightColor = Color.YELLOW
            notificationManager.createNotificationChannel(fpMessages)
        }
    }

    private fun registerForPushNotifications() {
        val instanceId = FirebaseInstanceId.getInstance()
        // Passes the token on only when task.isSuccessful is true and task.result is non-null; anything else
        // is logged as an error with task.exception.
        instanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (task.isSuccessful && task.result != null) {
                    // A successful task whose token is null passes the outer check but logs
                    // nothing and registers nothing.
                    task.result?.token?.let {
                        Logger.info("Push token:\n", it)
                        registerPushToken(it)
                    }
                } else {
                    Logger.error("Error loading push token", task.exception)
                }
            }
        })
    }

    /**
     * Starts a full sync; onBackground repeats only the keyless tracking.
     */
    override fun onForeground() {
        SyncService.startSync(SyncService.SyncStep.All, this)
        KeylessStateManager.startRefresh(this)
    }

    override fun onBackground() {
        KeylessStateManager.startRefresh(this)
    }

    /**
     * The uuid is logged only when isValid(me) holds; the handle from Realm.getDefaultInstance() is closed either way.
     */
    private fun registerPushToken(token: String) {
        // The token is logged whether or not a valid user is found.
        AppContainer.INSTANCE.logger().logLine(token)
        val realm = Realm.getDefaultInstance()
        val me = FPUser.findCurrentUser(realm)
        if (isValid(me)) {
            AppContainer.INSTANCE.logger().log(me.uuid)
        }
        realm.close()
    }

    companion object {

        @JvmStatic
        fun getAnalyticsManagerFrom(context: Context): AnalyticsTracker {
            // The safe cast yields null when the application context is not an FPApplication. In
            // that case a new tracker is built on every call instead of the shared one being
            // returned.
            val application = context.applicationContext as? FPApplication
            return application?.analyticsManager ?: AnalyticsTracker(context.applicationContext)
        }

        @JvmStatic
        fun getApp(context: Context): FPApplication? {
            return context.applicationContext as? FPApplication
        }

        @JvmStatic
        fun getCalendarFrom(context: Context): Calendar {
            val application = context.applicationContext as? FPApplication
            // The fallback creates a new calendar on every call, so callers outside an
            // FPApplication share nothing.
            return application?.calendar ?: GregorianCalendar.getInstance()
        }
    }
}
