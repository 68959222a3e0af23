/*
 * Tests the customer invoicing screen, where each line is captured as customer, optional order
 * barcode, product barcode, boxes and units. Every test calls open() first. It links the device,
 * can change the master data, and starts InvoiceActivity for action 128; the helpers field() and
 * text() then read the views of that screen. After the customer, the focus moves to the product
 * barcode. Enter on units stores one row in Cap_Facturacion and locks the customer field. Rows are
 * checked through rows(), and failures show up as texts, dialogs or focus that stays on a field.
 */
package es.quanerix.ter.ui

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.invoice.InvoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Customer invoicing (action 128): customer, optional order, product, boxes and units into Cap_Facturacion. */
class InvoiceTest : AppTest() {
    /**
     * Set by open(), so every test must call open() before using field() or text().
     */
    private lateinit var screen: InvoiceActivity

    private fun field(id: Int) = screen.findViewById<EditText>(id)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The screen after linking, with [sql] run on the master data first. */
    private fun open(sql: String? = null) {
        // The SQL runs after link() and before the screen starts, so the screen reads the changed
        // master data.
        link()
        sql?.let { masterData(it) }
        screen = start(InvoiceActivity::class.java, ButtonOption(128, "FACTURACIÓN A CLIENTES", "INVOICE", "FACTURACIÓN A CLIENTES", ""))
    }

    @Test
    fun enterOnUnitsStoresTheLineAndTheProductShowsItsTotals() {
        open()
        type(screen, field(R.id.edtInvoiceCustomer), "500")
        assertEquals("BAR LA PLAZA", text(R.id.tvInvoiceCustomerName))
        // After a known customer the focus goes to the product barcode. The order barcode is
        // optional, so the test types it explicitly on the next line.
        assertTrue(field(R.id.edtInvoiceBarcodeEan).hasFocus())
        type(screen, field(R.id.edtInvoiceOrderBarcodeEan), "0000001234565")
        type(screen, field(R.id.edtInvoiceBarcodeEan), "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", text(R.id.tvInvoiceProductName))
        assertTrue(field(R.id.edtInvoiceBoxes).hasFocus())
        // This is the units per box for the product. With 2 boxes and 3 units it gives 2 × 6 + 3 =
        // 15 stored units.
        assertEquals("6", text(R.id.tvInvoiceUnitsBoxes))
        type(screen, field(R.id.edtInvoiceBoxes), "2")
        type(screen, field(R.id.edtInvoiceUnits), "3")

        // customer, product, boxes, units (2 boxes of 6 + 3) and the order without zeros and check digit
        assertEquals(listOf(listOf("500", "1001", "2", "15", "123456")), rows("Cap_Facturacion").map { it.subList(1, 6) })
        assertEquals("Datos capturados", lastToast())
        // The first stored line locks the customer, so every later line of the session belongs to
        // customer 500.
        assertFalse(field(R.id.edtInvoiceCustomer).isEnabled)
        assertTrue(field(R.id.edtInvoiceBarcodeEan).hasFocus())

        type(screen, field(R.id.edtInvoiceBarcodeEan), "8412345000010")
        // Scanning the same product again shows the totals stored so far, formatted with three
        // decimals: 2 boxes and 15 units.
        assertEquals("2.000", text(R.id.tvInvoiceBoxesTotal))
        assertEquals("15.000", text(R.id.tvInvoiceUnitsTotal))
    }

    @Test
    fun anUnknownCustomerKeepsTheFocusOnTheCustomer() {
        open()
        // An eleven-digit code and a short one are both reported as missing.
        type(screen, field(R.id.edtInvoiceCustomer), "99999999999")
        assertEquals("EL CLIENTE NO EXISTE", text(R.id.tvInvoiceCustomerName))
        type(screen, field(R.id.edtInvoiceCustomer), "999")
        assertEquals("EL CLIENTE NO EXISTE", text(R.id.tvInvoiceCustomerName))

        // A product typed without a valid customer sends the focus back to the customer, shows no
        // product and stores nothing.
        type(screen, field(R.id.edtInvoiceBarcodeEan), "8412345000010")
        assertTrue(field(R.id.edtInvoiceCustomer).hasFocus())
        assertEquals("", text(R.id.tvInvoiceProductName))
        assertTrue(rows("Cap_Facturacion").isEmpty())
    }

    @Test
    fun anOrderBarcodeWithAWrongCheckDigitIsRefused() {
        open()
        type(screen, field(R.id.edtInvoiceCustomer), "500")
        type(screen, field(R.id.edtInvoiceOrderBarcodeEan), "0000001234560")

        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Código de barras de Pedido incorrecto."))
        // The wrong order barcode stays in its field while the dialog is open. Only the dialog's
        // OK button clears it.
        assertEquals("0000001234560", text(R.id.edtInvoiceOrderBarcodeEan))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()
        assertEquals("", text(R.id.edtInvoiceOrderBarcodeEan))
    }

    @Test
    fun aScannedGs1LabelFindsItsArticle() {
        open()
        type(screen, field(R.id.edtInvoiceCustomer), "500")
        // After the leading 01, the 14 digits of the label become the product code shown in the
        // barcode field.
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", text(R.id.edtInvoiceBarcodeEan))
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceProductName))
    }

    @Test
    fun anArticleOnLeaveIsNotAuthorizedAndKeepsTheFocusOnTheCode() {
        // Baja = 1 on article 1003 is the on-leave state this test needs, applied before the
        // screen starts.
        open("UPDATE Articulos SET Baja = 1 WHERE Codigo = 1003")
        type(screen, field(R.id.edtInvoiceCustomer), "500")
        scan("8412345000034")
        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L (NO AUTORIZADO)", text(R.id.tvInvoiceProductName))
        assertTrue(field(R.id.edtInvoiceBarcodeEan).hasFocus())
        // Typing the refused code again still keeps the focus on the product code and never moves
        // it to boxes.
        type(screen, field(R.id.edtInvoiceBarcodeEan), "8412345000034")
        assertTrue(field(R.id.edtInvoiceBarcodeEan).hasFocus())
    }

    @Test
    fun anOrderNumberBeyondTheIntegerRangeIsRefusedAndNothingIsStored() {
        open()
        type(screen, field(R.id.edtInvoiceCustomer), "500")
        // Without its leading zeros and last digit this order gives 9999999999, which is above the
        // Int maximum of 2147483647. A full line is still entered afterwards to show that the
        // refusal also blocks storing.
        type(screen, field(R.id.edtInvoiceOrderBarcodeEan), "0099999999990")
        type(screen, field(R.id.edtInvoiceBarcodeEan), "8412345000010")
        type(screen, field(R.id.edtInvoiceBoxes), "1")
        type(screen, field(R.id.edtInvoiceUnits), "3")

        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Código de barras de Pedido incorrecto."))
        assertTrue(rows("Cap_Facturacion").isEmpty())
    }

    @Test
    fun theSoftKeyboardActionKeyStoresNothing() {
        open()
        // IME_ACTION_DONE is sent on every field in capture order, and none of them may store a
        // row.
        for (id in listOf(R.id.edtInvoiceCustomer, R.id.edtInvoiceOrderBarcodeEan, R.id.edtInvoiceBarcodeEan, R.id.edtInvoiceBoxes, R.id.edtInvoiceUnits))
            field(id).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_Facturacion").isEmpty())
    }
}
