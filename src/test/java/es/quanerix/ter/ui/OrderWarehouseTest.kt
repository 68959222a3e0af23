/*
 * Drives the warehouse order screen: a warehouse id from the master data, then article, boxes and
 * units stored as a row of Cap_PedAlmacen. After a line is stored, the warehouse field keeps its
 * value and is disabled, and focus goes back to the article. A warehouse name typed into the field
 * is reported as missing, just like an unknown id.
 */
package es.quanerix.ter.ui

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.orders.OrderWarehouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Warehouse orders (action 3): a warehouse of the master data, then lines into Cap_PedAlmacen. */
class OrderWarehouseTest : AppTest() {
    private lateinit var screen: OrderWarehouseActivity
    private val warehouse get() = screen.findViewById<EditText>(R.id.edtOrderWarehouseName)
    private val ean get() = screen.findViewById<EditText>(R.id.edtOrderWarehouseBarcodeEan)
    private val boxes get() = screen.findViewById<EditText>(R.id.edtOrderWarehouseBoxes)
    private val units get() = screen.findViewById<EditText>(R.id.edtOrderWarehouseUnits)
    private fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(OrderWarehouseActivity::class.java, ButtonOption(3, "PEDIDO ALMACÉN", "WAREHOUSE", ""))
    }

    @Test
    fun aLineIsStoredForTheWarehouse() {
        type(screen, warehouse, "1")
        assertEquals("ALMACEN CENTRAL", label(R.id.tvOrderWarehouseName))
        assertTrue(ean.hasFocus())

        type(screen, ean, "8412345000027")
        assertEquals("LECHE ENTERA 1L", label(R.id.tvOrderWarehouseProductName))
        assertTrue(boxes.hasFocus())
        type(screen, boxes, "1")
        type(screen, units, "2")

        // 1 box of 6 plus 2 units gives 8, and the last column holds the box count, 1.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "1", "1002", "8", "1", "1")), rows("Cap_PedAlmacen"))
        assertEquals("Datos capturados", lastToast())
        assertEquals("1", warehouse.text.toString())
        assertFalse(warehouse.isEnabled)
        assertTrue(ean.hasFocus())
    }

    @Test
    fun anArticleOfAnotherRepositionTypeIsRefused() {
        type(screen, warehouse, "1")
        type(screen, ean, "8412345000034")
        // An article with another repositioning type is refused: its name gets a suffix, units are
        // disabled and focus returns to the article.
        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L (TIPO REP.: PROVEEDOR)", label(R.id.tvOrderWarehouseProductName))
        assertFalse(units.isEnabled)
        assertTrue(ean.hasFocus())
    }

    @Test
    fun anUnknownWarehouseIsShown() {
        type(screen, warehouse, "9")
        assertEquals("EL ALMACÉN NO EXISTE", label(R.id.tvOrderWarehouseName))
        assertTrue(warehouse.hasFocus())
        type(screen, warehouse, "CENTRAL")
        assertEquals("EL ALMACÉN NO EXISTE", label(R.id.tvOrderWarehouseName))
    }

    @Test
    fun aScannedGs1LabelIsLookedUpByItsProductCodeAndTheSoftKeyDoesNothing() {
        // The soft DONE action does not look up the warehouse, so its label stays empty until the
        // id is typed.
        warehouse.setText("1")
        warehouse.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("", label(R.id.tvOrderWarehouseName))
        type(screen, warehouse, "1")
        scan("010841234500002710L0T7")
        // The field gets the 14-digit product code the assertion expects, and the name is looked
        // up from that code.
        assertEquals("08412345000027", ean.text.toString())
        assertEquals("LECHE ENTERA 1L", label(R.id.tvOrderWarehouseProductName))
        ean.onEditorAction(EditorInfo.IME_ACTION_DONE)
        boxes.onEditorAction(EditorInfo.IME_ACTION_DONE)
        units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_PedAlmacen").isEmpty())
    }
}
