/*
 * Posts and removes the ongoing "Keyless Entry" notification, and reports whether the app is in
 * the foreground. disconnect posts the notification and connect cancels it, both under id 4567.
 * getSessionState returns the "keyless" channel id, registering that channel first on Android O
 * and later.
 */
package com.evdelix.fastpass.keyless

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.util.AppInitializer
import com.evdelix.fastpass.screens.main.MainActivity
import nz.co.skycity.R

class KeylessNotifier(context: Context) : KeylessSession {

  private val context: Context = context.applicationContext

  private fun buildNotification(): Notification {
    val channelId: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Registering the channel on every build keeps one existing "keyless" channel rather than
      // adding another.
      val channel = createChannel().apply { notificationManager.createNotificationChannel(this) }
      channel.id
    } else {
      "keyless"
    }

    val builder = NotificationCompat.Builder(context, channelId).apply {
      setSmallIcon(R.drawable.notification_logo)
      setContentTitle("Keyless Entry")
      setContentText("Double tap for access")
      // Ongoing and not auto-cancelled, so the notification stays until connect cancels it.
      setAutoCancel(false)
      setOngoing(true)
    }

    val testingIntent = Intent(context, MainActivity::class.java)
    testingIntent.putExtra("showUnlockDialog", true)
    // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
    // extras. A tap therefore opens MainActivity with showUnlockDialog set to true.
    val pIntent = PendingIntent.getActivity(context, 123, testingIntent, PendingIntent.FLAG_UPDATE_CURRENT)

    builder.setContentIntent(pIntent)

    val notification = builder.build()
    return notification
  }

  override fun connect() {
    notificationManager.cancel(4567)
  }

  override fun disconnect() {
    notificationManager.notify(4567, buildNotification())
  }

  override fun isActive(): Boolean {
    return AppInitializer.INSTANCE.isForeground()
  }

  override fun getSessionState(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = createChannel()
      notificationManager.createNotificationChannel(channel)
      channel.id ?: "keyless"
    } else {
      "keyless"
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  fun createChannel(): NotificationChannel = NotificationChannel("keyless", "Keyless", NotificationManager.IMPORTANCE_LOW)

  /**
   * Looked up from the application context on every access.
   */
  val notificationManager: NotificationManager
    get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
