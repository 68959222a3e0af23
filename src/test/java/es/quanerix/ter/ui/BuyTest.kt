/*
 * Tests the purchase flow as the menus open it. Each test links to the stub back office, opens
 * CommonActivity with option 1 and starts BuyActivity from the intent it fires. It then types
 * document and provider and follows F1 into BuyProductActivity. Results are checked through stored
 * Cap_Entradas rows, screen texts, dialogs and toasts. Providers 10 DISNORTE and 20 ALSUR and the
 * articles come from the downloaded master data, and warehouse 2 covers a warehouse that refuses
 * central articles.
 */
package es.quanerix.ter.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.buy.BuyActivity
import es.quanerix.ter.ui.activities.buy.BuyProductActivity
import es.quanerix.ter.ui.activities.buy.BuySearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Purchases (action 1): provider and document, then the purchase lines. */
class BuyTest : AppTest() {
    /**
     * Returns the controller rather than the activity, so a test can pause, stop and restart the
     * screen around a search opened for a result.
     */
    private fun buyController(warehouse: Int = 1): ActivityController<BuyActivity> {
        link(warehouse)
        val common = start(CommonActivity::class.java, ButtonOption(1, "COMPRAS", "BUY", ""))
        // A bare View stands in for the clicked button that would normally start the new action.
        common.onNewAction(View(common))
        return Robolectric.buildActivity(BuyActivity::class.java, nextStarted(common)!!).setup()
    }

    private fun buyScreen(warehouse: Int = 1) = buyController(warehouse).get()

    /** Document ALB-1 from the given provider, accepted with F1. */
    private fun lines(provider: String = "10", warehouse: Int = 1): BuyProductActivity {
        // The document is typed before the provider; Enter on the provider field looks it up, and
        // F1 then opens the lines screen.
        val buy = buyScreen(warehouse)
        type(buy, buy.findViewById(R.id.edtBuyProviderDocumentCode), "ALB-1")
        type(buy, buy.findViewById(R.id.edtBuyProviderId), provider)
        press(buy, KeyEvent.KEYCODE_F1)
        return start(BuyProductActivity::class.java, intent = nextStarted(buy)!!)
    }

    /**
     * Shorthand for the line screen's EditText fields, so the tests can type into them by id.
     */
    private fun BuyProductActivity.field(id: Int) = findViewById<EditText>(id)

    /** Cap_Entradas: provider, DocumentoSTR, article, boxes, units, lot, expiry, fee, Ubic1-3, EsRef. */
    private fun buys() = rows("Cap_Entradas").map { it.slice(listOf(1, 9, 3, 10, 4, 5, 6, 8, 11, 12, 13, 16)) }

    /**
     * Checks that the provider name is filled from the typed id, and that the F1 intent carries
     * the Provider object, the document and the location flag that warehouse 1 sets.
     */
    @Test
    fun providerTypedByIdIsShownAndF1OpensTheLinesWithProviderAndDocument() {
        val buy = buyScreen()
        type(buy, buy.findViewById(R.id.edtBuyProviderDocumentCode), "ALB-1")
        type(buy, buy.findViewById(R.id.edtBuyProviderId), "10")
        assertEquals("DISNORTE", buy.findViewById<TextView>(R.id.tvBuyProviderName).text.toString())

        press(buy, KeyEvent.KEYCODE_F1)
        val next = nextStarted(buy)!!
        assertEquals(BuyProductActivity::class.java.name, next.component!!.className)
        assertEquals(10, (next.getSerializableExtra(BuyProductActivity.INTENT_PROVIDER_OBJECT) as Provider).id)
        assertEquals("ALB-1", next.getStringExtra(BuyProductActivity.INTENT_DOCUMENT_NAME))
        assertTrue(next.getBooleanExtra(BuyProductActivity.INTENT_HAS_LOCATION, false))
    }

