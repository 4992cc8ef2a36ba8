package com.app.quantum.ui.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.model.NotificationModel
import com.app.quantum.ui.home.HomeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects

import org.json.JSONObject

/**
 * Receives FCM token refreshes and data messages, and turns each message into a system
 * notification that opens HomeActivity.
 */
class QuantumFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Stores the new token through DataManager so it can be read later.
        DataManager.getInstance().saveFCMToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Only the data payload is read. It is a string-to-string map, and
        // remoteMessage.notification is ignored.
        val data = remoteMessage.data

        handlePushNotification(data)

    }

    private fun handleIntent(data: NotificationModel): Intent {

        // HomeActivity has to look for this action and the "notiData" extra. putExtra only accepts
        // NotificationModel if it is Parcelable or Serializable.
        return Intent(this, HomeActivity::class.java).setAction("fromNotification")
            .putExtra("notiData", data)
    }

    /*
     *  Parse the notification data & show a rich notification when it carries an image
     */
    private fun handlePushNotification(map: Map<String, String>) {
        // The map goes through JSONObject so Gson can fill NotificationModel fields by key name.
        // Gson skips keys that have no matching field.
        val jsonObject = JSONObject(map)
        val notificationData = Gson().fromJson(jsonObject.toString(), NotificationModel::class.java)

        // A missing or empty image key selects the plain layout. Any other value is treated as an
        // image URL.
        if (notificationData.image.isNullOrEmpty()) {
            showNotification(notificationData)
        } else {
            showRichNotification(notificationData)
        }
    }

    private fun showRichNotification(notificationModel: NotificationModel) {
        // Setup Notification activity & Rich Notification's UI
        val taskStackBuilder = TaskStackBuilder.create(this)
        val intent = handleIntent(notificationModel)
        // Puts HomeActivity's declared parent activities beneath it, so Back from the notification
        // walks up that stack.
        taskStackBuilder.addNextIntentWithParentStack(intent)
        // Each notification's PendingIntent has its own request code (the id it is posted under),
        // so a later message does not replace its extras. Android 12+ requires FLAG_IMMUTABLE (or
        // FLAG_MUTABLE).
        val notificationId = generateUniqueId()
        val pendingIntent =
            taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Build the notification content. One fixed channel id serves the builder and the channel,
        // so the notification is posted to the channel created for it and messages share it.
        val channelId = "channel"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setSmallIcon(R.drawable.ic_push_notification)
            .setAutoCancel(true)
            .setContentTitle(notificationModel.title)
            .setContentText(notificationModel.body)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(getBitmapFromUrl(notificationModel.image))
                    .setSummaryText(notificationModel.body)
            )
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setChannelId(channelId)
            .setContentIntent(pendingIntent)
        createNotificationChannel(channelId)

        // Show rich notification
        getNotificationManager().notify(notificationId, notificationBuilder.build())
    }


    private fun showNotification(notificationModel: NotificationModel) {
        // Setup Notification activity & Normal Notification's UI
        val taskStackBuilder = TaskStackBuilder.create(this)
        val intent = handleIntent(notificationModel)
        taskStackBuilder.addNextIntentWithParentStack(intent)
        val notificationId = generateUniqueId()
        val pendingIntent =
            taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Build the notification content
        val channelId = "channel"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setSmallIcon(R.drawable.ic_push_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setAutoCancel(true)
            .setContentTitle(notificationModel.title)
            .setContentText(notificationModel.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.body))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setChannelId(channelId)
            .setContentIntent(pendingIntent)
        createNotificationChannel(channelId)

        // Show notification
        getNotificationManager().notify(notificationId, notificationBuilder.build())
    }

    private fun createNotificationChannel(channelId: String) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = getString(R.string.app_name)
            val description = getString(R.string.app_name)
            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up on API 26+.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(
                    channelId,
                    name,
                    importance
                )
            channel.description = description
            channel.setShowBadge(true)
            channel.enableLights(true)
            channel.enableVibration(true)

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            getNotificationManager().createNotificationChannel(channel)
        }
    }

    private fun getNotificationManager(): NotificationManager {
        // Throws NullPointerException here if the system returns no notification service.
        return Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
    }

    /**
     * Keeps the low 32 bits of epoch millis, so the result can be negative. For example,
     * 4294967301 ms becomes 5. Calls within the same millisecond return equal values.
     */
    private fun generateUniqueId(): Int =
        System.currentTimeMillis().toInt()

    /**
     * Downloads and decodes the image synchronously on the calling thread. A null or malformed URL
     * or a network error is logged and gives null. Undecodable data also gives null, and the null
     * is passed to bigPicture.
     */
    private fun getBitmapFromUrl(imageUrl: String?): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
