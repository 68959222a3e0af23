/*
 * Tests preparing a pre-invoice one line at a time. open() reads a pre-invoice code on
 * InvoiceReadActivity, accepts it, and builds InvoiceLoadActivity from the intent that the read
 * screen launched. Each line asks for its location, then the product barcode, then the units. A
 * valid line is stored in Cap_Prefacturas_Clientes and marked ready, the OK and NO counters are
 * updated, and the screen moves on to the next unprepared line. Other tests cover the refusals
 * shown in tvInvoiceLoadError, paging with Next and Previous, the locked view of a prepared line,
 * and the confirmation needed for fewer units.
 */
package es.quanerix.ter.ui

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.invoice.InvoiceLoadActivity
import es.quanerix.ter.ui.activities.invoice.InvoiceReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Preparing a pre-invoice (action 131072): its lines page by page, location, product and units checked. */
class InvoiceLoadTest : AppTest() {
    private lateinit var screen: InvoiceLoadActivity

    private fun field(id: Int) = screen.findViewById<EditText>(id)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * Returns the ready flags of the pre-invoice's lines from the database, in line order.
     */
    private fun ready(code: String) = TisaTERApp.DBHelper!!.findInvoiceByCode(code).lines.map { it.ready }

    /** The pre-invoice read and accepted as InvoiceReadActivity does, with [sql] run on the master data first. */
    private fun open(code: String, sql: String? = null) {
        link()
        sql?.let { masterData(it) }
        val read = start(InvoiceReadActivity::class.java, ButtonOption(131072, "PREPARAR PREFACTURAS", "PREPARE_INVOICE", ""))
        type(read, read.findViewById(R.id.edtInvoiceReadBarcodeEan), code)
        read.findViewById<Button>(R.id.btnInvoiceReadOk).performClick()
        // setup() takes the activity through create, start and resume with the intent that the
        // read screen launched.
        screen = Robolectric.buildActivity(InvoiceLoadActivity::class.java, nextStarted(read)).setup().get()
    }

