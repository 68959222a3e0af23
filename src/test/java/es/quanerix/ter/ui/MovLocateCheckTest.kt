/*
 * Checks the location lookup screen. A relocation is saved straight through the auxiliary
 * database, and then an article code typed or scanned on the screen must show the article's name
 * and the locations it was moved to. The check helper opens the screen, types the code and idles
 * before returning, so callers assert on a settled screen.
 */
package es.quanerix.ter.ui

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.device.DvLocation
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.ui.activities.movement.MovLocateCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Where an article was moved to (movement menu option 7). */
class MovLocateCheckTest : AppTest() {
    private val checkLocations = ButtonOption(7, "CONSULTAR UBICACIONES", "LOCATE_GET", "UBICACIONES")

    private fun check(code: String): MovLocateCheckActivity {
        val screen = start(MovLocateCheckActivity::class.java, checkLocations)
        type(screen, screen.findViewById<EditText>(R.id.edtMovLocateCheckBarcodeEan), code)
        // Lets queued work finish before the caller reads the name and the location list.
        idle()
        return screen
    }

    @Test
    fun anArticleListsTheLocationsItWasMovedTo() {
        link()
        // A relocation of 8 units from A.01.01 to B.02.01, as the relocation screen saves it
        val movement = Movement(0, warehouse = TisaTERApp.warehouse!!)
        movement.warehouse.iniLocation = Location("A", "01", "01")
        movement.warehouse.transferLocation = Location("B", "02", "01")
        // The stored quantity is the third DvLocation argument, 8, and the list shows it next to
        // the destination B.02.01. The exact list assertion below also proves that the origin
        // A.01.01 is not listed.
        TisaTERApp.DBAux!!.saveMovLocation(DvLocation(1, "8412345000010", 8f, 1f, "1001"), false, movement, EProcessTypes.OTHER)

        val screen = check("8412345000010")
        assertEquals("AGUA MINERAL 1,5L", screen.findViewById<TextView>(R.id.tvMovLocateCheckProductName).text)
        assertEquals(listOf("B.02.01", "8"), texts(screen.findViewById<RecyclerView>(R.id.rvMovLocateCheck)))
    }

    @Test
    fun anUnknownCodeSaysTheArticleDoesNotExist() {
        link()
        val screen = check("8400000000000")
        assertEquals("EL ARTÍCULO NO EXISTE", screen.findViewById<TextView>(R.id.tvMovLocateCheckProductName).text)
    }

    @Test
    fun aScannedGs1LabelShowsTheArticleOfItsProductCode() {
        link()
        val screen = start(MovLocateCheckActivity::class.java, checkLocations)
        // Nothing is typed here. The scan alone fills the field with the 14-digit code the
        // assertion expects, and the article name is resolved from that code.
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", screen.findViewById<EditText>(R.id.edtMovLocateCheckBarcodeEan).text.toString())
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvMovLocateCheckProductName).text)
    }
}
