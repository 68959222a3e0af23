/*
 * Drives the orders and movement menus through grid taps and number keys, and checks two things
 * for each choice: the action id the app records as current, and the class of the screen it
 * launches. Each assertion reads the current action and the next started intent after one tap or
 * key press, so the checks depend on the order of the calls.
 */
package es.quanerix.ter.ui

import android.app.Activity
import android.view.KeyEvent
import android.widget.GridView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.movement.MovLocateCheckActivity
import es.quanerix.ter.ui.activities.movement.MovLocatePrintActivity
import es.quanerix.ter.ui.activities.movement.MovementMenuActivity
import es.quanerix.ter.ui.activities.orders.OrdersMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The orders and movement menus that the main grid opens. */
class MenuTest : AppTest() {
    /**
     * Clicks the grid item at the given position with no item view; the id argument repeats the
     * position.
     */
    private fun tap(menu: Activity, position: Int) =
        menu.findViewById<GridView>(R.id.gvButtons).performItemClick(null, position, position.toLong())

    /** The action that the menu set and the screen that it opened. */
    private fun opened(menu: Activity) = TisaTERApp.currentAction!!.id to nextStarted(menu)!!.component!!.className

    @Test
    fun ordersMenuTapsAndKeysOpenTheHubOfTheOrder() {
        link()
        val menu = start(OrdersMenuActivity::class.java, ButtonOption(4, "PEDIDOS", "ORDERS", ""))
        tap(menu, 1)
        assertEquals(3 to CommonActivity::class.java.name, opened(menu))
        press(menu, KeyEvent.KEYCODE_4)
        assertEquals(262144 to CommonActivity::class.java.name, opened(menu))
    }

    @Test
    fun movementMenuOpensTheHubOrTheCheckAndPrintScreens() {
        link()
        val menu = start(MovementMenuActivity::class.java, ButtonOption(16384, "MOVIMIENTO UBICACIONES", "LOCATE", ""))
        tap(menu, 0)
        assertEquals(10 to CommonActivity::class.java.name, opened(menu))
        // Digit keys do not map to the grid position of the same number: KEYCODE_4 opens action 7
        // here, while tap(menu, 4) below opens action 9.
        press(menu, KeyEvent.KEYCODE_4)
        assertEquals(7 to MovLocateCheckActivity::class.java.name, opened(menu))
        tap(menu, 4)
        assertEquals(9 to MovLocatePrintActivity::class.java.name, opened(menu))
    }
}
