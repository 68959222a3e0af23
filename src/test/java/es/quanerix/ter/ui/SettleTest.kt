/*
 * Tests the settlement screen, where an article, an expiry date of year, month and day, and units
 * become a row in Cap_Liquidaciones. Fields are filled in that order, and the units field stores
 * the line once it is entered. The date is checked as it is typed: month and day values out of
 * range are brought down, a one-digit year turns into this year, and a past date is refused when
 * storing. A GS1 label fills in the expiry only for its own article, and scale barcodes fill four
 * extra columns. The last column of a row counts the captures made on the screen: 1, 2, 3.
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
import es.quanerix.ter.ui.activities.SettleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Settlements (action 2048): an article, its expiry date and units into Cap_Liquidaciones. */
class SettleTest : AppTest() {
    /**
     * The current year, so that the expected values follow the clock instead of a fixed date.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * The year's last two digits, which is how the year field shows it: 2025 gives "25".
     */
    private val yy = "$year".substring(2)

    private fun screen(): SettleActivity {
        link()
        return start(SettleActivity::class.java, ButtonOption(2048, "LIQUIDACIONES", "SETTLE", ""))
    }

    private fun SettleActivity.edit(id: Int) = findViewById<EditText>(id)
    private fun SettleActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Year, month and day as typed: a one-digit year becomes this year. */
    private fun date(screen: SettleActivity, month: String, day: String, year: String = "9") {
        // The year goes in first because focus moves from the year to the month and then to the
        // day.
        type(screen, screen.edit(R.id.edtSettleExpirationYear), year)
        type(screen, screen.edit(R.id.edtSettleExpirationMonth), month)
        type(screen, screen.edit(R.id.edtSettleExpirationDay), day)
    }

    /**
     * An expected row holds device id, article, year, the month and day 12 and 31 that every test
     * here ends up with, units and capture number, then four scale columns that stay null for an
     * ordinary article.
     */
    private fun settle(item: String, year: String, units: String, order: Int, scale: List<String?> = listOf(null, null, null, null)) =
        listOf(TisaTERApp.DEVICE_UUID, item, year, "12", "31", units, "$order") + scale

