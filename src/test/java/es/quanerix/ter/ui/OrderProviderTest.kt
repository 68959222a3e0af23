/*
 * Drives the provider order screen: a provider id, or a provider chosen from a text search dialog,
 * then article, boxes and units stored in Cap_PedProveedores. Once a line is stored, the provider
 * field keeps its value and is locked, and later lines of the same article add to the stored row.
 * The tests also cover an unknown provider, a name typed where an id is expected, and an article
 * refused for the chosen provider.
 */
package es.quanerix.ter.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.orders.OrderProviderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Provider orders (action 0): a provider, then article, boxes and units into Cap_PedProveedores. */
class OrderProviderTest : AppTest() {
    private lateinit var screen: OrderProviderActivity
    private val provider get() = screen.findViewById<EditText>(R.id.edtOrderProviderName)
    private val ean get() = screen.findViewById<EditText>(R.id.edtOrderProviderBarcodeEan)
    private val boxes get() = screen.findViewById<EditText>(R.id.edtOrderProviderBoxes)
    private val units get() = screen.findViewById<EditText>(R.id.edtOrderProviderUnits)
    private fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Before
    fun open() {
        link()
        screen = start(OrderProviderActivity::class.java, ButtonOption(0, "PEDIDO PROVEEDOR", "PROVIDER", ""))
    }

    @Test
    fun aLineIsStoredForTheTypedProviderAndTheProviderStaysForTheNext() {
        type(screen, provider, "10")
        assertEquals("DISTRIBUCIONES NORTE S.L.", label(R.id.tvOrderProviderName))
        assertTrue(ean.hasFocus())

        type(screen, ean, "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", label(R.id.tvOrderProviderProductName))
        assertTrue(boxes.hasFocus())
        type(screen, boxes, "2")
        assertTrue(units.hasFocus())
        type(screen, units, "3")

        // The quantity is boxes times the box size plus units: 2 * 6 + 3 = 15. The last column
        // holds the box count, 2.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "10", "1001", "15", "1", "2")), rows("Cap_PedProveedores"))
        assertEquals("", ean.text.toString())
        assertEquals("10", provider.text.toString())
        assertFalse(provider.isEnabled)
        assertTrue(ean.hasFocus())

        // A second line of the same article adds to the first and the totals show what is ordered.
        type(screen, ean, "8412345000010")
        assertEquals("2.000", label(R.id.tvOrderProviderBoxesTotal))
        assertEquals("15.000", label(R.id.tvOrderProviderUnitsTotal))
        // An empty box count adds no boxes, so the row becomes 15 + 4 = 19 units while the box
        // column stays 2.
        type(screen, boxes, "")
        type(screen, units, "4")
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "10", "1001", "19", "1", "2")), rows("Cap_PedProveedores"))
    }

    @Test
    fun theTextSearchListsTheProvidersToChooseFrom() {
        provider.setText("S.")
        // F3 runs the text search on the field's content and lists the matching providers as radio
        // buttons in a dialog.
        press(screen, KeyEvent.KEYCODE_F3)
        val group = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.rdGroupItems)
        assertEquals(listOf("DISNORTE", "ALSUR"), (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text })
        // Radio button ids are provider ids: checking 20 selects the provider that the stored row
        // later carries as 20.
        group.check(20)
        idle()
        // After a pick, the field holds the provider's full name while the label shows the short
        // name listed in the dialog.
        assertEquals("ALIMENTACION DEL SUR S.A.", provider.text.toString())
        assertEquals("ALSUR", label(R.id.tvOrderProviderName))

        scan("8412345000034")
        assertTrue(boxes.hasFocus())
        type(screen, boxes, "1")
        type(screen, units, "0")
        // One box of 12 with no units gives 12, and the box column is 1.
        assertEquals(listOf(listOf(TisaTERApp.DEVICE_UUID, "20", "1003", "12", "1", "1")), rows("Cap_PedProveedores"))
    }

    @Test
    fun anUnknownProviderKeepsTheFocusOnTheProvider() {
        type(screen, provider, "99")
        assertEquals("EL PROVEEDOR NO EXISTE", label(R.id.tvOrderProviderName))
        ean.requestFocus()
        // With an unknown provider, moving focus to the article field sends it back to the
        // provider.
        assertTrue(provider.hasFocus())
    }

    @Test
    fun aNameInTheProviderFieldIsNoProviderId() {
        type(screen, provider, "DISNORTE")
        assertEquals("EL PROVEEDOR NO EXISTE", label(R.id.tvOrderProviderName))
        type(screen, provider, "10")
        // The soft DONE action on the provider leaves in place the name found by typing.
        provider.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("DISTRIBUCIONES NORTE S.L.", label(R.id.tvOrderProviderName))
        scan("010841234500002710L0T7")
        assertEquals("LECHE ENTERA 1L", label(R.id.tvOrderProviderProductName))
        ean.onEditorAction(EditorInfo.IME_ACTION_DONE)
        boxes.onEditorAction(EditorInfo.IME_ACTION_DONE)
        units.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(rows("Cap_PedProveedores").isEmpty())
    }

    @Test
    fun aLockedArticleIsNotAuthorised() {
        type(screen, provider, "20")
        type(screen, ean, "8412345000058")
        // For provider 20 the article is shown with a not-authorised mark, and its units field is
        // disabled.
        assertEquals("PAN DE MOLDE 450G (NO AUTORIZADO)", label(R.id.tvOrderProviderProductName))
        assertFalse(units.isEnabled)
    }
}
