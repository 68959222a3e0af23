/*
 * Tests the inventory count screen as it is reached from the hub. open() links a warehouse, runs
 * master-data changes, starts the hub for action 2, calls onNewAction and starts InventoryActivity
 * from the intent the hub launched. Counts are entered with count() or with scans, and read back
 * from Cap_Inventarios through counts(). Warehouse 1 has location levels and asks for a location
 * first, while warehouse 2 has none and starts at the product code.
 */
package es.quanerix.ter.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.InventoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Inventory counts (action 2), opened from the action hub as the main grid opens it. */
class InventoryTest : AppTest() {
    /**
     * Set by open(). Every test calls open() before touching any field.
     */
    private lateinit var screen: InventoryActivity
    private fun field(id: Int) = screen.findViewById<EditText>(id)
    /**
     * The three location parts that a scan such as "B.02.01" fills.
     */
    private val locationFields = listOf(R.id.edtCmpLocation1, R.id.edtCmpLocation2, R.id.edtCmpLocation3)

    /** [changes]: SQL run on the master data once it is downloaded. */
    private fun open(warehouse: Int, vararg changes: String) {
        link(warehouse)
        changes.forEach { masterData(it) }
        val hub = start(CommonActivity::class.java, ButtonOption(2, "INVENTARIO", "INVENTORY", ""))
        // Calls onNewAction with a new View. The screen is then started from the intent the hub
        // launched, so it opens with whatever the hub passed to it.
        hub.onNewAction(View(hub))
        screen = start(InventoryActivity::class.java, intent = nextStarted(hub)!!)
    }

    private fun count(code: String, boxes: String, units: String) {
        type(screen, field(R.id.edtInventoryBarcodeEan), code)
        // Boxes is set directly, so only the code and the units go through type(). The units step
        // is the one that stores the count.
        field(R.id.edtInventoryBoxes).setText(boxes)
        type(screen, field(R.id.edtInventoryUnits), units)
    }

    /** Terminal and Orden left out. */
    private fun counts() = rows("Cap_Inventarios").map { it.drop(1).filterIndexed { i, _ -> i != 2 } }

    @Test
    fun aCountInAWarehouseWithoutLocationLevelsStoresBoxesTimesUnitsPerBoxPlusUnits() {
        open(2)
        // the company's location control is on, but this warehouse has no location levels
        assertTrue(TisaTERApp.locationControl)
        assertTrue(field(R.id.edtInventoryBarcodeEan).isFocused)
        count("8412345000010", "2", "3")
        // 2 boxes and 3 units are stored as 15 units, which fits 6 units per box for article 1001:
        // 2 × 6 + 3 = 15.
        assertEquals(listOf(listOf("8412345000010", "15", "1001", "2", "", "", "", "", "")), counts())
        assertEquals("Datos capturados", lastToast())
        // Focus returns to the code, ready for the next count.
        assertTrue(field(R.id.edtInventoryBarcodeEan).isFocused)
    }

    @Test
    fun aCountIsStoredWithTheTypedOrScannedLocation() {
        open(1)
        // Warehouse 1 has location levels, so the first field focused is location part 1.
        assertTrue(field(R.id.edtCmpLocation1).isFocused)
        type(screen, field(R.id.edtCmpLocation1), "A")
        type(screen, field(R.id.edtCmpLocation2), "01")
        type(screen, field(R.id.edtCmpLocation3), "01")
        assertTrue(field(R.id.edtInventoryBarcodeEan).isFocused)
        // Empty boxes are stored as "0".
        count("8412345000010", "", "4")

        // after a count the location is asked for again; the scanner fills its parts
        assertTrue(field(R.id.edtCmpLocation1).isFocused)
        scan("B.02.01")
        // The scan is split at its dots into the three parts.
        assertEquals(listOf("B", "02", "01"), locationFields.map { field(it).text.toString() })
        scan("8412345000034")
        // A product scan looks up the article and shows its name before any units are entered.
        assertTrue(texts(screen).contains("ACEITE OLIVA VIRGEN EXTRA 1L"))
        type(screen, field(R.id.edtInventoryUnits), "5")

        assertEquals(listOf(listOf("8412345000010", "4", "1001", "0", "A", "01", "01", "", ""),
            listOf("8412345000034", "5", "1003", "0", "B", "02", "01", "", "")), counts())
    }

