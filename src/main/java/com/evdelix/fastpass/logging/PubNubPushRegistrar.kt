/*
 * Registers a device for PubNub push notifications on channels. log buffers channels until logLine
 * supplies a non-empty token. With a token, each log call starts a thread that clears the device's
 * registrations and then adds the given channels. Both methods lock pendingChannels, and logLine's
 * nested log call re-enters that lock.
 */
package com.evdelix.fastpass.logging

import com.evdelix.fastpass.location.logging.Logger
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.enums.PNPushType
import kotlin.concurrent.thread

class PubNubPushRegistrar(subscribe: String, publish: String = "") : Logger {

  // Runs the tasks on a background thread, trying each one up to `retries` times.
  private fun retryTasks(retries: Int, vararg tasks: () -> Unit) {
    thread(block = RetryAction(tasks, retries))
  }

  private val pubNub: PubNub = PubNub(PNConfiguration().apply {
    if (subscribe.isNotEmpty()) setSubscribeKey(subscribe)
    if (publish.isNotEmpty()) setPublishKey(publish)
    // Setting the pubnub.origin system property redirects the client to that origin and turns off
    // secure connections.
    System.getProperty("pubnub.origin")?.let { setOrigin(it).setSecure(false) }
  })
  private var deviceToken: String = ""
  private val pendingChannels: MutableList<String> = mutableListOf()

  override fun log(vararg channels: String) {
    synchronized(pendingChannels) {
      if (deviceToken.isNotEmpty()) {
        // Removal runs before adding on the same thread, so once both succeed the device is
        // registered on just these channels.
        retryTasks(5, {
          pubNub.removeAllPushNotificationsFromDeviceWithPushToken()
              .deviceId(deviceToken)
              .pushType(PNPushType.GCM)
              .sync()
        }, {
          pubNub.addPushNotificationsOnChannels()
              .channels(channels.toList())
              .pushType(PNPushType.GCM)
              .deviceId(deviceToken)
              .sync()
        })
      } else {
        pendingChannels.addAll(channels)
      }
    }
  }

  override fun logLine(token: String) {
    synchronized(pendingChannels) {
      deviceToken = token
      if (token.isNotEmpty()) {
        log(*pendingChannels.toTypedArray())
        pendingChannels.clear()
      }
    }
  }

  private class RetryAction(private val tasks: Array<out () -> Unit>, private val retries: Int) : () -> Unit {

    override fun invoke() {
      for (task in tasks) {
        var attempt = 0
        // With retries of 5, a task that always throws is attempted five times and then dropped,
        // and the next task still runs. A retries value of 0 or less runs nothing.
        while (attempt < retries) {
          try {
            task()
            break
          } catch (e: Exception) {
            attempt++
          }
        }
      }
    }
  }
}
