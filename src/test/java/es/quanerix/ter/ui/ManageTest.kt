/*
 * Tests the management screen for action 1024. An article found by code, or an unknown code kept
 * as typed, is stored with its units in Cap_Gestiones. screen() links and starts ManageActivity.
 * The extension properties code, units and text() read its views, so the test bodies stay short.
 * Each test checks the text shown, then the full stored row, which begins with the device's
 * DEVICE_UUID.
 */
package es.quanerix.ter.ui

import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.ManageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Management (action 1024): an article, or an unknown code as typed, and its units into Cap_Gestiones. */
class ManageTest : AppTest() {
    private fun screen(): ManageActivity {
        link()
        return start(ManageActivity::class.java, ButtonOption(1024, "GESTIÓN", "MANAGE", ""))
    }

    /**
     * Extensions on ManageActivity, so each test reads views from the screen it started itself.
     */
    private val ManageActivity.code get() = findViewById<EditText>(R.id.edtManageBarcodeEan)
    private val ManageActivity.units get() = findViewById<EditText>(R.id.edtManageUnits)
    private fun ManageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aScannedArticleAndItsUnitsAreStored() {
        val screen = screen()
        scan("8412345000034")
        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L", screen.text(R.id.tvManageProductName))
        assertEquals("8.95", screen.text(R.id.tvManagePvp))
        assertEquals("0", screen.text(R.id.tvManageUnitsTotal))
        // A found article moves the focus to units. The units total of 0 shows nothing has been
        // stored for it yet.
        assertTrue(screen.units.hasFocus())
        type(screen, screen.units, "12")

        // The full row is checked here: device id, article 1003, 12 units and a last column of 1.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1003", "12", "1")), rows("Cap_Gestiones"))
        assertEquals("Datos capturados", lastToast())
        // The code is emptied after storing, ready for the next scan.
        assertEquals("", screen.code.text.toString())
    }

    @Test
    fun anUnknownCodeSaysSoAndIsStoredAsTyped() {
        val screen = screen()
        type(screen, screen.code, "9999")
        assertEquals("EL ARTÍCULO NO EXISTE", screen.text(R.id.tvManageProductName))
        // An unknown code stays in the field so that units can still be entered for it.
        assertEquals("9999", screen.code.text.toString())
        type(screen, screen.units, "3")

        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "9999", "3", "1")), rows("Cap_Gestiones"))
    }

    @Test
    fun aGs1ScanLooksUpItsProductCode() {
        val screen = screen()
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", screen.code.text.toString())
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvManageProductName))
        type(screen, screen.units, "2")

        // The row uses article code 1002, not the 14-digit product code shown in the field.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1002", "2", "1")), rows("Cap_Gestiones"))
    }
}
