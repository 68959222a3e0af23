/*
 * Tests the main screen after linking. The drawer header shows version, warehouse, IP and link
 * host, and its items open the link and update screens. Grid taps set the current action and start
 * the screen for that option. Company parameters and the warehouse change which options appear. An
 * old licence check is repeated, and a refusal sends the user to the licence screen. The drawer
 * check switches the virtual keyboard of the buy screen. options() reads the grid through its
 * adapter's views, and setParameter() changes the default value of a company parameter in the
 * master data.
 */
package es.quanerix.ter.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import com.google.android.material.navigation.NavigationView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.ItemActivity
import es.quanerix.ter.ui.activities.LicenseActivity
import es.quanerix.ter.ui.activities.MainActivity
import es.quanerix.ter.ui.activities.SettingsActivity
import es.quanerix.ter.ui.activities.StockActivity
import es.quanerix.ter.ui.activities.buy.BuyProductActivity
import es.quanerix.ter.ui.activities.movement.MovementMenuActivity
import es.quanerix.ter.ui.activities.orders.OrdersMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** The main screen: drawer, main action grid, licence re-check and the virtual keyboard toggle. */
class MainTest : AppTest() {
    private fun main() = start(MainActivity::class.java)

    private fun drawer(main: MainActivity) = main.findViewById<NavigationView>(R.id.nav_view)

    /** The grid's options as MainMenuAdapter draws them. */
    private fun options(main: MainActivity) = main.findViewById<GridView>(R.id.gvButtons).let { grid ->
        (0 until grid.adapter.count).flatMap { texts(grid.adapter.getView(it, null, grid)) }
    }

    private fun setParameter(id: Int, value: String) {
        // Parameters are changed before main() starts, because the grid is built from them when
        // the screen opens.
        masterData("UPDATE Empresas_Parametros SET Valor_Defecto = ? WHERE Id = ?", value, id)
    }

    @Test
    fun drawerShowsTheDeviceAndOpensTheLinkAndUpdateScreens() {
        link()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setInetAddress(InetAddress.getByName("192.168.1.50")) })

        val main = main()
        val header = texts(drawer(main).getHeaderView(0))
        assertEquals(listOf("Ver: ${Utils.getInstalledPackageVersion(app)}", "1 - ALMACEN CENTRAL",
            "IP: 192.168.1.50", "Vinculado a: 127.0.0.1"), header)

        drawer(main).menu.performIdentifierAction(R.id.nav_server, 0)
        val server = nextStarted(main)!!
        assertEquals(SettingsActivity::class.java.name, server.component!!.className)
        // The default is true, so reading false proves the extra was put as false and not just
        // left out.
        assertFalse(server.getBooleanExtra(SettingsActivity.INTENT_UPDATE_ACTION, true))
        drawer(main).menu.performIdentifierAction(R.id.nav_update, 0)
        // Here the default is false, so true proves the update item put the flag.
        assertTrue(nextStarted(main)!!.getBooleanExtra(SettingsActivity.INTENT_UPDATE_ACTION, false))
    }

    @Test
    fun backOnTheMainScreenKeepsTheGrid() {
        link()
        val main = main()
        main.onBackPressedDispatcher.onBackPressed()
        // idle() runs the pending main-looper work after the back press, before the grid is
        // checked.
        idle()
        assertTrue(main.findViewById<GridView>(R.id.gvButtons) != null)
    }

    @Test
    fun gridTapsSetTheActionAndOpenItsScreen() {
        link()
        val main = main()
        assertEquals(listOf("COMPRAS", "INVENTARIO", "PEDIDOS", "ETIQUETAS", "TRASPASOS", "ARTÍCULOS",
            "FACTURACIÓN A CLIENTES", "REGULARIZACIONES", "DEVOLUCIONES", "GESTIÓN", "LIQUIDACIONES",
            "MOVIMIENTO UBICACIONES", "COMPROBACIÓN DE STOCK"), options(main))

        val grid = main.findViewById<GridView>(R.id.gvButtons)
        // Positions follow the list above: 0 COMPRAS, 2 PEDIDOS, 5 ARTÍCULOS, 11 MOVIMIENTO
        // UBICACIONES and 12 COMPROBACIÓN DE STOCK.
        val screens = mapOf(0 to CommonActivity::class.java, 2 to OrdersMenuActivity::class.java,
            5 to ItemActivity::class.java, 11 to MovementMenuActivity::class.java, 12 to StockActivity::class.java)
        for ((position, screen) in screens) {
            grid.performItemClick(null, position, position.toLong())
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
            // The tap sets TisaTERApp.currentAction to the option under that position, checked by
            // its name.
            assertEquals(options(main)[position], TisaTERApp.currentAction!!.name)
        }
    }

    @Test
    fun parametersAndTheWarehouseChooseTheOptions() {
        link(warehouse = 2)
        setParameter(16, "2") // Cap_MetodoDevoluciones
        setParameter(17, "264") // Cap_OpcionesOcultar: 8 ETIQUETAS + 256 REGULARIZACIONES
        // Compared with the full grid, warehouse 2 with these values drops ETIQUETAS,
        // REGULARIZACIONES, DEVOLUCIONES and MOVIMIENTO UBICACIONES, and adds ETIQUETAS CENTRAL
        // after FACTURACIÓN A CLIENTES.
        assertEquals(listOf("COMPRAS", "INVENTARIO", "PEDIDOS", "TRASPASOS", "ARTÍCULOS", "FACTURACIÓN A CLIENTES",
            "ETIQUETAS CENTRAL", "GESTIÓN", "LIQUIDACIONES", "COMPROBACIÓN DE STOCK"), options(main()))
    }

    @Test
    fun anOldLicenceCheckIsRepeatedAndTheRefusalOpensTheLicenceScreen() {
        link()
        // An old LAST_UPDATED value with LIC_APPLY set makes the main screen re-check the licence
        // in the background when it opens.
        TisaTERApp.preferences!!.edit().putBoolean("LIC_APPLY", true).putString("LAST_UPDATED", "01/01/2024 10").apply()
        val main = main()
        var next: Intent? = null
        waitFor { nextStarted(main)?.also { next = it } != null }

        assertEquals(LicenseActivity::class.java.name, next!!.component!!.className)
        // The refusal clears LIC_APPLY; the default of true shows the flag was actually written as
        // false.
        assertFalse(TisaTERApp.preferences!!.getBoolean("LIC_APPLY", true))
    }

    @Test
    fun theDrawerCheckTurnsTheBuyKeyboardOnAndOff() {
        link()
        // The checkbox is the action view of the drawer item, so clicking it is the user's tap.
        val check = drawer(main()).menu.findItem(R.id.nav_virtual_keyboard).actionView as CheckBox
        val buy = Intent().putExtra(BuyProductActivity.INTENT_PROVIDER_OBJECT, Provider(10, "DISTRIBUCIONES NORTE S.L."))
            .putExtra(BuyProductActivity.INTENT_DOCUMENT_NAME, "ALB-1")
        // Each call starts a new buy screen with a copy of the intent, so the keyboard's
        // visibility reflects the preference at that moment.
        fun keyboard() = start(BuyProductActivity::class.java, ButtonOption(1, "COMPRAS", "BUY", ""), Intent(buy))
            .findViewById<View>(R.id.keyboard).visibility

        check.performClick()
        assertTrue(TisaTERApp.preferences!!.getBoolean("VIRTUAL_KEYBOARD_ACTIVE", false))
        assertEquals(View.VISIBLE, keyboard())
        check.performClick()
        assertEquals(View.GONE, keyboard())
    }
}
