/*
 * Exercises the relocation screen and the buy and transfer location flows. It checks validation
 * messages, the locations alert and the rows written to Cap_MovUbicaciones. Each flow is reached
 * as a user reaches it: the action hub starts, its create handler fires, and the intent it
 * launches is built into a live activity. Buy and transfer first pass through a result list whose
 * first row is picked. Rows are read by position, so the indices in the assertions follow the
 * table's column order.
 */
package es.quanerix.ter.ui

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.movement.MovLocateResultListActivity
import es.quanerix.ter.ui.adapters.PrintAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Relocating (action 6) and locating buys (10) and transfers (11) from the movement menu. */
class MovLocateTest : AppTest() {
    private val relocate = ButtonOption(6, "REUBICAR", "RELOCATE", "REUBICAR")
    private val locateBuy = ButtonOption(10, "UBICAR COMPRA", "LOCATE_BUY", "LISTA COMPRAS UB")
    private val locateTransfer = ButtonOption(11, "UBICAR TRASPASO", "LOCATE_TRANSFER", "LISTA TRASPASOS UB")

    @After
    fun sharedContextsAgain() {
        System.clearProperty(PrintSpooler.ACTIVITY_CONTEXTS)
    }

    /** The action's screen, opened by the create button of the action screen the menu opens. */
    private fun open(action: ButtonOption): Activity {
        val common = start(CommonActivity::class.java, action)
        // Calls the create handler directly with a new View; the handler launches the action's
        // screen.
        common.onNewAction(View(common))
        return started(common)
    }