    @Test
    fun anArticleWithACheckedDateAndUnitsIsStored() {
        val screen = screen()
        type(screen, screen.edit(R.id.edtSettleBarcodeEan), "1002")
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvSettleProductName))
        assertTrue(screen.edit(R.id.edtSettleExpirationYear).hasFocus())
        // Month 13 is brought down to 12 and day 40 to 31, while the default year "9" becomes this
        // year's two digits.
        date(screen, "13", "40")
        assertEquals(yy, screen.edit(R.id.edtSettleExpirationYear).text.toString())
        assertEquals("12", screen.edit(R.id.edtSettleExpirationMonth).text.toString())
        assertEquals("31", screen.edit(R.id.edtSettleExpirationDay).text.toString())
        // A valid date shows a countdown to the expiry and moves focus to the units.
        assertTrue(screen.text(R.id.tvSettleExpirationCount).startsWith("Caduca en "))
        assertTrue(screen.edit(R.id.edtSettleUnits).hasFocus())
        type(screen, screen.edit(R.id.edtSettleUnits), "6")

        assertEquals(listOf(settle("1002", yy, "6", 1)), rows("Cap_Liquidaciones"))
        assertEquals("Datos capturados", lastToast())
    }

    @Test
    fun aGs1CodePrefillsTheExpiryOfItsOwnArticleOnly() {
        val screen = screen()
        // Next year's two digits, so the date scanned below lies in the future and is accepted.
        val next = "${year + 1}".substring(2)
        // Application identifier 17 carries the expiry, here 31 December of next year, in front of
        // a lot given with 10.
        scan("0108412345000027" + "17" + next + "1231" + "10L1")
        val code = screen.edit(R.id.edtSettleBarcodeEan)
        assertEquals("08412345000027", code.text.toString())
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvSettleProductName))
        assertEquals(next, screen.edit(R.id.edtSettleExpirationYear).text.toString())
        assertEquals("12", screen.edit(R.id.edtSettleExpirationMonth).text.toString())
        assertEquals("31", screen.edit(R.id.edtSettleExpirationDay).text.toString())
        type(screen, screen.edit(R.id.edtSettleUnits), "2")
        assertEquals(listOf(settle("1002", next, "2", 1)), rows("Cap_Liquidaciones"))

        // Typing a different article clears the expiry that came from the label.
        type(screen, code, "1001")
        assertEquals("AGUA MINERAL 1,5L", screen.text(R.id.tvSettleProductName))
        assertEquals("", screen.edit(R.id.edtSettleExpirationYear).text.toString())

        // A label for the same article without identifier 17 brings no expiry, so the year stays
        // empty.
        scan("0108412345000027" + "10L1")
        assertEquals("LECHE ENTERA 1L", screen.text(R.id.tvSettleProductName))
        assertEquals("", screen.edit(R.id.edtSettleExpirationYear).text.toString())

        // The expiry from a label is also dropped when a different article is typed before
        // anything is stored.
        scan("0108412345000027" + "17" + next + "1231" + "10L1")
        type(screen, code, "1001")
        assertEquals("", screen.edit(R.id.edtSettleExpirationYear).text.toString())
    }

    @Test
    fun scaleBarcodesCarryTheirWeightOrAmount() {
        val screen = screen()
        // A scale barcode shows its article, 123, and sets the units to 1 by itself.
        scan("2100123012503")
        assertEquals("QUESO MANCHEGO AL CORTE", screen.text(R.id.tvSettleProductName))
        assertEquals("123", screen.edit(R.id.edtSettleBarcodeEan).text.toString())
        assertEquals("1", screen.edit(R.id.edtSettleUnits).text.toString())
        date(screen, "12", "31")
        type(screen, screen.edit(R.id.edtSettleUnits), "1")

        scan("2400123023135")
        date(screen, "12", "31")
        type(screen, screen.edit(R.id.edtSettleUnits), "1")

        type(screen, screen.edit(R.id.edtSettleBarcodeEan), "1001")
        date(screen, "12", "31")
        type(screen, screen.edit(R.id.edtSettleUnits), "6")

        // Each scale row keeps its own values in the four extra columns and ends with the full
        // scanned code, while the plain article 1001 keeps nulls there; capture numbers run 1, 2,
        // 3.
        assertEquals(listOf(
            settle("123", yy, "1", 1, listOf("0", "1.25", "2", "2100123012503")),
            settle("123", yy, "1", 2, listOf("23.13", "0", "1", "2400123023135")),
            settle("1001", yy, "6", 3)), rows("Cap_Liquidaciones"))
    }

    @Test
    fun aScaleBarcodeLeftUnsavedDoesNotMarkTheNextArticle() {
        val screen = screen()
        // The scale read is never stored, so its values must not reach the row of 1001 that
        // follows.
        scan("2100123012503")
        type(screen, screen.edit(R.id.edtSettleBarcodeEan), "1001")
        date(screen, "12", "31")
        type(screen, screen.edit(R.id.edtSettleUnits), "6")

        assertEquals(listOf(settle("1001", yy, "6", 1)), rows("Cap_Liquidaciones"))
    }

    @Test
    fun theSoftActionKeyDoesNothingAndBackLeaves() {
        val screen = screen()
        // setText followed by the soft keyboard's done action on every field must store nothing.
        screen.edit(R.id.edtSettleBarcodeEan).setText("1002")
        screen.edit(R.id.edtSettleBarcodeEan).onEditorAction(EditorInfo.IME_ACTION_DONE)
        for (id in listOf(R.id.edtSettleExpirationYear, R.id.edtSettleExpirationMonth, R.id.edtSettleExpirationDay, R.id.edtSettleUnits)) {
            screen.edit(id).setText("1")
            screen.edit(id).onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        assertTrue(rows("Cap_Liquidaciones").isEmpty())

        press(screen, KeyEvent.KEYCODE_BACK)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anExpiredDateIsRefused() {
        val screen = screen()
        type(screen, screen.edit(R.id.edtSettleBarcodeEan), "1002")
        // A two-digit year is taken as given, which makes this date a past one.
        date(screen, "1", "1", year = "20")
        assertEquals("El artículo está caducado", screen.text(R.id.tvSettleExpirationCount))
        type(screen, screen.edit(R.id.edtSettleUnits), "6")

        // Storing the units raises the refusal dialog instead of writing a row.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Fecha no Admitida. Artículo Caducado."))
        assertTrue(rows("Cap_Liquidaciones").isEmpty())
    }
}
