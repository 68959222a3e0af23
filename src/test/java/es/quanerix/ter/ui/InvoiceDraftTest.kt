/*
 * Tests the pre-invoice capture screen, started directly with its action. A code that is typed or
 * scanned shows the article's name, and units that are entered store a line in Cap_Prefacturas. An
 * unknown code, or the soft-keyboard action, stores nothing.
 */
package es.quanerix.ter.ui

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.invoice.InvoiceDraftActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Pre-invoices (action 8192): product code and units into Cap_Prefacturas. */
class InvoiceDraftTest : AppTest() {
    private lateinit var screen: InvoiceDraftActivity

    private fun field(id: Int) = screen.findViewById<EditText>(id)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun open() {
        link()
        screen = start(InvoiceDraftActivity::class.java, ButtonOption(8192, "PREFACTURAS", "PREINVOICE", ""))
    }

    @Test
    fun enterOnUnitsStoresThePreInvoiceLine() {
        open()
        type(screen, field(R.id.edtInvoiceDraftBarcodeEan), "8412345000027")
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceDraftProductName))
        // After a known code, focus moves to the units field.
        assertTrue(field(R.id.edtInvoiceDraftUnits).hasFocus())
        type(screen, field(R.id.edtInvoiceDraftUnits), "5")

        // subList(1, 3) keeps columns 1 and 2, the article and the units. So code 8412345000027
        // gives article 1002 with 5 units.
        assertEquals(listOf(listOf("1002", "5")), rows("Cap_Prefacturas").map { it.subList(1, 3) })
        assertEquals("Datos capturados", lastToast())
        // After storing, the code field is cleared and focused for the next line.
        assertEquals("", text(R.id.edtInvoiceDraftBarcodeEan))
        assertTrue(field(R.id.edtInvoiceDraftBarcodeEan).hasFocus())
    }

    @Test
    fun anUnknownCodeSaysSoAndStoresNothing() {
        open()
        type(screen, field(R.id.edtInvoiceDraftBarcodeEan), "8400000000000")

        assertEquals("EL ARTÍCULO NO EXISTE", text(R.id.tvInvoiceDraftProductName))
        // No price is shown for an unknown article.
        assertEquals("", text(R.id.tvInvoiceDraftPvp))
        assertTrue(rows("Cap_Prefacturas").isEmpty())
    }

    @Test
    fun aScannedGs1LabelFindsItsArticleAndItsUnitsAreStored() {
        open()
        // GS1 string: 01 followed by the GTIN-14, then 10 with a lot. Only the GTIN reaches the
        // code field.
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", text(R.id.edtInvoiceDraftBarcodeEan))
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceDraftProductName))
        type(screen, field(R.id.edtInvoiceDraftUnits), "2")

        assertEquals(listOf(listOf("1002", "2")), rows("Cap_Prefacturas").map { it.subList(1, 3) })
    }

    @Test
    fun theSoftKeyboardActionKeyStoresNothing() {
        open()
        // DONE on either field must not store anything.
        field(R.id.edtInvoiceDraftBarcodeEan).onEditorAction(EditorInfo.IME_ACTION_DONE)
        field(R.id.edtInvoiceDraftUnits).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_Prefacturas").isEmpty())
    }
}
