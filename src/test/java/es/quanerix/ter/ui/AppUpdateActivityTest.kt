/*
 * Drives the in-app update flow against the stub back office. The test links the device, marks an
 * update as needed, clicks the hub's update button and starts the AppUpdateActivity that the click
 * requested. It reads the single enqueued download back through the shadow download manager to
 * check its URL and destination. Then it sends the system's completion broadcast and checks that
 * the flag is cleared and that an install intent is fired. The Downloads shadow is registered with
 * @Config so the mime type lookup for a finished download returns the request's type.
 */
package es.quanerix.ter.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.Button
import androidx.core.content.FileProvider
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.AppUpdateActivity
import es.quanerix.ter.ui.activities.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File

/** Updating the app from the hub's update button. */
@Config(shadows = [AppUpdateActivityTest.Downloads::class])
class AppUpdateActivityTest : AppTest() {
    /** Robolectric's download manager, which also answers the mime type of a download as the system does. */
    @Implements(DownloadManager::class)
    class Downloads : ShadowDownloadManager() {
        /**
         * Returns the mime type set on the stored request for that id, the value the install
         * intent's type is checked against below.
         */
        @Implementation
        protected fun getMimeTypeForDownloadedFile(id: Long): String = shadowOf(getRequest(id)).mimeType.toString()
    }

    @Test
    fun theUpdateDownloadsTheNewVersionAndInstallsItWhenTheDownloadCompletes() {
        link()
        // The version string becomes part of the file name, giving TisaTER_v2024.08.015.apk in
        // both the URL and the destination checked below.
        TisaTERApp.preferences!!.edit().putBoolean("APP_UPDATE_NEEDED", true).putString("APP_UPDATE_VERSION", "2024.08.015").apply()
        // Lets the package manager report that the app may request package installs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // The labels option (id 8) is used because it opens the hub, CommonActivity, where the
        // update button lives.
        val hub = start(CommonActivity::class.java, ButtonOption(8, "ETIQUETAS", "LABEL", ""))
        hub.findViewById<Button>(R.id.btnUpdateApp).performClick()
        // nextStarted skips intents without a component, so the update screen is built from the
        // intent the button click fired.
        val update = start(AppUpdateActivity::class.java, intent = nextStarted(hub)!!)

        val downloadManager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Reads the first row only, which holds because each test runs in a fresh app with no
        // earlier downloads.
        val id = downloadManager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(downloadManager).getRequest(id))
        assertEquals("http://127.0.0.1:8092/TisaTER_v2024.08.015.apk", request.uri.toString())
        val apk = File(update.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TisaTER_v2024.08.015.apk")
        assertEquals(apk.path, request.destination.path)

        // Delivers the same download id the activity enqueued, as the system does when a download
        // ends.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // The default is true, so this passes only when the activity explicitly stored false after
        // the download completed.
        assertFalse(TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", true))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The APK must be shared through the app's FileProvider authority and not as a raw file
        // path.
        assertEquals(FileProvider.getUriForFile(app, "es.quanerix.ter.provider", apk), install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
