/*
 * Tests linking the device to the back office and the licence screens that follow. A scanned link
 * QR makes SettingsActivity download the master data over FTP. That stores the FTP settings, the
 * warehouse and the main company, and then opens LicenseActivity. Other tests cover an FTP port
 * that does not answer, a code that is not a link QR, an interrupted permission request, a master
 * data update built from a changed copy of the database, a refused licence, and a granted licence
 * that opens the main grid. Background work is awaited with waitFor, and next screens are read
 * with nextStarted.
 */
package es.quanerix.ter.ui

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.License
import es.quanerix.ter.ui.activities.LicenseActivity
import es.quanerix.ter.ui.activities.MainActivity
import es.quanerix.ter.ui.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Linking the device to the back office, updating the master data and the licence screens. */
class LinkTest : AppTest() {
    /**
     * The parent name and the update flag are the only extras; update chooses the update mode over
     * linking.
     */
    private fun settings(parent: String, update: Boolean = false) = start(SettingsActivity::class.java,
        intent = Intent().putExtra(SettingsActivity.INTENT_PARENT_NAME, parent).putExtra(SettingsActivity.INTENT_UPDATE_ACTION, update))

    @Test
    fun scanningTheLinkQrDownloadsTheMasterDataThenAsksForALicence() {
        val screen = settings("SPLASH")
        scan(linkQr())
        var next: Intent? = null
        // The download runs in the background, so the test polls. The lambda keeps the intent it
        // finds, since waitFor only takes a condition.
        waitFor { nextStarted(screen)?.also { next = it } != null }

        assertEquals(LicenseActivity::class.java.name, next!!.component!!.className)
        val preferences = TisaTERApp.preferences!!
        assertEquals("/tisa/", preferences.getString("FTP_PATH", ""))
        assertEquals(FTP_PORT, preferences.getInt("FTP_PORT", 0))
        assertEquals("1 - ALMACEN CENTRAL", TisaTERApp.warehouse.toString())
        // The inventory name comes from the downloaded database, which proves the master data was
        // actually opened.
        assertEquals("INVENTARIO ANUAL 2024", TisaTERApp.DBHelper!!.getMainCompany()!!.inventoryName)
    }

    @Test
    fun anFtpHostThatDoesNotAnswerDownloadsNothing() {
        val screen = settings("SPLASH")
        // Port 1 gets no FTP answer, so the screen ends with its fatal message. No zip, warehouse
        // or first-run flag is left behind.
        scan(linkQr(port = 1))
        val message = screen.findViewById<TextView>(R.id.tvSettingsMaintenanceMessage)
        waitFor { message.text == "FATAL ERROR!!!" }

        assertFalse(File(app.filesDir, "TisaMST.zip").exists())
        assertNull(TisaTERApp.warehouse)
        assertFalse(TisaTERApp.preferences!!.getBoolean("FIRST_RUN", false))
    }

    @Test
    fun aCodeThatIsNotTheLinkQrChangesNothing() {
        val screen = settings("SPLASH")
        scan("8412345000034")
        assertEquals("CÓDIGO NO PERMITIDO", lastToast())
        // A JSON code carrying only ftp and port is refused too, leaving FTP_HOST empty and the
        // maintenance panel hidden.
        scan("""{"ftp":"127.0.0.1","port":$FTP_PORT}""")
        assertEquals("", TisaTERApp.preferences!!.getString("FTP_HOST", ""))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layoutSettingsMaintenance).visibility)
    }

    @Test
    fun anInterruptedPermissionRequestAsksForThePermissions() {
        val screen = settings("SPLASH")
        // an interrupted request answers with no permissions and no results
        screen.onRequestPermissionsResult(shadowOf(screen).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())
        assertEquals("Debe conceder todos permisos", lastToast())
    }

    @Test
    fun updateDataDownloadsTheChangedMasterData() {
        link()
        TisaTERApp.preferences!!.edit().putBoolean("LIC_APPLY", true).apply()
        // The shared archive is saved as bytes before the change, and the finally block writes it
        // back even if an assertion fails.
        val zip = File(ftpDir, "TisaMST.zip")
        val saved = zip.readBytes()
        try {
            val changed = File(ftpDir, "changed.db3")
            // The change is made on a copy, so TisaMST.db3 in the FTP folder keeps the original
            // data.
            File(ftpDir, "TisaMST.db3").copyTo(changed, overwrite = true)
            SQLiteDatabase.openDatabase(changed.path, null, SQLiteDatabase.OPEN_READWRITE).use {
                it.execSQL("UPDATE Almacenes SET Nombre = ? WHERE Codigo = 1", arrayOf("ALMACEN NUEVO"))
            }
            // The new zip holds one entry named like the original database, filled with the
            // changed copy where warehouse 1 is renamed.
            ZipOutputStream(zip.outputStream()).use { out ->
                out.putNextEntry(ZipEntry("TisaMST.db3"))
                changed.inputStream().use { it.copyTo(out) }
            }

            val screen = settings("MAIN", update = true)
            screen.findViewById<Button>(R.id.btnUpdate).performClick()
            val message = screen.findViewById<TextView>(R.id.tvSettingsMaintenanceMessage)
            waitFor { message.text == "DATOS ACTUALIZADOS" }
            // The new name can only come from the downloaded changed database, which shows the
            // update replaced the local data.
            assertEquals("1 - ALMACEN NUEVO", TisaTERApp.DBHelper!!.getDefaultWarehouse(1).toString())
        } finally {
            zip.writeBytes(saved)
        }
    }

    @Test
    fun theLicenceStandInRefusesTheRequestedLicence() {
        val screen = start(LicenseActivity::class.java, intent = Intent().putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH"))
        screen.findViewById<Button>(R.id.btnRequestLicense).performClick()
        // Requesting the licence sets LIC_REQUESTED in the background, and only then does the
        // check panel become visible.
        waitFor { TisaTERApp.preferences!!.getBoolean("LIC_REQUESTED", false) }
        waitFor { screen.findViewById<View>(R.id.layoutCheckLicense).visibility == View.VISIBLE }

        screen.findViewById<Button>(R.id.btnCheckLicense).performClick()
        waitFor { screen.findViewById<TextView>(R.id.tvMaintenanceMessage).text == "SIN Licencia" }
        // A refused licence leaves LIC_APPLY false and opens no further screen.
        assertFalse(TisaTERApp.preferences!!.getBoolean("LIC_APPLY", false))
        assertNull(nextStarted(screen))
    }

    @Test
    fun aLicenceGrantedAfterARestartOpensTheMainScreenWithTheLinkedWarehouse() {
        link()
        TisaTERApp.warehouse = null // a new process: only the preferences and the master data remain
        TisaTERApp.preferences!!.edit().putBoolean("LIC_REQUESTED", true).apply()
        val screen = start(LicenseActivity::class.java, intent = Intent().putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH"))
        // The licence result is set directly and the post-check step is called by hand, so the
        // granted path runs without the background check.
        screen.license = License(true, "")
        screen.doWorkAfterBackgroundCheckLicense()

        val next = nextStarted(screen)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = start(MainActivity::class.java, intent = next)
        assertTrue(main.findViewById<GridView>(R.id.gvButtons).adapter.count > 0)
        // The warehouse in the drawer header is rebuilt from the preferences and master data,
        // because TisaTERApp.warehouse was cleared above.
        assertTrue("1 - ALMACEN CENTRAL" in texts(main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)))
    }
}
