/*
 * Checks the provider order check screen: an order number, then an article and its units stored in
 * Cap_PedProveedores_Chk. When the article is read again, the screen shows the units already
 * recorded for it. Focus moves from order to article to units and back to article, and it is sent
 * back to the order while none is set.
 */
package es.quanerix.ter.ui

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.orders.OrderProviderCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Provider order check (action 5): an order number, then article and units into Cap_PedProveedores_Chk. */
class OrderProviderCheckTest : AppTest() {
    private lateinit var screen: OrderProviderCheckActivity
    private val order get() = screen.findViewById<EditText>(R.id.edtProviderCheckOrder)
    private val ean get() = screen.findViewById<EditText>(R.id.edtProviderCheckBarcodeEan)
    private val units get() = screen.findViewById<EditText>(R.id.edtProviderCheckUnits)
    private fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(OrderProviderCheckActivity::class.java, ButtonOption(5, "CHECK PEDIDO PROVEEDOR", "CHECKIN", ""))
    }

    @Test
    fun unitsAreRecordedForTheOrderAndShownOnTheNextRead() {
        type(screen, order, "4711")
        assertTrue(ean.hasFocus())
        type(screen, ean, "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", label(R.id.tvProviderCheckProductName))
        // Nothing has been recorded for this article yet, so the total reads 0.
        assertEquals("0", label(R.id.tvProviderCheckUnitsTotal))
        assertTrue(units.hasFocus())
        type(screen, units, "5")
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "4711", "1001", "5", "1")), rows("Cap_PedProveedores_Chk"))
        assertTrue(ean.hasFocus())

        scan("8412345000010")
        // Reading the article again shows the 5 units already recorded, formatted with three
        // decimals.
        assertEquals("5.000", label(R.id.tvProviderCheckUnitsTotal))
        type(screen, units, "3")
        // The second entry updates the same row instead of adding one: 5 + 3 = 8.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "4711", "1001", "8", "1")), rows("Cap_PedProveedores_Chk"))
    }

    @Test
    fun aScannedGs1LabelIsLookedUpByItsProductCodeAndTheSoftKeyDoesNothing() {
        type(screen, order, "4711")
        scan("010841234500002710L0T7")
        assertEquals("LECHE ENTERA 1L", label(R.id.tvProviderCheckProductName))
        // The soft DONE key on the article and units fields does not submit, so no row is written.
        ean.onEditorAction(EditorInfo.IME_ACTION_DONE)
        units.setText("2")
        units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_PedProveedores_Chk").isEmpty())
    }

    @Test
    fun withoutAnOrderTheFocusGoesBackToTheOrder() {
        ean.requestFocus()
        assertTrue(order.hasFocus())
    }

    @Test
    fun anUnknownCodeIsShown() {
        type(screen, order, "4711")
        type(screen, ean, "8412345999996")
        assertEquals("EL ARTÍCULO NO EXISTE", label(R.id.tvProviderCheckProductName))
    }
}