    /**
     * Runs a result round trip: F1 without a provider opens the search, a second search replaces
     * the first, and the chosen provider must survive the return before F1 opens its lines.
     */
    @Test
    fun theProviderChosenInASecondSearchIsKeptOverTheReturnAndF1OpensItsLines() {
        val controller = buyController()
        val buy = controller.get()
        type(buy, buy.findViewById(R.id.edtBuyProviderDocumentCode), "FAC-2468")
        press(buy, KeyEvent.KEYCODE_F1) // no provider yet: the search
        val request = shadowOf(buy).nextStartedActivityForResult
        // The purchase screen is stopped as it would be while the search covers it, so the result
        // is handled on restart.
        controller.pause().stop()

        val search = start(BuySearchActivity::class.java, intent = request.intent)
        type(search, search.findViewById(R.id.edtBuySearch), "NORTE")
        // The second query replaces the NORTE results, so only ALSUR is listed below.
        type(search, search.findViewById(R.id.edtBuySearch), "SUR")
        val group = search.findViewById<RadioGroup>(R.id.rdGroupItems)
        assertEquals(listOf("20 - ALSUR"), texts(group))
        group.getChildAt(0).performClick()
        press(search, KeyEvent.KEYCODE_F1)

        // Robolectric does not deliver the search's result on its own, so it is handed to the
        // purchase screen before it restarts.
        shadowOf(buy).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        controller.restart().resume()
        idle()
        assertEquals("FAC-2468", buy.findViewById<EditText>(R.id.edtBuyProviderDocumentCode).text.toString())
        assertEquals("ALSUR", buy.findViewById<TextView>(R.id.tvBuyProviderName).text.toString())
        assertEquals("20", buy.findViewById<EditText>(R.id.edtBuyProviderId).text.toString())

        press(buy, KeyEvent.KEYCODE_F1)
        val next = nextStarted(buy)!!
        assertEquals(BuyProductActivity::class.java.name, next.component!!.className)
        assertEquals(20, (next.getSerializableExtra(BuyProductActivity.INTENT_PROVIDER_OBJECT) as Provider).id)
        assertEquals("FAC-2468", next.getStringExtra(BuyProductActivity.INTENT_DOCUMENT_NAME))
        // After opening the lines, the document field is cleared ready for the next purchase.
        assertEquals("", buy.findViewById<EditText>(R.id.edtBuyProviderDocumentCode).text.toString()) // the next purchase
    }

    /**
     * 99999999999 is larger than the Int maximum of 2147483647, so the id does not parse and the
     * provider is reported as missing.
     */
    @Test
    fun aProviderIdThatIsNoNumberDoesNotExist() {
        val buy = buyScreen()
        type(buy, buy.findViewById(R.id.edtBuyProviderId), "99999999999")
        assertEquals("EL PROVEEDOR NO EXISTE", buy.findViewById<TextView>(R.id.tvBuyProviderName).text.toString())
    }

    /**
     * A search with no matches ("XYZ") must not block a later one ("SUR"), and accepting after an
     * empty search returns a Provider with id 0 for none.
     */
    @Test
    fun aSearchShowsItsProvidersAfterAnEmptyOneAndAcceptAfterAnEmptySearchReturnsNone() {
        link()
        val search = start(BuySearchActivity::class.java, intent = Intent().putExtra(BuySearchActivity.INTENT_FIND_PROVIDER, true))
        val field = search.findViewById<EditText>(R.id.edtBuySearch)
        type(search, field, "XYZ")
        type(search, field, "SUR")
        assertEquals(listOf("20 - ALSUR"), texts(search.findViewById<RadioGroup>(R.id.rdGroupItems)))
        field.onEditorAction(EditorInfo.IME_ACTION_DONE) // the soft keyboard's action key

        type(search, field, "XYZ")
        press(search, KeyEvent.KEYCODE_F1)
        assertEquals(0, (shadowOf(search).resultIntent.getSerializableExtra(BuyActivity.INTENT_PROVIDER_OBJECT) as Provider).id)
    }

