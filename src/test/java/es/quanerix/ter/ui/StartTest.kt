/*
 * Startup tests: a fresh install, with nothing captured and link() never called, has the splash
 * screen send the user to settings, where the link button is shown. The splash navigates on its
 * own timing, so waitFor polls until the splash has fired an intent, and that intent is then used
 * to build the settings screen. The licence screen shows the device id with a masked prefix and a
 * visible request button.
 */
package es.quanerix.ter.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.ui.activities.LicenseActivity
import es.quanerix.ter.ui.activities.SettingsActivity
import es.quanerix.ter.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {
    @Test
    fun freshInstallStartsOnTheLinkScreen() {
        // Nothing captured yet is the fresh-install state this test depends on.
        assertTrue(rows("Cap_Inventarios").isEmpty())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The splash fires its intent later, so the test polls and keeps the first intent it
        // finds.
        waitFor { nextStarted(splash)?.also { next = it } != null }
        assertEquals(SettingsActivity::class.java.name, next!!.component!!.className)
        // The extra tells the settings screen that it was opened from the splash.
        assertEquals("SPLASH", next!!.getStringExtra(SettingsActivity.INTENT_PARENT_NAME))

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get()
        assertTrue(texts(settings).contains("VINCULAR CON TisaGESTER"))
    }

    @Test
    fun licenceScreenShowsTheDeviceAndTheRequest() {
        val intent = android.content.Intent().putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH")
        val licence = start(LicenseActivity::class.java, intent = intent)
        // The device id is shown after six asterisks.
        assertEquals("******" + TisaTERApp.DEVICE_UUID, licence.findViewById<TextView>(R.id.tvDeviceUniqueID).text)
        assertEquals(View.VISIBLE, licence.findViewById<Button>(R.id.btnRequestLicense).visibility)
    }
}
