/*
 * Tests the list of captured rows that an action's hub opens. view() starts the hub, clicks its
 * view button and starts by hand the intent the hub fired, since Robolectric does not launch it on
 * its own. Rows are grouped by provider: a click opens a second list of that provider's lines, and
 * a long press with confirmation deletes the provider's entry together with all its lines. The
 * last test checks that a row view rebound to a different entry does not keep the previous one's
 * location.
 */
package es.quanerix.ter.ui

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.ResultListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import es.quanerix.ter.core.models.device.Inventory
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.ui.adapters.ResultAdapter

/** The list of an action's captured rows, opened from the hub's view button. */
class ResultListActivityTest : AppTest() {
    /**
     * Action 0 is the provider order capture.
     */
    private val providerOrders = ButtonOption(0, "PEDIDO PROVEEDOR", "PROVIDER", "")

    /** The list as the hub's view button opens it. */
    private fun view(action: ButtonOption = providerOrders): ResultListActivity {
        // Any action can be passed in; the list's title and rows follow the action given here.
        val hub = start(CommonActivity::class.java, action)
        hub.findViewById<Button>(R.id.btnCheck).performClick()
        return start(ResultListActivity::class.java, intent = nextStarted(hub)!!)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, which
     * fails here through !!.
     */
    private fun row(list: ResultListActivity, index: Int) =
        list.findViewById<RecyclerView>(R.id.rvResultList).findViewHolderForAdapterPosition(index)!!.itemView

    /**
     * Three lines from two providers: provider 10 has articles 1001 and 1002, provider 20 has
     * 1003.
     */
    private fun ordersOfTwoProviders() {
        TisaTERApp.DBAux!!.saveOrderProvider(Order(10, "1001", 2f, 12f))
        TisaTERApp.DBAux!!.saveOrderProvider(Order(20, "1003", 0f, 6f))
        TisaTERApp.DBAux!!.saveOrderProvider(Order(10, "1002", 1f, 6f))
    }

    @Test
    fun theListShowsTheProvidersAndEachProviderItsRows() {
        link()
        ordersOfTwoProviders()
        val list = view()
        assertEquals("PEDIDO PROVEEDOR", list.findViewById<android.widget.TextView>(R.id.tvActivityTitle).text)
        assertTrue(texts(list).containsAll(listOf("10 - DISNORTE", "20 - ALSUR")))

        // Row 0 is provider 10; its click starts a detail list for that provider.
        row(list, 0).performClick()
        val detail = start(ResultListActivity::class.java, intent = nextStarted(list)!!)
        assertTrue(texts(detail).containsAll(listOf("DETALLES - (10)", "1001 - AGUA MINERAL 1,5L", "12", "2",
            "1002 - LECHE ENTERA 1L", "6", "1")))
        // Only provider 10's two lines appear in the detail list; provider 20's line does not.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rvResultList).adapter!!.itemCount)
    }

    @Test
    fun aLongPressAsksAndDeletesThatEntry() {
        link()
        ordersOfTwoProviders()
        val list = view()
        // Row 0 is provider 10, so confirming the dialog removes both of its lines.
        row(list, 0).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btnOk).performClick()

        assertEquals(listOf("20"), rows("Cap_PedProveedores").map { it[1] })
        assertEquals("Registro eliminado correctamente", lastToast())
        // The list drops from two providers to one.
        assertEquals(1, list.findViewById<RecyclerView>(R.id.rvResultList).adapter!!.itemCount)
    }

    @Test
    fun anActionWithoutRowsShowsTheEmptyList() {
        link()
        // Action 8 has no captured rows, so the empty layout is shown.
        val list = view(ButtonOption(8, "ETIQUETAS", "LABEL", ""))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun aReusedRowOfACountWithoutLocationShowsNoLocation() {
        link()
        // The first count has a location and the second has none.
        TisaTERApp.DBAux!!.saveInventory(Inventory("1001", 0f, 4f, 1001), Location("A", "01", "01"))
        TisaTERApp.DBAux!!.saveInventory(Inventory("1003", 0f, 5f, 1003))
        val list = view(ButtonOption(2, "INVENTARIO", "INVENTORY", "")).findViewById<RecyclerView>(R.id.rvResultList)
        val adapter = list.adapter as ResultAdapter
        // the rows' views are reused as the list scrolls
        val holder = adapter.onCreateViewHolder(list, 0)
        // Binding one holder to row 0 and then to row 1 imitates reuse; the location layout that
        // row 0 filled must be hidden again for row 1.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.layoutTransferLocationItem).visibility)
    }
}
