/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed registration token is handed to
 * Utils.writeToFileName under the name "token", and each received message is logged and routed by
 * payload type. A notification payload whose sender mentions "update" sets the update flags in
 * TisaTERApp.preferences, which must be initialised before a message arrives.
 */
package es.quanerix.ter.core.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.utils.Utils
import java.util.Locale

class MessagingService : FirebaseMessagingService() {

    private val TAG = "TisaMsgService"

    override fun onNewToken(token: String) {
        Log.e(TAG, "Refreshed token")

        sendRegistrationToServer(token)
    }

    /**
     * The two checks are independent, so a message carrying both a data and a notification payload
     * runs both branches.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            scheduleJob()
        }
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
            showNotification(remoteMessage)
        }
    }

    private fun scheduleJob() {
    }

    private fun sendRegistrationToServer(token: String) {
        Utils.writeToFileName("token", token)
    }

    /**
     * Marks an app update as needed when the received FCM message comes from an update topic.
     *
     * @param remoteMessage FCM message body received.
     */
    private fun showNotification(remoteMessage: RemoteMessage) {
        val channelId = getString(R.string.notification_channel_id)
        // The double-bang throws if the message has no sender, before any preference is touched.
        val from = remoteMessage.from!!
        val data = remoteMessage.data
        val titleNotification = remoteMessage.notification!!.title
        val bodyNotification = remoteMessage.notification!!.body

        // Matching ignores case through Locale.ROOT, so a sender like "/topics/App_Update" becomes
        // "/topics/app_update" and matches, while any other sender changes nothing.
        if (from.lowercase(Locale.ROOT).contains("update")) {
            TisaTERApp.preferences!!.edit().putBoolean("APP_UPDATE_NEEDED", true).apply()
            // The stored version is data["version"], which is null when the payload lacks that
            // key.
            TisaTERApp.preferences!!.edit().putString("APP_UPDATE_VERSION", data["version"]).apply()
        }
    }

    private fun createNotificationChannel(
        channelId: String,
        channelName: String,
        notificationBuilder: NotificationCompat.Builder
    ) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Default importance lets notifications on this channel make sound but not pop up.
        val notificationChannel = NotificationChannel(channelId, channelName, importance)

        notificationChannel.description = getString(R.string.notification_channel_update_description)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
