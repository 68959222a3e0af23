/*
 * Tests the stock check screen, which an @Before opens after link() for every test. A code, typed
 * or scanned, shows the article's name and a list of warehouse and quantity pairs read from the
 * list's row views. Escape clears a filled screen first and leaves the screen only when it is
 * already empty. An unknown code or an article marked as left shows its message and hides the
 * list.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.StockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Stock check (action 32768), opened from the main grid. */
class StockTest : AppTest() {
    /**
     * Set again in open() before each test.
     */
    private lateinit var screen: StockActivity
    /**
     * These getters look the view up on each access, so they follow the screen as it changes.
     */
    private val code get() = screen.findViewById<EditText>(R.id.edtStockBarcodeEan)
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvStockList)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(StockActivity::class.java, ButtonOption(32768, "COMPROBACIÓN DE STOCK", "STOCK", ""))
    }

    /** The rows the list shows: warehouse and quantity. */
    private fun stockRows() = (0 until list.childCount).map { i ->
        list.getChildAt(i).let { listOf(it.findViewById<TextView>(R.id.tvXtra1).text.toString(), it.findViewById<TextView>(R.id.tvXtra2).text.toString()) }
    }

    @Test
    fun aCodeListsTheArticlesStockPerWarehouse() {
        type(screen, code, "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", text(R.id.tvStockProductName))
        // Each warehouse row shows "code - name" and a quantity with one decimal place.
        assertEquals(listOf(listOf("1 - ALMACEN CENTRAL", "120.0"), listOf("2 - TIENDA CENTRO", "24.0")), stockRows())
    }

    @Test
    fun escapeClearsAndLeavesWhenAlreadyClear() {
        scan("8412345000034")
        assertEquals(View.VISIBLE, list.visibility)
        // The first escape clears the code and the name and hides the list.
        press(screen, KeyEvent.KEYCODE_ESCAPE)
        assertEquals(listOf("", ""), listOf(code.text.toString(), text(R.id.tvStockProductName)))
        assertEquals(View.GONE, list.visibility)
        // With the screen already empty, a second escape finishes the activity.
        press(screen, KeyEvent.KEYCODE_ESCAPE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnknownCodeSaysSo() {
        type(screen, code, "8400000000007")
        // The message comes from the app's own strings, so the test does not depend on its
        // wording.
        assertEquals(screen.getString(R.string.msgItemNotExist), text(R.id.tvStockProductName))
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun aGs1ScanListsItsProductsStock() {
        scan("0108412345000027" + "17271231" + "10L1")
        assertEquals("08412345000027", code.text.toString())
        assertEquals("LECHE ENTERA 1L", text(R.id.tvStockProductName))
        assertEquals(listOf(listOf("1 - ALMACEN CENTRAL", "48.0"), listOf("2 - TIENDA CENTRO", "12.0")), stockRows())
    }

    @Test
    fun anArticleOnLeaveShowsNoStockOfTheLastOne() {
        // Marks article 1002 as left in the master data before it is looked up.
        masterData("UPDATE Articulos SET Baja = ? WHERE Codigo = ?", 1, 1002)
        // Article 1001 first fills the list, so its hiding below comes from 1002 rather than from
        // an empty start.
        type(screen, code, "1001")
        assertEquals(View.VISIBLE, list.visibility)
        type(screen, code, "1002")
        assertEquals("LECHE ENTERA 1L (NO AUTORIZADO)", text(R.id.tvStockProductName))
        // The list is gone and the warehouses header is invisible, so nothing of 1001's stock
        // remains on screen.
        assertEquals(listOf(View.GONE, View.INVISIBLE), listOf(list.visibility, screen.findViewById<View>(R.id.tvStockWarehouses).visibility))
    }

    @Test
    fun theBackKeyLeaves() {
        press(screen, KeyEvent.KEYCODE_BACK)
        assertTrue(screen.isFinishing)
    }
}