    @Test
    fun aGs1LabelScannedInTheArticleSearchShowsTheProvidersOfItsArticle() {
        link()
        val search = start(BuySearchActivity::class.java)
        // This is a GS1 string: AI 01 carries GTIN 08412345000027, AI 17 carries expiry 451231 and
        // AI 10 carries lot LOT7; the test expects it to resolve to LECHE ENTERA 1L and its one
        // provider.
        scan("0108412345000027174512311" + "0LOT7")
        assertEquals("LECHE ENTERA 1L", search.findViewById<TextView>(R.id.tvBuySearchProductName).text.toString())
        assertEquals(listOf("10 - DISNORTE"), texts(search.findViewById<RadioGroup>(R.id.rdGroupItems)))
    }

    @Test
    fun aScannedGs1DocumentCodeShowsItsGtin() {
        val buy = buyScreen()
        scan("0108412345000027174512311" + "0LOT7")
        // In the document field only the GTIN of the label is kept.
        assertEquals("08412345000027", buy.findViewById<EditText>(R.id.edtBuyProviderDocumentCode).text.toString())
    }

    /**
     * Barcode 8412345000010 resolves to article 1001; the line is stored when units are entered,
     * with the defaults of an empty lot, expiry 01/01/1900, fee 0 and EsRef 0.
     */
    @Test
    fun aBarcodeLineIsStoredWithBoxesUnitsAndLocationAndAddsToTheTotals() {
        val screen = lines()
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        type(screen, screen.field(R.id.edtCmpLocation1), "A")
        type(screen, screen.field(R.id.edtCmpLocation2), "01")
        type(screen, screen.field(R.id.edtCmpLocation3), "01")
        type(screen, screen.field(R.id.edtBuyProductBoxes), "2")
        type(screen, screen.field(R.id.edtBuyProductUnits), "3")

        // 2 boxes and 3 typed units end up as 15 in the units column, so the stored units include
        // the boxes' content as well as the loose units.
        assertEquals(listOf(listOf("10", "ALB-1", "1001", "2", "15", "", "01/01/1900", "0", "A", "01", "01", "0")), buys())
        assertEquals("Datos capturados", lastToast())
        assertEquals("", screen.field(R.id.edtBuyProductBarcodeEan).text.toString())

        // Entering the same article again by its code 1001 shows the totals already captured for
        // it.
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "1001")
        assertEquals("2.000", screen.findViewById<TextView>(R.id.tvBuyProductBoxesTotal).text.toString())
        assertEquals("15.000", screen.findViewById<TextView>(R.id.tvBuyProductUnitsTotal).text.toString())
    }

    /**
     * Article 1002 enables lot and expiry; leaving for units with no lot raises the mandatory lot
     * dialog, and a two-digit year of 45 is stored as 2045.
     */
    @Test
    fun anArticleWithLotAndExpiryAsksForTheLotAndStoresBoth() {
        val screen = lines()
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "8412345000027")
        assertTrue(screen.field(R.id.edtBuyProductLot).isEnabled && screen.field(R.id.edtBuyProductExpirationDay).isEnabled)
        screen.field(R.id.edtBuyProductUnits).requestFocus()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("El lote es obligatorio."))
        ShadowDialog.getLatestDialog().dismiss()

        type(screen, screen.field(R.id.edtBuyProductLot), "L1")
        type(screen, screen.field(R.id.edtBuyProductExpirationDay), "31")
        type(screen, screen.field(R.id.edtBuyProductExpirationMonth), "12")
        type(screen, screen.field(R.id.edtBuyProductExpirationYear), "45")
        type(screen, screen.field(R.id.edtBuyProductUnits), "6")
        assertEquals(listOf("1002", "0", "6", "L1", "31/12/2045"), buys().single().subList(2, 7))
    }

    /**
     * The lot and expiry scanned for one line must not carry over: entering 1002 again by hand
     * leaves both empty.
     */
    @Test
    fun aScannedGs1LabelFillsLotAndExpiryOfItsOwnLineOnly() {
        val screen = lines()
        scan("0108412345000027174512311" + "0LOT7")
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        assertEquals("LOT7", screen.field(R.id.edtBuyProductLot).text.toString())
        type(screen, screen.field(R.id.edtBuyProductUnits), "6")
        assertEquals(listOf("1002", "0", "6", "LOT7", "31/12/2045"), buys().single().subList(2, 7))

        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "1002")
        assertEquals("", screen.field(R.id.edtBuyProductLot).text.toString())
        assertEquals("", screen.field(R.id.edtBuyProductExpirationYear).text.toString())
    }

    /**
     * Only the hardware Enter key stores a line; the soft keyboard's done action on any line field
     * must leave Cap_Entradas empty.
     */
    @Test
    fun theSoftKeyboardActionKeyInTheLineFieldsStoresNothing() {
        val screen = lines()
        for (id in listOf(R.id.edtBuyProductBarcodeEan, R.id.edtBuyProductLot, R.id.edtBuyProductExpirationDay,
                R.id.edtBuyProductExpirationMonth, R.id.edtBuyProductExpirationYear, R.id.edtBuyProductBoxes, R.id.edtBuyProductUnits))
            screen.field(id).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(buys().isEmpty())
    }

    /**
     * A leading dot marks a provider reference: ".DN-AG15" finds the article, the row stores
     * DN-AG15 without the dot, and its last column, EsRef, is 1.
     */
    @Test
    fun aProviderReferenceFindsTheArticleAndIsStoredAsAReference() {
        val screen = lines()
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), ".DN-AG15")
        assertEquals("AGUA MINERAL 1,5L", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        type(screen, screen.field(R.id.edtBuyProductUnits), "4")
        assertEquals(listOf("DN-AG15", "0", "4"), buys().single().subList(2, 5))
        assertEquals("1", buys().single().last())
    }

    /**
     * An unknown code leaves the quantity fields disabled, so no line can be stored.
     */
    @Test
    fun anUnknownCodeShowsThatTheArticleDoesNotExist() {
        val screen = lines()
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "9999")
        assertEquals("EL ARTÍCULO NO EXISTE", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        assertFalse(screen.field(R.id.edtBuyProductUnits).isEnabled)
    }

    /**
     * Article 8412345000034 exists but is not authorised for provider 10, so the name is flagged
     * and units stay disabled.
     */
    @Test
    fun anArticleOfAnotherProviderIsNotAuthorized() {
        val screen = lines()
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "8412345000034")
        assertEquals("ACEITE OLIVA VIRGEN EXTRA 1L (NO AUTORIZADO)", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        assertFalse(screen.field(R.id.edtBuyProductUnits).isEnabled)
    }

    /**
     * Warehouse 2 may not buy central articles, so the same water article that warehouse 1 accepts
     * is refused here.
     */
    @Test
    fun aWarehouseThatMayNotBuyRefusesCentralArticles() {
        val screen = lines(warehouse = 2)
        type(screen, screen.field(R.id.edtBuyProductBarcodeEan), "8412345000010")
        assertEquals("AGUA MINERAL 1,5L (TIPO REP.: CENTRAL)", screen.findViewById<TextView>(R.id.tvBuyProductName).text.toString())
        assertFalse(screen.field(R.id.edtBuyProductUnits).isEnabled)
    }

    /**
     * The flag must be set before the screen is created; the keys 8, 4, 1, delete and 2 leave
     * "842" because delete removes the last character.
     */
    @Test
    fun theVirtualKeyboardTypesIntoTheBarcodeField() {
        TisaTERApp.isVirtualKeyboardActive = true
        val screen = lines()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.keyboard).visibility)
        for (key in listOf(R.id.btn_key_8, R.id.btn_key_4, R.id.btn_key_1, R.id.btn_key_delete, R.id.btn_key_2))
            screen.findViewById<View>(key).performClick()
        assertEquals("842", screen.field(R.id.edtBuyProductBarcodeEan).text.toString())
    }

    /**
     * Adds AI 11 with production date 240101 before the expiry; the lot after AI 10 must still
     * come out whole as LOT7.
     */
    @Test
    fun aGs1LabelWithAProductionDateKeepsTheWholeLotAfterIt() {
        val screen = lines()
        scan("0108412345000027" + "11240101" + "17451231" + "10LOT7")
        assertEquals("LOT7", screen.field(R.id.edtBuyProductLot).text.toString())
    }
}
