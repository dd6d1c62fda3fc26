/*
 * Drives the mobile keys API for keyless entry. The constructor initializes the API once. Each key
 * or connection request first runs startSdk, which allows only one applicationStartup at a time
 * and reports its result through a callback. The sdkStarted and startPending flags hold that
 * startup state across calls. startScanning and stopScanning pair reader scanning with the
 * KeylessNotifier notification.
 */
package com.evdelix.fastpass.keyless

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import com.evdelix.fastpass.FPApplication
import com.evdelix.fastpass.api.TokenManager
import com.evdelix.fastpass.api.TokenType
import app.util.Logger
import app.util.MainThreadUtil
import nz.co.skycity.R

class KeylessManager(context: Context, private val tokenManager: TokenManager) : KeyManager {
  /**
   * The invite code token doubles as the name passed to endpointSetup.
   */
  override fun getDeviceName(): String =
      tokenManager.getToken(TokenType.INVITE_CODE)

  private val appContext = context.applicationContext
  private val lorvoTorApi: MobileKeysApi
    get() = MobileKeysApi.getInstance()
  private val lorvoTor: MobileKeys
    get() = lorvoTorApi.lorvoTor
  private val notificationController: KeylessSession = KeylessNotifier(context)

  private var sdkStarted = false
  private var startPending = false

  init {
    initializeSdk(context)
  }

  private fun startSdk(callback: (Boolean) -> Unit) {
    if (sdkStarted) {
      callback(true)
      return
    }
    // Trace: two calls arrive before startup finishes. The first sets startPending. The second
    // re-checks every 1000 ms and gets true from the sdkStarted branch once the first completes.
    // On failure startPending is cleared, so the waiting call's next check starts a new attempt.
    if (startPending) {
      // Startup is already running; try again after a delay.
      MainThreadUtil.postDelayedBlock(1000L) { startSdk(callback) }
      return
    }
    startPending = true
    lorvoTor.applicationStartup(object : MobileKeysCallback {
      override fun handleLorvoTorTransactionFailed(e: MobileKeysException?) {
        Logger.INSTANCE.logError("MobileSDK Start failed ${e?.message}")
        startPending = false
        sdkStarted = false
        callback(false)
      }

      override fun handleLorvoTorTransactionCompleted() {
        startPending = false
        sdkStarted = true
        callback(true)
      }
    })
  }

  private fun initializeSdk(context: Context) {
    // Initialization happens only once for the API singleton, so later KeylessManager instances
    // skip this setup.
    if (lorvoTorApi.isInitialized) return
    // Casts the application context to FPApplication and passes its keylessManager as the only
    // entry of the scan configuration; any other Application class throws ClassCastException here.
    val scanConfiguration = ScanConfiguration.Builder(arrayOf((context.applicationContext as FPApplication).keylessManager), 9)
        .setScanMode(ScanMode.OPTIMIZE_PERFORMANCE)
        .setRssiSensitivity(RssiSensitivity.HIGH)
        .setBluetoothModeIfSupported(BluetoothMode.DUAL)
        .setConnectingToReaderStopsScanning(false).build()
    val apiConfiguration = ApiConfiguration.Builder()
        .setApplicationId("YOUR_APPLICATION_ID")
        .setApplicationDescription("Northwind Resort")
        .setNfcParameters(NfcConfiguration.Builder()
            .unsafe_setAttemptNfcWithScreenOff(true)
            .build())
        .build()
    lorvoTorApi.initialize(context, apiConfiguration, scanConfiguration)
    lorvoTorApi.readerConnectionController.enableHce()
  }

  private fun createForegroundNotification(): Notification {
    // getSessionState supplies the "keyless" channel id and, on Android O and later, registers
    // that channel before the notification is built.
    val builder = NotificationCompat.Builder(appContext, notificationController.getSessionState())
    builder.setSmallIcon(R.drawable.notification_logo)
    builder.setContentTitle("Mobile Access")
    builder.setContentText("Mobile access is currently available")
    return builder.build()
  }

  override fun getSessionId(): String =
    tokenManager.getToken(TokenType.ENDPOINT_ID)

  override fun addKeyListener(callback: (Boolean, MobileKeysException?) -> Unit) {
    // The Boolean from startSdk is not checked, so endpoint setup is attempted whether startup
    // succeeded or failed. Its own outcome reaches callback, with the exception on failure.
    startSdk {
      lorvoTor.endpointSetup(object : MobileKeysCallback {
        override fun handleLorvoTorTransactionCompleted() {
          callback(true, null)
        }

        override fun handleLorvoTorTransactionFailed(e: MobileKeysException?) {
          callback(false, e)
        }
      }, getDeviceName(), EndpointSetupConfiguration.Builder().build())
    }
  }

  override fun addConnectionListener(callback: (Boolean, MobileKeysException?) -> Unit) {
    startSdk {
      lorvoTor.endpointUpdate(object : MobileKeysCallback {
        override fun handleLorvoTorTransactionCompleted() {
          callback(true, null)
        }

        override fun handleLorvoTorTransactionFailed(e: MobileKeysException?) {
          callback(false, e)
        }
      })
    }
  }

  override fun getKeys(): List<MobileKeyInfo> =
    try {
      // Any exception here yields an empty list instead of propagating to the caller.
      MobileKeysApi.getInstance().lorvoTor.listLorvoTor().map { MobileKeyWrapper(it) }
    } catch (e: Exception) {
      e.printStackTrace()
      listOf()
    }

  override fun isConnected(): Boolean {
    return lorvoTorApi.isInitialized
  }

  override fun isScanning(): Boolean {
    // Reports scanning once endpoint setup has completed; it does not read the controller's actual
    // scan state.
    return lorvoTorApi.isInitialized && lorvoTor.isEndpointSetupComplete
  }

  override fun startScanning() {
    // disconnect posts the ongoing keyless notification first. Scanning then runs in the
    // foreground only while the app is in the foreground, and is stopped otherwise.
    notificationController.disconnect()
    if (notificationController.isActive()) {
      lorvoTorApi.readerConnectionController.startForegroundScanning(createForegroundNotification())
    } else {
      lorvoTorApi.readerConnectionController.stopScanning()
    }
  }

  override fun stopScanning() {
    notificationController.connect()
    lorvoTorApi.readerConnectionController.stopScanning()
  }
}