    @Suppress("UNCHECKED_CAST")
    private fun started(from: Activity): Activity {
        val next = nextStarted(from)!!
        // Rebuilds the started screen from the intent that was actually launched, so its extras
        // reach the new activity. It runs that activity through Robolectric's setup lifecycle
        // before returning it.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** A destination scanned, then an article typed with its boxes and units. */
    private fun capture(screen: Activity, destination: String, ean: String, boxes: String, units: String) {
        // The origin is not part of capture. Relocation scans it beforehand, and the buy flow
        // takes it from the warehouse's initial location.
        scan(destination)
        type(screen, screen.findViewById(R.id.edtMvLocateBarcodeEan), ean)
        type(screen, screen.findViewById(R.id.edtMvLocateBoxes), boxes)
        type(screen, screen.findViewById(R.id.edtMvLocateUnits), units)
    }

    private fun message(screen: Activity) = screen.findViewById<TextView>(R.id.tvMvLocateMsg).text.toString()

    private fun lastAlert() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Picks the first buy or transfer that the list shows. */
    private fun pickFirst(list: Activity): Activity {
        idle()
        // Clicking the first child of rvMovement opens the locate screen for that buy or transfer.
        list.findViewById<RecyclerView>(R.id.rvMovement).getChildAt(0).performClick()
        return started(list)
    }

    @Test
    fun relocatingStoresOriginDestinationAndQuantity() {
        link()
        val screen = open(relocate)
        assertEquals("REUBICAR ARTÍCULOS", screen.title)
        scan("A.01.01")
        capture(screen, "B.02.01", "8412345000010", "1", "2")

        // The article's locations are listed when it is read (Cap_ReubicarMostrarUbicArt).
        assertEquals("Ubicaciones del Artículo:\nA.01.01\nB.02.01", lastAlert())
        // single() also proves that the whole capture wrote exactly one row.
        val row = rows("Cap_MovUbicaciones").single()
        // 1 box of 6 plus 2 units, not located (Ubicar 0), process OTHER (2)
        assertEquals(listOf("1", "A", "01", "01", "", "", "B", "02", "01", "", "", "8412345000010", "8", "0", "1001"),
            row.subList(1, 16))
        // Index 24 is the process type, the same column that reads 0 for a buy and 1 for a
        // transfer in the tests below.
        assertEquals(listOf("1", "2"), listOf(row[17], row[24]))
    }

    @Test
    fun aScannedGs1LabelIsLookedUpByItsProductCodeAndTheSoftKeyDoesNothing() {
        link()
        val screen = open(relocate)
        listOf(R.id.edtCmpLocationOr1, R.id.edtCmpLocationDst1, R.id.edtMvLocateBarcodeEan)
            .forEach { screen.findViewById<EditText>(it).onEditorAction(EditorInfo.IME_ACTION_DONE) }
        scan("A.01.02")
        scan("B.02.01")
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", screen.findViewById<EditText>(R.id.edtMvLocateBarcodeEan).text.toString())
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvMvLocateProductName).text)
    }

    @Test
    fun locationsAreCheckedAgainstTheWarehouse() {
        link()
        val screen = open(relocate)
        scan("Z.99.99")
        assertEquals("UBICACIÓN NO VÁLIDA", message(screen))
        scan("A.01.01")
        // An empty message means A.01.01 was accepted as the origin. Scanning it again as the
        // destination is refused, and nothing is stored.
        assertEquals("", message(screen))
        scan("A.01.01")
        assertEquals("ORIGEN Y DESTINO COINCIDEN", message(screen))
        assertTrue(rows("Cap_MovUbicaciones").isEmpty())
    }

    @Test
    fun locatingABuyStartsFromTheBuyList() {
        link()
        val list = open(locateBuy)
        assertTrue(list is MovLocateResultListActivity)
        // containsAll checks only that these values are among the list's texts, not their order or
        // which row holds them.
        assertTrue(texts(list).containsAll(listOf("2024", "1 - ALMACEN CENTRAL", "345", "ALB-2024-0345", "10 - DISNORTE")))
        val screen = pickFirst(list)
        assertEquals("UBICAR COMPRAS", screen.title)
        // Zero boxes and 5 units give a stored quantity of 5.
        capture(screen, "A.01.02", "8412345000027", "0", "5")

        val row = rows("Cap_MovUbicaciones").single()
        // From the warehouse's initial location, located (Ubicar 1), bound to buy 2024/1/345, process BUY (0)
        assertEquals(listOf("REC", "01", "01", "", "", "A", "01", "02", "", "", "8412345000027", "5", "1", "1002"),
            row.subList(2, 16))
        // Indices 18 to 20 carry the buy reference and 21 to 23 the transfer reference, which is
        // null here; 24 is the process type.
        assertEquals(listOf("2024", "1", "345", null, null, null, "0"), row.subList(18, 25))
    }

    @Test
    fun locatingATransferStartsFromTheTransferList() {
        link()
        val list = open(locateTransfer)
        assertTrue(texts(list).containsAll(listOf("2024", "1 - ALMACEN CENTRAL", "77")))
        val screen = pickFirst(list)
        assertEquals("UBICAR TRASPASOS", screen.title)
        capture(screen, "B.02.01", "8412345000034", "1", "0")

        val row = rows("Cap_MovUbicaciones").single()
        // 1 box of 12, bound to transfer 2024/1/77, process TRANSFER (1)
        assertEquals(listOf("B", "02", "01", "", "", "8412345000034", "12", "1", "1003"), row.subList(7, 16))
        // This mirrors the buy case: the buy columns are null, and the transfer reference fills
        // indices 21 to 23.
        assertEquals(listOf(null, null, null, "2024", "1", "77", "1"), row.subList(18, 25))
    }

    @Test
    fun anAcceptedDestinationIsPrintedWhenLabelsAreOn() {
        link()
        // Sets the default value of company parameter 24 to 1 before the screen opens; with it
        // set, the test expects accepted destinations to print.
        masterData("UPDATE Empresas_Parametros SET Valor_Defecto = ? WHERE Id = 24", "1")
        val spooler = PrintSpooler.install(app)
        open(relocate)
        scan("A.01.01")
        scan("B.02.01")

        // Only the destination scan queues a job. If the origin scan before it printed too,
        // single() would fail.
        val (name, adapter) = spooler.jobs.single()
        assertEquals("TisaTER - B.02.01", name)
        // The cast checks that the app's PrintAdapter was handed to the service and carries the
        // scanned destination.
        assertEquals("B.02.01", (adapter as PrintAdapter).location)
    }
}
