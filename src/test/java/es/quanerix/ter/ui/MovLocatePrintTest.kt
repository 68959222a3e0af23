/*
 * Replaces the system print service with an in-memory fake and drives the location label screen
 * against it. PrintSpooler.install runs before the screen opens. It turns on per-activity
 * contexts, declares the printing feature and registers a proxy under the print service name, so
 * each print call lands in the spooler's jobs list. Tests then scan a location or type an article
 * and assert on the job name and on the layout the captured adapter reports. The context property
 * is process-wide, so an @After hook clears it.
 */
package es.quanerix.ter.ui

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.CancellationSignal
import android.print.IPrintManager
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.movement.MovLocatePrintActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Proxy

/** The device's print service as PrintManager reaches it: it keeps the jobs handed to it. */
class PrintSpooler {
    /**
     * Each entry pairs the job name with the adapter unwrapped from the call, in the order print
     * was called.
     */
    val jobs = ArrayList<Pair<String, PrintDocumentAdapter>>()

    companion object {
        // A system property read by Robolectric. It stays set until cleared, which is why both
        // test classes that install the spooler clear it after each test.
        const val ACTIVITY_CONTEXTS = "robolectric.createActivityContexts"

        /** Also gives each activity its own context, as on a device, since PrintManager prints only from one. */
        fun install(app: Application) = PrintSpooler().also { spooler ->
            System.setProperty(ACTIVITY_CONTEXTS, "true")
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PRINTING, true)
            // A dynamic proxy answers every IPrintManager method with null and records only print
            // calls. It takes the job name from the first argument and reads the adapter from the
            // private mDocumentAdapter field of the second.
            val service = Proxy.newProxyInstance(IPrintManager::class.java.classLoader, arrayOf(IPrintManager::class.java)) { _, method, args ->
                if (method.name == "print") spooler.jobs += args[0] as String to
                    args[1].javaClass.getDeclaredField("mDocumentAdapter").apply { isAccessible = true }.get(args[1]) as PrintDocumentAdapter
                null
            } as IPrintManager
            ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager::class.java, service)
        }
    }
}

/** Location labels (movement menu option 9). */
class MovLocatePrintTest : AppTest() {
    private val printLocation = ButtonOption(9, "IMPRIMIR UBICACIÓN", "LOCATE_PRINT", "IMPRIMIR UBICACIÓN")

    private fun open() = start(MovLocatePrintActivity::class.java, printLocation)

    @After
    fun sharedContextsAgain() {
        System.clearProperty(PrintSpooler.ACTIVITY_CONTEXTS)
    }

    @Test
    fun aValidLocationIsHandedToThePrintServiceAsOnePage() {
        link()
        // Installed before open(), so the screen is created with its own context and finds the
        // fake service.
        val spooler = PrintSpooler.install(app)
        val screen = open()
        scan("A.01.01")
        assertEquals("UBICACIÓN VÁLIDA", screen.findViewById<TextView>(R.id.tvMvLocatePrintLocationMsg).text)
        val print = screen.findViewById<Button>(R.id.btnMvLocatePrint)
        assertEquals(View.VISIBLE, print.visibility)
        print.performClick()

        // single() fails if the click queued no job or more than one.
        val (name, adapter) = spooler.jobs.single()
        assertEquals("TisaTER - A.01.01", name)
        // Builds a label-sized request, A7 media at 300 by 300 dpi with no margins, so the adapter
        // can be asked for its layout directly.
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A7)
            .setResolution(PrintAttributes.Resolution("label", "label", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        var info: PrintDocumentInfo? = null
        // info is read right after onLayout returns, so the check relies on the adapter reporting
        // its layout synchronously. Null old attributes and null extras are passed.
        adapter.onLayout(null, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(layout: PrintDocumentInfo?, changed: Boolean) { info = layout }
        }, null)
        assertEquals("TisaTER - A.01.01.pdf", info!!.name)
        assertEquals(1, info!!.pageCount)
    }

    @Test
    fun anUnknownLocationShowsNoPrintButton() {
        link()
        val screen = open()
        scan("Z.99.99")
        assertEquals("UBICACIÓN NO VÁLIDA", screen.findViewById<TextView>(R.id.tvMvLocatePrintLocationMsg).text)
        // An unknown location hides the print button entirely with GONE, not just disabled. No
        // spooler is installed in this test.
        assertEquals(View.GONE, screen.findViewById<Button>(R.id.btnMvLocatePrint).visibility)
    }

    @Test
    fun anArticleListsItsLocationsEachWithItsOwnPrint() {
        link()
        val spooler = PrintSpooler.install(app)
        val screen = open()
        type(screen, screen.findViewById<EditText>(R.id.edtMvLocatePrintBarcodeEan), "8412345000010")
        assertEquals("AGUA MINERAL 1,5L", screen.findViewById<TextView>(R.id.tvMvLocatePrintProductName).text)
        // The product name is checked before idling, but the location list only after idle() lets
        // queued work run.
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.rvMvLocatePrint)
        // The texts read as location then quantity for each row: A.01.01 holds 80 and B.02.01
        // holds 40.
        assertEquals(listOf("A.01.01", "80", "B.02.01", "40"), texts(list))

        // Child 1 is the second row, so its print icon queues a job named after B.02.01.
        list.getChildAt(1).findViewById<View>(R.id.imgPrint).performClick()
        assertEquals("TisaTER - B.02.01", spooler.jobs.single().first)
    }

    @Test
    fun aScannedGs1LabelShowsTheArticleOfItsProductCodeAndTheSoftKeyDoesNothing() {
        link()
        val screen = open()
        val ean = screen.findViewById<EditText>(R.id.edtMvLocatePrintBarcodeEan)
        ean.requestFocus()
        scan("010841234500002710L0T7")
        assertEquals("08412345000027", ean.text.toString())
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvMvLocatePrintProductName).text)
        ean.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The soft DONE action after the scan leaves the shown name unchanged.
        assertEquals("LECHE ENTERA 1L", screen.findViewById<TextView>(R.id.tvMvLocatePrintProductName).text)
    }
}
