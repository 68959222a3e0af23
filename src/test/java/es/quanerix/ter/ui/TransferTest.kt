/*
 * Tests the transfer screen, which is reached through the create button of the action-16 hub and
 * starts the activity its intent names. A line is built in a fixed order: destination warehouse,
 * location (scanned whole or typed in three parts), then article, boxes and units. Units stores
 * the line and returns focus to the article, keeping the warehouse and location for the next line.
 * The location must hold stock of the article, and the refusal alert lists the locations that do.
 */
package es.quanerix.ter.ui

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Transfers to another warehouse (action 16), from a location of the current warehouse. */
class TransferTest : AppTest() {
    /**
     * Action 16 is the transfer action.
     */
    private val transfer = ButtonOption(16, "TRASPASOS", "TRANSFER", "")

    /** The transfer screen, opened by the create button of the action screen the main menu opens. */
    @Suppress("UNCHECKED_CAST")
    private fun open(): Activity {
        // Clicking create is imitated by calling onNewAction with a throwaway view.
        val common = start(CommonActivity::class.java, transfer)
        common.onNewAction(View(common))
        val next = nextStarted(common)!!
        // The class comes from the intent's component name, so the test does not name the transfer
        // activity itself; the cast cannot be checked, hence the suppression.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** The article with its boxes and units, once the destination and the location are in. */
    private fun article(screen: Activity, ean: String, boxes: String, units: String) {
        // Boxes and units are typed after the article; entering units stores the line.
        type(screen, screen.findViewById(R.id.edtTransferBarcodeEan), ean)
        type(screen, screen.findViewById(R.id.edtTransferBoxes), boxes)
        type(screen, screen.findViewById(R.id.edtTransferUnits), units)
    }

    @Test
    fun aTransferStoresDestinationArticleQuantityAndLocation() {
        link()
        val screen = open()
        // Warehouse code 2 resolves to TIENDA CENTRO.
        type(screen, screen.findViewById(R.id.edtTransferWarehouseName), "2")
        scan("A.01.01")
        article(screen, "8412345000010", "1", "2")

        assertEquals("TIENDA CENTRO", screen.findViewById<TextView>(R.id.tvTransferWarehouseName).text)
        assertEquals("UBICACIÓN VÁLIDA", screen.findViewById<TextView>(R.id.tvTransferLocationName).text)
        // 1 box of 6 plus 2 units to warehouse 2, from A.01.01, no order
        assertEquals(listOf(listOf("2", "1001", "8", "1", "1", "A", "01", "01", "", "", "0", null)),
            rows("Cap_Traspasos").map { it.subList(1, 13) })
    }

    @Test
    fun afterAStoredLineTheNextScannedArticleIsRead() {
        link()
        val screen = open()
        type(screen, screen.findViewById(R.id.edtTransferWarehouseName), "2")
        scan("B.02.01")
        // Article 1003 with 1 box and 2 units is stored as 14 below, so a box of 1003 holds 12.
        article(screen, "1003", "1", "2")
        // Focus goes back to the article for the next line.
        assertTrue(screen.findViewById<EditText>(R.id.edtTransferBarcodeEan).hasFocus())

        scan("8412345000010")
        assertEquals("AGUA MINERAL 1,5L", screen.findViewById<TextView>(R.id.tvTransferProductName).text)
        type(screen, screen.findViewById(R.id.edtTransferBoxes), "0")
        type(screen, screen.findViewById(R.id.edtTransferUnits), "5")
        // Both lines keep location B, since the location is not asked for again between lines.
        assertEquals(listOf(listOf("1003", "14", "B"), listOf("1001", "5", "B")),
            rows("Cap_Traspasos").map { listOf(it[2], it[3], it[6]) })
    }

    @Test
    fun aLocationWithoutStockOfTheArticleIsRefused() {
        link()
        val screen = open()
        type(screen, screen.findViewById(R.id.edtTransferWarehouseName), "2")
        // The location typed part by part
        type(screen, screen.findViewById(R.id.edtCmpLocation1), "B")
        type(screen, screen.findViewById(R.id.edtCmpLocation2), "02")
        type(screen, screen.findViewById(R.id.edtCmpLocation3), "01")
        // Typing the three parts gives the same check as a scanned location.
        assertEquals("UBICACIÓN VÁLIDA", screen.findViewById<TextView>(R.id.tvTransferLocationName).text)
        article(screen, "8412345000027", "0", "3")

        val alert = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        // The alert names the location that was refused and then lists where the article does have
        // stock.
        assertEquals("Artículo sin Stock en B.02.01.\nUbicaciones con Stock:\nA.01.02", alert)
        assertTrue(rows("Cap_Traspasos").isEmpty())
    }

    @Test
    fun anUnknownWarehouseIsRefused() {
        link()
        val screen = open()
        // Code 99 is unknown, and a name typed in its place is refused as well.
        type(screen, screen.findViewById<EditText>(R.id.edtTransferWarehouseName), "99")
        assertEquals("EL ALMACÉN NO EXISTE", screen.findViewById<TextView>(R.id.tvTransferWarehouseName).text)
        type(screen, screen.findViewById<EditText>(R.id.edtTransferWarehouseName), "TIENDA")
        assertEquals("EL ALMACÉN NO EXISTE", screen.findViewById<TextView>(R.id.tvTransferWarehouseName).text)
    }

    @Test
    fun aScannedGs1LabelIsLookedUpByItsProductCodeAndTheSoftKeyDoesNothing() {
        link()
        val screen = open()
        val fields = listOf(R.id.edtTransferWarehouseName, R.id.edtCmpLocation1, R.id.edtTransferBarcodeEan,
            R.id.edtTransferBoxes, R.id.edtTransferUnits).map { screen.findViewById<EditText>(it) }
        // The done action on each field, while all are still empty, must do nothing.
        fields.forEach { it.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        type(screen, fields[0], "2")
        scan("A.01.02")
        // A label with identifiers 01 and 10 only: the 14-digit product code after 01 goes into
        // the article field.
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", fields[2].text.toString())
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvTransferProductName).text)
        // No boxes or units were entered, so no line is stored.
        assertTrue(rows("Cap_Traspasos").isEmpty())
    }
}
