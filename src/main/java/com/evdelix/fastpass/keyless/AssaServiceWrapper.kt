/*
 * Provides the service class, AssaService, and a notification titled with the app name followed by
 * "is Syncing".
 */
package com.evdelix.fastpass.keyless

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import d.g.c.service.ServiceWrapper
import kotlin.reflect.KClass
import nz.co.skycity.R

class AssaServiceWrapper : ServiceWrapper() {

  override fun getServiceClass(): KClass<out Service> = AssaService::class

  override fun createNotification(): Notification {
    // On Android O and later a notification needs its channel to exist before posting, so the
    // "Sync" channel is registered here each time; registering the same id again does not add a
    // second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel("Sync", "Sync Service", NotificationManager.IMPORTANCE_LOW)
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.createNotificationChannel(channel)
    }

    val mBuilder = NotificationCompat.Builder(this, "Sync")
    mBuilder.setContentTitle("${applicationContext.getString(R.string.app_name)} is Syncing")
    mBuilder.setSmallIcon(R.drawable.notification_logo)
    return mBuilder.build()
  }
}
