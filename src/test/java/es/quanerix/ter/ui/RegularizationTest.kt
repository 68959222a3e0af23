/*
 * Drives the regularization screen as an operator would: each test opens it through screen(),
 * types or scans into the pin, article and units fields, then checks the names shown, which field
 * holds focus and the rows stored in Cap_Regularizaciones. Each stored row reads device id, pin,
 * article code, units and a last column that is 1 in every case here. Two captures of the same pin
 * and article end up in one row with their units summed. A total past the limit is held back until
 * its dialog is confirmed.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.RegularizationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Regularizations (action 256): pin, article, signed units into Cap_Regularizaciones. */
class RegularizationTest : AppTest() {
    /**
     * Every test here goes through this helper, so link() always runs before the activity starts
     * with action 256.
     */
    private fun screen(): RegularizationActivity {
        link()
        return start(RegularizationActivity::class.java, ButtonOption(256, "REGULARIZACIONES", "REGULARIZATION", ""))
    }

    /**
     * These getters look the view up on each access, so they always reflect the activity's current
     * layout.
     */
    private val RegularizationActivity.pin get() = findViewById<EditText>(R.id.edtRegularizationPin)
    private val RegularizationActivity.code get() = findViewById<EditText>(R.id.edtRegularizationBarcodeEan)
    private val RegularizationActivity.units get() = findViewById<EditText>(R.id.edtRegularizationUnits)
    private fun RegularizationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun pinArticleAndUnitsStoreARegularization() {
        val screen = screen()
        // A known pin shows its name and moves focus on to the article field.
        type(screen, screen.pin, "1")
        assertEquals("ROTURA", screen.text(R.id.tvRegularizationPinName))
        assertTrue(screen.code.hasFocus())

        // The EAN resolves to article 1001, which is the code that ends up in the stored row.
        type(screen, screen.code, "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", screen.text(R.id.tvRegularizationProductName))
        assertTrue(screen.units.hasFocus())
        // Entering units stores the line at once, without a separate save, and focus returns to
        // the article field for the next one.
        type(screen, screen.units, "5")

        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1", "1001", "5", "1")), rows("Cap_Regularizaciones"))
        assertEquals("Datos capturados", lastToast())
        assertTrue(screen.code.hasFocus())
    }

    @Test
    fun tabNegatesTheUnitsAndTheTotalAddsUp() {
        val screen = screen()
        type(screen, screen.pin, "2")
        type(screen, screen.code, "1001")
        type(screen, screen.units, "5")

        // Reading the same article again shows what is already captured for it: 5 units, shown as
        // 5.000.
        type(screen, screen.code, "1001")
        assertEquals("5.000", screen.text(R.id.tvRegularizationUnitsTotal))
        screen.units.setText("2")
        // Tab flips the sign of the typed units, so 2 becomes -2, and ENTER then stores them.
        press(screen, KeyEvent.KEYCODE_TAB)
        assertEquals("-2", screen.units.text.toString())
        press(screen, KeyEvent.KEYCODE_ENTER)

        // Still one row: the earlier 5 plus -2 give 3.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "2", "1001", "3", "1")), rows("Cap_Regularizaciones"))
    }

    @Test
    fun aTotalPastTheLimitIsStoredOnlyOnceConfirmed() {
        val screen = screen()
        type(screen, screen.pin, "1")
        type(screen, screen.code, "8412345000027")
        // 501 units are past the limit, so nothing is stored until the dialog is answered.
        type(screen, screen.units, "501")
        assertTrue(rows("Cap_Regularizaciones").isEmpty())

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Las unidades a regularizar supera el límite establecido. ¿Es correcto?"))
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        // Lets the work triggered by the OK click finish before the table is read.
        idle()
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1", "1002", "501", "1")), rows("Cap_Regularizaciones"))
    }

    @Test
    fun anUnknownPinSaysItDoesNotExist() {
        val screen = screen()
        type(screen, screen.pin, "9")
        assertEquals("LA CLAVE REG. 9 NO EXISTE", screen.text(R.id.tvRegularizationPinName))
        assertTrue(screen.pin.hasFocus())
        // An eleven-digit pin is also refused, and the message repeats it in full.
        type(screen, screen.pin, "99999999999")
        assertEquals("LA CLAVE REG. 99999999999 NO EXISTE", screen.text(R.id.tvRegularizationPinName))
    }

    @Test
    fun aGs1ScanLooksUpItsProductCode() {
        val screen = screen()
        type(screen, screen.pin, "1")
        // A GS1 string with application identifiers 01 (product code), 17 and 10: the field
        // receives only the 14 digits that follow 01.
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", screen.code.text.toString())
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvRegularizationProductName))
        // Typing the same 14-digit code by hand finds the same product and moves focus to the
        // units.
        type(screen, screen.code, "08412345000027")
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvRegularizationProductName))
        assertTrue(screen.units.hasFocus())
    }

    @Test
    fun theBackKeyLeaves() {
        val screen = screen()
        press(screen, KeyEvent.KEYCODE_BACK)
        assertTrue(screen.isFinishing)
    }
}
