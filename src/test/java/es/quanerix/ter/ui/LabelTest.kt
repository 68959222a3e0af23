/*
 * Tests the shelf label screen for action 8. Each test reaches it the way the main grid does:
 * through CommonActivity's onNewAction, then starting the intent it produced. A code loads the
 * article and units go to Cap_Etiquetas. labels() reads those rows back without their first
 * column, and keys() types digits and separators key by key. Entered units add up on screen for
 * the same article. Unknown codes are stored as typed. The separators follow the article's
 * decimals, and the soft keyboard action stores nothing.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.LabelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Shelf labels (action 8), opened from the action hub as the main grid opens it. */
class LabelTest : AppTest() {
    private lateinit var screen: LabelActivity
    private val code get() = screen.findViewById<EditText>(R.id.edtLabelBarcodeEan)
    private val units get() = screen.findViewById<EditText>(R.id.edtLabelUnits)

    @Before
    fun open() {
        link()
        // The hub is started with the label action, and onNewAction gets a plain View only because
        // it needs a view argument.
        val hub = start(CommonActivity::class.java, ButtonOption(8, "ETIQUETAS", "LABEL", ""))
        hub.onNewAction(View(hub))
        // Starting the hub's own intent means the label screen gets exactly the extras the hub
        // puts in.
        screen = start(LabelActivity::class.java, intent = nextStarted(hub)!!)
    }

    /** Terminal and Orden left out. */
    private fun labels() = rows("Cap_Etiquetas").map { it.subList(1, 3) }

    private fun keys(vararg keyCodes: Int) = keyCodes.forEach { press(screen, it) }

    @Test
    fun unitsEnteredForAnArticleAreStoredAndAddUpOnScreen() {
        type(screen, code, "8412345000034")
        // The first five texts on screen are name, code, measure, price and promotional price.
        assertEquals(listOf("ACEITE OLIVA VIRGEN EXTRA 1L", "8412345000034", "1.000 UNIDAD", "8.95", "0"), texts(screen).take(5))
        type(screen, units, "3")
        assertEquals("Datos capturados", lastToast())
        assertTrue(code.isFocused)
        scan("8412345000034")
        // The second scan shows the 3 units stored by the first entry. Typing 2 then adds a new
        // row instead of changing the first.
        assertEquals("3.000", screen.findViewById<TextView>(R.id.tvLabelUnitsTotal).text.toString())
        type(screen, units, "2")
        assertEquals(listOf(listOf("1003", "3"), listOf("1003", "2")), labels())
    }

    @Test
    fun unitsKeepOneCommaAndNoneWhenTheArticleHasNoDecimals() {
        scan("8412345000041")
        assertTrue(units.isFocused)
        // This article accepts decimals. The period is shown as a comma and the later comma is
        // dropped, so 1 . 2 , 5 becomes "1,25".
        keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_5)
        assertEquals("1,25", units.text.toString())
        press(screen, KeyEvent.KEYCODE_ENTER)
        assertTrue(code.isFocused)
        scan("8412345000010")
        keys(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD)
        // Article 1001 has no decimals, so both separators are ignored after the 4.
        assertEquals("4", units.text.toString())
        press(screen, KeyEvent.KEYCODE_ENTER)
        // The decimal is stored with a period ("1.25") under the article's code 123, not under its
        // barcode.
        assertEquals(listOf(listOf("123", "1.25"), listOf("1001", "4")), labels())
    }

    @Test
    fun anUnknownCodeSaysSoAndIsStoredAsTyped() {
        type(screen, code, "8400000000007")
        assertTrue(texts(screen).contains(screen.getString(R.string.msgItemNotExist)))
        type(screen, units, "1")
        // An unknown code is kept as its full barcode in the article column.
        assertEquals(listOf(listOf("8400000000007", "1")), labels())
    }

    @Test
    fun aGs1ScanLoadsTheArticleOfItsProductCode() {
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvLabelProductName).text.toString())
        type(screen, units, "2")
        assertEquals(listOf(listOf("1002", "2")), labels())
    }

    @Test
    fun theSoftKeyboardActionDoesNothing() {
        // setText fills the code without a key event, so only the editor action could trigger a
        // lookup or a store.
        code.setText("8412345000034")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(labels().isEmpty())
    }
}
