/*
 * Drives the online order screen: an order code, then a product and a quantity. Each accepted
 * entry moves focus to the next field, and a complete entry is stored as a row of
 * Cap_PrepararPedido. The view properties look the fields up on every access, so they refer to
 * whichever screen @Before opened.
 */
package es.quanerix.ter.ui

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.orders.OrderOnlineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Online orders (action 262144): an order barcode, a product barcode and a quantity into Cap_PrepararPedido. */
class OrderOnlineTest : AppTest() {
    private lateinit var screen: OrderOnlineActivity
    private val order get() = screen.findViewById<EditText>(R.id.edtOnlineOrderBarcodeEan)
    private val product get() = screen.findViewById<EditText>(R.id.edtOnlineProductBarcodeEan)
    private val units get() = screen.findViewById<EditText>(R.id.edtOnlineUnits)
    private fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(OrderOnlineActivity::class.java, ButtonOption(262144, "PREPARAR PEDIDOS", "ONLINE", ""))
    }

    @Test
    fun aProductAndItsQuantityAreStoredForTheOrder() {
        type(screen, order, "PED-001")
        assertTrue(product.hasFocus())
        type(screen, product, "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", label(R.id.tvOnlineProductName))
        assertTrue(units.hasFocus())
        type(screen, units, "3")

        // Once the units are entered, the row is written with the order, article id 1001 and 3
        // units. The order stays filled, and focus returns to the product for the next line.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "PED-001", "1001", "3", "0", "1")), rows("Cap_PrepararPedido"))
        assertEquals("Datos capturados", lastToast())
        assertEquals("PED-001", order.text.toString())
        assertTrue(product.hasFocus())
    }

    @Test
    fun scaleBarcodesAreStoredAtOnceWithTheirWeightOrAmount() {
        order.requestFocus()
        scan("PED-002")
        assertTrue(product.hasFocus())
        scan("2100123012503")
        scan("2200123023131")

        // Values are compared as Float strings, so the stored number format does not matter. The
        // two scale scans yield one row with 2.5 and 23.13 in columns 3 and 4.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "PED-002", "123", "2.5", "23.13", "1")),
            rows("Cap_PrepararPedido").map { it.take(3) + it[3]!!.toFloat().toString() + it[4]!!.toFloat().toString() + it[5] })
    }

    @Test
    fun aScannedGs1LabelIsLookedUpByItsProductCodeAndTheSoftKeyDoesNothing() {
        type(screen, order, "PED-003")
        order.onEditorAction(EditorInfo.IME_ACTION_DONE)
        scan("010841234500002710L0T7")
        assertEquals("LECHE ENTERA 1L", label(R.id.tvOnlineProductName))
        product.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // setText followed by the soft DONE action stores nothing; only type() on units, below,
        // writes the row.
        units.setText("2")
        units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_PrepararPedido").isEmpty())
        type(screen, units, "2")
        assertEquals(listOf(listOf("PED-003", "1002", "2")), rows("Cap_PrepararPedido").map { it.subList(1, 4) })
    }

    @Test
    fun withoutAnOrderTheFocusGoesBackToTheOrder() {
        // Focusing a later field while the order is empty sends focus back to the order field.
        product.requestFocus()
        assertTrue(order.hasFocus())
        units.requestFocus()
        assertTrue(order.hasFocus())
    }
}