    @Test
    fun savingALineStoresItAndMarksItPrepared() {
        open("9001")
        assertEquals("9001 - BAR LA PLAZA", screen.title)
        assertEquals("AGUA MINERAL 1,5L", text(R.id.tvInvoiceLoadProductName))
        assertEquals("A.01.01", text(R.id.tvInvoiceLoadLocation))
        // Pre-invoice 9001 has three lines, one of them already prepared, so two are open.
        assertEquals("NO: 2", text(R.id.tvNO))

        // Typing just the third part is enough for this line, and focus then moves to the code.
        type(screen, field(R.id.edtCmpLocation3), "01")
        assertTrue(field(R.id.edtInvoiceLoadBarcodeEan).hasFocus())
        type(screen, field(R.id.edtInvoiceLoadBarcodeEan), "8412345000010")
        assertTrue(field(R.id.edtInvoiceLoadUnits).hasFocus())
        type(screen, field(R.id.edtInvoiceLoadUnits), "12")

        assertEquals(listOf(listOf("9001", "1", "1001", "12", "A", "01", "01", "", "")),
            rows("Cap_Prefacturas_Clientes").map { it.subList(1, 10) })
        // The first line is now ready, the second stays open, and the third was ready before.
        assertEquals(listOf(true, false, true), ready("9001"))
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceLoadProductName))
        // One more line is prepared, so OK goes to 2 and NO drops from 2 to 1.
        assertEquals("OK: 2", text(R.id.tvOK))
        assertEquals("NO: 1", text(R.id.tvNO))
        // The next open line starts again at location part 1.
        assertTrue(field(R.id.edtCmpLocation1).hasFocus())
    }

    @Test
    fun aWrongLocationProductOrQuantityIsRefused() {
        open("9001")
        scan("A.01") // fewer parts than the line's three
        assertEquals("UBICACIÓN NO VÁLIDA", text(R.id.tvInvoiceLoadError))
        // A third part that differs from the line's is refused, and the location is cleared.
        type(screen, field(R.id.edtCmpLocation3), "02")
        assertEquals("UBICACIÓN NO VÁLIDA", text(R.id.tvInvoiceLoadError))
        assertEquals("", text(R.id.edtCmpLocation1))

        scan("A.01.01")
        assertEquals("", text(R.id.tvInvoiceLoadError))
        type(screen, field(R.id.edtInvoiceLoadBarcodeEan), "8412345000027")
        // The barcode of a different article is refused.
        assertEquals("CÓDIGO DE BARRAS INCORRECTO", text(R.id.tvInvoiceLoadError))

        type(screen, field(R.id.edtInvoiceLoadBarcodeEan), "8412345000010")
        type(screen, field(R.id.edtInvoiceLoadUnits), "13")
        // 13 units is over the line's 12. None of these attempts stores anything.
        assertEquals("CANTIDAD LÍMITE EXCEDIDA", text(R.id.tvInvoiceLoadError))
        assertTrue(rows("Cap_Prefacturas_Clientes").isEmpty())
    }

    @Test
    fun nextAndPreviousWalkTheLinesAndAPreparedLineIsLocked() {
        open("9001")
        screen.findViewById<Button>(R.id.btnInvoiceLoadNext).performClick()
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceLoadProductName))
        // The second Next reaches the third line, which is already prepared.
        screen.findViewById<Button>(R.id.btnInvoiceLoadNext).performClick()

        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L", text(R.id.tvInvoiceLoadProductName))
        assertEquals("B.02.01", text(R.id.tvInvoiceLoadLocation))
        assertEquals("8412345000034", text(R.id.edtInvoiceLoadBarcodeEan))
        assertEquals("2", text(R.id.edtInvoiceLoadUnits))
        // A prepared line shows its stored code and units with every input disabled. Next is also
        // off, because this is the last line.
        assertFalse(field(R.id.edtInvoiceLoadUnits).isEnabled)
        assertFalse(field(R.id.edtCmpLocation1).isEnabled)
        assertFalse(screen.findViewById<Button>(R.id.btnInvoiceLoadNext).isEnabled)

        screen.findViewById<Button>(R.id.btnInvoiceLoadPrevious).performClick()
        assertEquals("LECHE ENTERA 1L", text(R.id.tvInvoiceLoadProductName))
    }

    @Test
    fun fewerUnitsAreSavedOnConfirmationAndTheLastLineEndsThePreInvoice() {
        open("9002")
        type(screen, field(R.id.edtInvoiceLoadBarcodeEan), "8412345000010")
        // 20 units is fewer than the line asks for, so nothing is stored until the dialog is
        // confirmed.
        type(screen, field(R.id.edtInvoiceLoadUnits), "20")
        assertTrue(rows("Cap_Prefacturas_Clientes").isEmpty())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()

        assertEquals(listOf(listOf("9002", "1", "1001", "20", "", "", "", "", "")),
            rows("Cap_Prefacturas_Clientes").map { it.subList(1, 10) })
        // The only line of 9002 is now ready, so the pre-invoice ends and the code field is
        // disabled.
        assertEquals(listOf(true), ready("9002"))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("NO QUEDAN LÍNEAS POR PROCESAR."))
        assertFalse(field(R.id.edtInvoiceLoadBarcodeEan).isEnabled)
    }

    @Test
    fun aScannedGs1LabelOfTheLinesArticleIsAccepted() {
        open("9001", "UPDATE Articulos_CBarras SET Principal = 1 - Principal WHERE Cod_Articulo = 1002") // its GTIN-14 first
        screen.findViewById<Button>(R.id.btnInvoiceLoadNext).performClick()
        // The second line accepts "02" as its third location part.
        type(screen, field(R.id.edtCmpLocation3), "02")
        scan("010841234500002710L0T7")
        assertEquals("", text(R.id.tvInvoiceLoadError))
        assertEquals("08412345000027", text(R.id.edtInvoiceLoadBarcodeEan))
        type(screen, field(R.id.edtInvoiceLoadUnits), "6")
        assertEquals(listOf("9001", "2", "1002", "6"), rows("Cap_Prefacturas_Clientes").single().subList(1, 5))
    }

    @Test
    fun aDecimalQuantityIsRefusedForALineOfWholeUnits() {
        // Adds pre-invoice 9003 to the master data before it is read.
        open("9003", "INSERT INTO Prefacturas_Clientes VALUES (9003,1,123,'','',2,'','','','','',500,0)")
        type(screen, field(R.id.edtInvoiceLoadBarcodeEan), "8412345000041")
        // "1,5" uses a decimal comma. The line takes whole units, so the value is refused with the
        // limit message and nothing is stored.
        type(screen, field(R.id.edtInvoiceLoadUnits), "1,5")
        assertEquals("CANTIDAD LÍMITE EXCEDIDA", text(R.id.tvInvoiceLoadError))
        assertTrue(rows("Cap_Prefacturas_Clientes").isEmpty())
    }
}
