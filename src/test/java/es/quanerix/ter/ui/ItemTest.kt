/*
 * Tests the article lookup screen for action 32, with a fresh ItemActivity per test opened after
 * linking. A typed or scanned code fills name, code, measure, price, promotional price and stock.
 * A GS1 scan is reduced to its product code first. With an article loaded, F2 and F1 write one row
 * each to Cap_Etiquetas and Cap_Gestiones. Unknown, locked and short codes are shown as missing or
 * not authorised, and Escape first clears the code, then closes the screen.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.ItemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Article lookup (action 32), opened from the main grid. */
class ItemTest : AppTest() {
    private lateinit var screen: ItemActivity
    /**
     * A getter, so each use looks the view up again on the current screen.
     */
    private val code get() = screen.findViewById<EditText>(R.id.edtItemBarcodeEan)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(ItemActivity::class.java, ButtonOption(32, "ARTÍCULOS", "ITEMS", ""))
    }

    @Test
    fun aCodeShowsTheArticle() {
        type(screen, code, "8412345000034")
        // The expected values follow the order of the view ids below: name, code, measure, price,
        // promotional price and stock.
        assertEquals(listOf("ACEITE OLIVA VIRGEN EXTRA 1L", "1003", "1.000 UNIDAD", "8.95", "0", "30.000"),
            listOf(R.id.tvItemName, R.id.tvItemCode, R.id.tvItemMeasure, R.id.tvItemPvp, R.id.tvItemPvpProm, R.id.tvItemStock).map { text(it) })
    }

    @Test
    fun aGs1ScanShowsTheArticleOfItsProductCode() {
        // The scan joins three GS1 elements, and only the product element after 01 reaches the
        // code field.
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", code.text.toString())
        assertEquals(listOf("LECHE ENTERA 1L", "1002"), listOf(text(R.id.tvItemName), text(R.id.tvItemCode)))
    }

    @Test
    fun f2RecordsTheArticleForALabelAndF1ForManagement() {
        scan("8412345000034")
        // F2 and F1 each confirm with their own message, and each writes one row with article 1003
        // and quantity 1.
        press(screen, KeyEvent.KEYCODE_F2)
        assertEquals(" - ETIQUETA GENERADA - ", text(R.id.tvItemActionMsg))
        press(screen, KeyEvent.KEYCODE_F1)
        assertEquals("- AÑADIDO A GESTIÓN -", text(R.id.tvItemActionMsg))
        // subList(1, 3) keeps the article and quantity columns and drops the first column.
        assertEquals(listOf(listOf("1003", "1")), rows("Cap_Etiquetas").map { it.subList(1, 3) })
        assertEquals(listOf(listOf("1003", "1")), rows("Cap_Gestiones").map { it.subList(1, 3) })
    }

    @Test
    fun aLockedArticleIsNotAuthorised() {
        scan("8412345000058")
        assertEquals("PAN DE MOLDE 450G (NO AUTORIZADO)", text(R.id.tvItemName))
    }

    @Test
    fun anUnknownCodeSaysSoAndEscapeClearsThenLeaves() {
        type(screen, code, "8400000000007")
        assertEquals(screen.getString(R.string.msgItemNotExist), text(R.id.tvItemName))
        // The first Escape only empties the code. The second, on an empty code, finishes the
        // screen.
        press(screen, KeyEvent.KEYCODE_ESCAPE)
        assertEquals("", code.text.toString())
        press(screen, KeyEvent.KEYCODE_ESCAPE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun f2WithoutACodeAsksForOne() {
        // F2 with no article shows an alert and stores no label row.
        press(screen, KeyEvent.KEYCODE_F2)
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("El artículo es obligatorio.", alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(rows("Cap_Etiquetas").isEmpty())
    }

    @Test
    fun aShortCodeThatStartsLikeAScaleLabelIsAnUnknownArticle() {
        // Although the prefix looks like a scale label's, this eight-digit code is looked up as a
        // plain article and reported as unknown.
        type(screen, code, "21000001")
        assertEquals(screen.getString(R.string.msgItemNotExist), text(R.id.tvItemName))
    }
}
