/*
 * Tests MessagingService directly through Robolectric: a new token is written to a file named
 * token, and a message on the app_update topic sets the update-needed flag and version in the app
 * preferences. The message helper builds a RemoteMessage from a Bundle whose from key carries the
 * topic path.
 */
package es.quanerix.ter.ui

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import es.quanerix.ter.AppTest
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.services.MessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/** The push messages that MessagingService receives. */
class UpdateMessageTest : AppTest() {
    /**
     * Only the topic changes between messages; title, body and version stay the same.
     */
    private fun message(topic: String) = RemoteMessage(Bundle().apply {
        putString("from", "/topics/$topic")
        // The gcm.n.e flag of 1 marks the message as carrying a notification.
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "TisaTER")
        putString("gcm.n.body", "Nueva versión")
        putString("version", "2024.09.001")
    })

    @Test
    fun aNewTokenIsWrittenToTheTokenFile() {
        Robolectric.setupService(MessagingService::class.java).onNewToken("token-1")
        // The token is stored as plain text in the app's files directory.
        assertEquals("token-1", File(app.filesDir, "token").readText())
    }

    @Test
    fun onlyAnUpdateTopicMarksTheAppUpdateAsNeeded() {
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(message("news"))
        // A message on any other topic leaves the flag unset.
        assertFalse(TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", false))

        service.onMessageReceived(message("app_update"))
        assertTrue(TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", false))
        // The version comes from the message's version key.
        assertEquals("2024.09.001", TisaTERApp.preferences!!.getString("APP_UPDATE_VERSION", ""))
    }
}
