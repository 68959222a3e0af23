package es.quanerix.ter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.datalogic.decode.BarcodeManager
import es.quanerix.ter.ui.activities.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The README's start: Robolectric creates TisaTERApp from the manifest; this starts the manifest's launcher
 * activity and follows the activities it opens, printing each screen's class and visible texts.
 * With -Dscan=TEXT the scanner reads TEXT on the link screen (the back office's link QR).
 */
@RunWith(RobolectricTestRunner::class)
class StartLauncher {
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the device plays the app's raw sounds
        var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            println("== ${activity.javaClass.simpleName}: ${AppTest.texts(activity.window.decorView).joinToString(" | ")}")
            if (activity is SettingsActivity) System.getProperty("scan")?.let { BarcodeManager.scan(it) }
            var next: Intent? = null
            val end = System.currentTimeMillis() + 20000
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } // not a permission request
                Thread.sleep(50)
            }
            activity = open(next ?: return)
        }
    }
}