    @Test
    fun aLocationTheWarehouseLacksIsRefused() {
        open(1)
        scan("Z.99.99")
        // An unknown location keeps the focus on part 1. A product scanned next is not taken: the
        // code stays empty and nothing is stored.
        assertTrue(texts(screen).contains("UBICACIÓN NO VÁLIDA"))
        assertTrue(field(R.id.edtCmpLocation1).isFocused)
        scan("8412345000010")
        assertEquals("", field(R.id.edtInventoryBarcodeEan).text.toString())
        assertTrue(rows("Cap_Inventarios").isEmpty())
    }

    @Test
    fun anUnknownCodeSaysSo() {
        open(2)
        type(screen, field(R.id.edtInventoryBarcodeEan), "8400000000007")
        assertTrue(texts(screen).contains(screen.getString(R.string.msgItemNotExist)))
    }

    @Test
    fun anArticleCountedAtTwoLocationsKeepsTheCountOfEach() {
        open(1)
        scan("A.01.01")
        count("8412345000010", "", "4")
        scan("B.02.01")
        count("8412345000010", "", "5")
        // The same article counted at two locations gives two rows, not one summed row.
        assertEquals(listOf(listOf("8412345000010", "4", "1001", "0", "A", "01", "01", "", ""),
            listOf("8412345000010", "5", "1001", "0", "B", "02", "01", "", "")), counts())
    }

    @Test
    fun withoutLocationControlAWarehouseWithLocationLevelsCountsWithoutLocation() {
        // Turning off location control for warehouse 1 turns off TisaTERApp.locationControl, even
        // though the warehouse has location levels.
        open(1, "UPDATE Almacenes SET ControlUbicacion = 0 WHERE Codigo = 1")
        assertFalse(TisaTERApp.locationControl)
        assertTrue(field(R.id.edtInventoryBarcodeEan).isFocused)
        count("8412345000010", "", "4")
        assertEquals(listOf(listOf("8412345000010", "4", "1001", "0", "", "", "", "", "")), counts())
    }

    @Test
    fun aGs1ScanCountsTheArticleOfItsProductCode() {
        open(2)
        // GS1 element string: 01 carries the GTIN-14, 17 an expiry date and 10 a lot. Only the
        // GTIN goes into the code field, with its leading zero.
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", field(R.id.edtInventoryBarcodeEan).text.toString())
        assertTrue(texts(screen).contains("LECHE ENTERA 1L"))
        type(screen, field(R.id.edtInventoryUnits), "2")
        assertEquals(listOf(listOf("08412345000027", "2", "1002", "0", "", "", "", "", "")), counts())
    }

    @Test
    fun aNotAuthorisedArticleTypedWithEnterKeepsTheFocusOnTheCode() {
        // Sets Baja on article 1004, and the screen then shows that article as not authorised.
        open(2, "UPDATE Articulos SET Baja = 1 WHERE Codigo = 1004")
        type(screen, field(R.id.edtInventoryBarcodeEan), "8412345000058")
        assertTrue(texts(screen).contains("PAN DE MOLDE 450G (NO AUTORIZADO)"))
        assertTrue(field(R.id.edtInventoryBarcodeEan).isFocused)
    }

    @Test
    fun theSoftKeyboardActionInAnyFieldDoesNothing() {
        open(1)
        (listOf(R.id.edtInventoryBarcodeEan, R.id.edtInventoryBoxes, R.id.edtInventoryUnits) + locationFields +
            listOf(R.id.edtCmpLocation4, R.id.edtCmpLocation5)).forEach { field(it).onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertTrue(rows("Cap_Inventarios").isEmpty())
    }
}
