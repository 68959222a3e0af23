/*
 * Tests the screen that reads a pre-invoice code for the prepare action. Each test opens it
 * through read(), which links the device, starts the screen and types the code. The tests then
 * check the customer and line texts, the state of the accept button, and the Invoice handed on to
 * the next screen. A valid code enables the accept button and passes the invoice to
 * InvoiceLoadActivity. An unknown code, typed first or after a valid one, disables the button, and
 * F1 starts nothing.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.view.View
import android.widget.Button
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Invoice
import es.quanerix.ter.ui.activities.invoice.InvoiceLoadActivity
import es.quanerix.ter.ui.activities.invoice.InvoiceReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Reading a pre-invoice to prepare (action 131072). */
class InvoiceReadTest : AppTest() {
    /**
     * Links before starting, so the screen opens on the downloaded master data. It then types the
     * code into the barcode field as the user would.
     */
    private fun read(code: String): InvoiceReadActivity {
        link()
        val screen = start(InvoiceReadActivity::class.java, ButtonOption(131072, "PREPARAR PREFACTURAS", "PREPARE_INVOICE", ""))
        type(screen, screen.findViewById(R.id.edtInvoiceReadBarcodeEan), code)
        return screen
    }

    @Test
    fun aPreInvoiceCodeShowsItsCustomerAndPendingLinesAndAcceptOpensThem() {
        val screen = read("9001")
        // Pre-invoice 9001 holds three lines, and two of them are not ready (see the check below).
        // Those two pending lines match the "2 LÍNEA(S)" count.
        assertTrue(texts(screen).containsAll(listOf("2 LÍNEA(S) ENCONTRADA(S)", "500 - BAR LA PLAZA")))

        screen.findViewById<Button>(R.id.btnInvoiceReadOk).performClick()
        val next = nextStarted(screen)!!
        assertEquals(InvoiceLoadActivity::class.java.name, next.component!!.className)
        // The one-argument getSerializableExtra is deprecated from API 33, and the warning is
        // silenced only for this read.
        @Suppress("DEPRECATION")
        val invoice = next.getSerializableExtra(InvoiceLoadActivity.INTENT_INVOICE_OBJECT) as Invoice
        // All three lines travel to the next screen in item order, including the one already
        // marked ready.
        assertEquals(listOf(1001L, 1002L, 1003L), invoice.lines.map { it.item!!.id })
        assertEquals(listOf(false, false, true), invoice.lines.map { it.ready })
    }

    @Test
    fun anUnknownCodeIsNotValidAndCannotBeAccepted() {
        val screen = read("9999")
        assertTrue(texts(screen).contains("CÓD. PREFACTURA NO VÁLIDO"))
        // The customer block is hidden, not removed, so the layout keeps its place.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.layoutInvoiceReadCustomer).visibility)
        assertFalse(screen.findViewById<Button>(R.id.btnInvoiceReadOk).isEnabled)

        // F1 is tried as well as the disabled button, so that the key path also refuses to
        // continue.
        press(screen, KeyEvent.KEYCODE_F1)
        assertNull(nextStarted(screen))
    }

    @Test
    fun anUnknownCodeAfterAValidOneCannotBeAccepted() {
        val screen = read("9002")
        assertTrue(screen.findViewById<Button>(R.id.btnInvoiceReadOk).isEnabled)
        // A second code typed over a valid one has to undo the accept state the first code
        // enabled.
        type(screen, screen.findViewById(R.id.edtInvoiceReadBarcodeEan), "9004")
        assertTrue(texts(screen).contains("CÓD. PREFACTURA NO VÁLIDO"))
        assertFalse(screen.findViewById<Button>(R.id.btnInvoiceReadOk).isEnabled)

        press(screen, KeyEvent.KEYCODE_F1)
        assertNull(nextStarted(screen))
    }
}
