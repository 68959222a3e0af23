/*
 * Drives the refunds screen. A code is entered (a barcode, an article id, an unknown value or a
 * GS1 scan), followed by units, and the pair is stored in Cap_Devoluciones. Each test opens its
 * own screen through screen(), and the extension properties look the fields up on the screen they
 * are called on.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.RefundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Refunds (action 512): an article and its units into Cap_Devoluciones. */
class RefundTest : AppTest() {
    private fun screen(): RefundActivity {
        link()
        return start(RefundActivity::class.java, ButtonOption(512, "DEVOLUCIONES", "REFUND", ""))
    }

    private val RefundActivity.code get() = findViewById<EditText>(R.id.edtRefundBarcodeEan)
    private val RefundActivity.units get() = findViewById<EditText>(R.id.edtRefundUnits)
    private fun RefundActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun anArticleShowsItsDataAndTheUnitsAreStored() {
        val screen = screen()
        type(screen, screen.code, "8412345000034")
        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L", screen.text(R.id.tvRefundProductName))
        assertEquals("8.95", screen.text(R.id.tvRefundPvp))
        assertEquals("1.000 UNIDAD", screen.text(R.id.tvRefundMeasure))
        // This is the total of units already refunded for the article; there are none yet.
        assertEquals("0", screen.text(R.id.tvRefundUnitsTotal))
        assertTrue(screen.units.hasFocus())
        type(screen, screen.units, "4")

        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1003", "4", "1")), rows("Cap_Devoluciones"))
        assertEquals("Datos capturados", lastToast())
        assertTrue(screen.code.hasFocus())
        // Typing the article id 1003 finds the same article, and the total now shows the 4 units
        // stored.
        type(screen, screen.code, "1003")
        assertEquals("4.000", screen.text(R.id.tvRefundUnitsTotal))
    }

    @Test
    fun anUnknownCodeIsStoredAsTyped() {
        val screen = screen()
        // An unknown code still moves focus to units, and the stored row keeps the code exactly as
        // typed in the article column.
        type(screen, screen.code, "9999")
        assertEquals("EL ARTÍCULO NO EXISTE", screen.text(R.id.tvRefundProductName))
        assertTrue(screen.units.hasFocus())
        type(screen, screen.units, "2")

        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "9999", "2", "1")), rows("Cap_Devoluciones"))
    }

    @Test
    fun aGs1ScanLooksUpItsProductCode() {
        val screen = screen()
        // The field takes the 14-digit code from the scan, as the assertion shows; the rest of the
        // scan is not kept in it.
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", screen.code.text.toString())
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvRefundProductName))
        type(screen, screen.units, "2")

        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1002", "2", "1")), rows("Cap_Devoluciones"))
    }

    @Test
    fun theSoftActionKeyDoesNothingAndBackLeaves() {
        val screen = screen()
        screen.code.setText("1003")
        // setText with the soft DONE action neither looks up the code nor stores units, so the
        // table stays empty.
        screen.code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        type(screen, screen.code, "1003")
        screen.units.setText("4")
        screen.units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_Devoluciones").isEmpty())

        // The back key finishes the screen.
        press(screen, KeyEvent.KEYCODE_BACK)
        assertTrue(screen.isFinishing)
    }
}
