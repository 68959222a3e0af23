/*
 * Tests CommonActivity, the hub opened for a single action, under Robolectric. The tests cover its
 * header, the screen that Create opens for each action, Delete all with its confirmation, and Sync
 * with the licence and version checks it carries. Most tests call link(), store capture rows
 * through TisaTERApp.DBAux, set LAST_UPDATED with lastUpdated(), start a hub and click. Sync
 * results are awaited with waitFor on the message, the Sync button or the update button, and then
 * checked in the FTP folder and its log, in the preferences and in the capture tables. A
 * successful upload must empty the table, and a failed one must keep the rows.
 */
package es.quanerix.ter.ui

import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonParser
import es.quanerix.ter.AppTest
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.device.Inventory
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.InventoryActivity
import es.quanerix.ter.ui.activities.LabelActivity
import es.quanerix.ter.ui.activities.LicenseActivity
import es.quanerix.ter.ui.activities.ManageActivity
import es.quanerix.ter.ui.activities.RefundActivity
import es.quanerix.ter.ui.activities.RegularizationActivity
import es.quanerix.ter.ui.activities.SettleActivity
import es.quanerix.ter.ui.activities.buy.BuyActivity
import es.quanerix.ter.ui.activities.invoice.InvoiceActivity
import es.quanerix.ter.ui.activities.invoice.InvoiceDraftActivity
import es.quanerix.ter.ui.activities.invoice.InvoiceReadActivity
import es.quanerix.ter.ui.activities.movement.MovLocateActivity
import es.quanerix.ter.ui.activities.movement.MovLocateResultListActivity
import es.quanerix.ter.ui.activities.orders.OrderOnlineActivity
import es.quanerix.ter.ui.activities.orders.OrderProviderActivity
import es.quanerix.ter.ui.activities.orders.OrderProviderCheckActivity
import es.quanerix.ter.ui.activities.orders.OrderWarehouseActivity
import es.quanerix.ter.ui.activities.transfer.TransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import es.quanerix.ter.core.models.device.TransferCheck

/** The hub of an action: create, delete all, sync and the version check. */
class CommonActivityTest : AppTest() {
    /**
     * The default action for hub(). It is provider orders, whose rows are kept in
     * Cap_PedProveedores.
     */
    private val providerOrders = ButtonOption(0, "PEDIDO PROVEEDOR", "PROVIDER", "")

    private fun hub(action: ButtonOption = providerOrders) = start(CommonActivity::class.java, action)

    /**
     * Stores one provider-order capture row. Two calls give the rows Orden 1 and Orden 2 in the
     * JSON that the sync test expects.
     */
    private fun order(provider: Int, item: String, boxes: Float, units: Float) =
        TisaTERApp.DBAux!!.saveOrderProvider(Order(provider, item, boxes, units))

    /**
     * Stamps LAST_UPDATED to the hour, hoursAgo hours before now. With lastUpdated(0) the sync
     * uploads at once, while lastUpdated(5) makes it go through the licence check first, as the
     * tests below assert.
     */
    private fun lastUpdated(hoursAgo: Int) = TisaTERApp.preferences!!.edit().putString("LAST_UPDATED",
        SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT).format(Calendar.getInstance().apply { add(Calendar.HOUR, -hoursAgo) }.time)).apply()

    /**
     * Every sync test goes through this click and then waits, because the result is not checked
     * right after the click.
     */
    private fun sync(hub: CommonActivity) = hub.findViewById<Button>(R.id.btnSync).performClick()

    /**
     * The sync tests poll this text, which reads "DATOS ENVIADOS" after a successful upload.
     */
    private fun message(hub: CommonActivity) = hub.findViewById<TextView>(R.id.tvMessage).text.toString()

    @Test
    fun theHubShowsTheActionDateAndShortDeviceIdAndCloseLeavesIt() {
        link()
        val hub = hub()

        assertEquals("PEDIDO PROVEEDOR", hub.supportActionBar!!.title)
        assertTrue(texts(hub).contains(SimpleDateFormat("dd/MM/yyyy").format(Date())))
        // The device id is shown behind six asterisks.
        assertTrue(texts(hub).contains("N/S: ******${TisaTERApp.DEVICE_UUID}"))

        // Close must both finish the hub and clear TisaTERApp.currentAction.
        shadowOf(hub).clickMenuItem(R.id.mnuClose)
        assertTrue(hub.isFinishing)
        assertNull(TisaTERApp.currentAction)
    }

    @Test
    fun createOpensTheCaptureScreenOfEachAction() {
        link()
        // Pairs each action option with the screen that Create must open. Both locate actions open
        // the same result list, and the invoice option is built with five arguments.
        val screens = mapOf(
            providerOrders to OrderProviderActivity::class.java,
            ButtonOption(1, "COMPRAS", "BUY", "") to BuyActivity::class.java,
            ButtonOption(2, "INVENTARIO", "INVENTORY", "") to InventoryActivity::class.java,
            ButtonOption(3, "PEDIDO ALMACÉN", "WAREHOUSE", "") to OrderWarehouseActivity::class.java,
            ButtonOption(5, "CHECK PEDIDO PROVEEDOR", "CHECKIN", "") to OrderProviderCheckActivity::class.java,
            ButtonOption(6, "REUBICAR", "RELOCATE", "REUBICAR") to MovLocateActivity::class.java,
            ButtonOption(8, "ETIQUETAS", "LABEL", "") to LabelActivity::class.java,
            ButtonOption(10, "UBICAR COMPRA", "LOCATE_BUY", "LISTA COMPRAS UB") to MovLocateResultListActivity::class.java,
            ButtonOption(11, "UBICAR TRASPASO", "LOCATE_TRANSFER", "LISTA TRASPASOS UB") to MovLocateResultListActivity::class.java,
            ButtonOption(16, "TRASPASOS", "TRANSFER", "") to TransferActivity::class.java,
            ButtonOption(128, "FACTURACIÓN A CLIENTES", "INVOICE", "FACTURACIÓN A CLIENTES", "") to InvoiceActivity::class.java,
            ButtonOption(256, "REGULARIZACIONES", "REGULARIZATION", "") to RegularizationActivity::class.java,
            ButtonOption(512, "DEVOLUCIONES", "REFUND", "") to RefundActivity::class.java,
            ButtonOption(1024, "GESTIÓN", "MANAGE", "") to ManageActivity::class.java,
            ButtonOption(2048, "LIQUIDACIONES", "SETTLE", "") to SettleActivity::class.java,
            ButtonOption(8192, "PREFACTURAS", "PREINVOICE", "") to InvoiceDraftActivity::class.java,
            ButtonOption(131072, "PREPARAR PREFACTURAS", "PREPARE_INVOICE", "") to InvoiceReadActivity::class.java,
            ButtonOption(262144, "PREPARAR PEDIDOS", "ONLINE", "") to OrderOnlineActivity::class.java,
        )
        screens.forEach { (action, screen) ->
            val hub = hub(action)
            hub.findViewById<Button>(R.id.btnCreate).performClick()
            // The option's name is the failure message, so a failing entry in the loop names its
            // action.
            assertEquals(action.name, screen.name, nextStarted(hub)!!.component!!.className)
        }
        // After the loop, the linked data leaves location control on.
        assertTrue(TisaTERApp.locationControl)
    }

    @Test
    fun deleteAllEmptiesTheActionTableAfterTheConfirmation() {
        link()
        order(10, "1001", 2f, 12f)
        val hub = hub()
        hub.findViewById<Button>(R.id.btnDelete).performClick()
        // Delete all empties the table only once the dialog's OK button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btnOk).performClick()

        assertEquals(emptyList<List<String?>>(), rows("Cap_PedProveedores"))
        assertEquals("Datos eliminados correctamente", lastToast())
    }

    @Test
    fun syncWithinFourHoursUploadsTheJsonByFtpAndEmptiesTheTable() {
        link()
        order(10, "1001", 2f, 12f)
        order(20, "1003", 0.5f, 6f)
        // This is inside the window, so the sync uploads without a licence check.
        lastUpdated(0)
        val hub = hub()
        sync(hub)
        // The test waits for the message instead of asserting right after the click.
        waitFor { message(hub) == "DATOS ENVIADOS" }

        val uuid = TisaTERApp.DEVICE_UUID
        // single() fails if the upload wrote no file, or more than one, for this device.
        val sent = ftpDir.listFiles { _, name -> name.startsWith("JSON_PedProveedores_${uuid}_") }!!.single()
        // Compared as JSON: the numbers are written as SQLite gives them (12 or 12.0)
        assertEquals(JsonParser.parseString("{\"IDDevice\":\"$uuid\",\"Type\":\"PedidosProveedor\",\"Data\":[" +
            "{\"Cod_Proveedor\":10,\"Cod_Articulo\":\"1001\",\"Unidades\":12.0,\"Orden\":1,\"Bultos\":2.0}," +
            "{\"Cod_Proveedor\":20,\"Cod_Articulo\":\"1003\",\"Unidades\":6.0,\"Orden\":2,\"Bultos\":0.5}]}"), JsonParser.parseString(sent.readText()))
        // The log must show the file stored under a .tmp name and only then renamed to its final
        // name.
        val ftpLog = File(ftpDir.parentFile.parentFile, "ftp.log").readText()
        assertTrue(ftpLog.contains("STOR ${sent.canonicalPath}.tmp completed=1"))
        assertTrue(ftpLog.contains("RNTO ${sent.canonicalPath} 250"))
        // A successful sync leaves no JSON_ file behind in the app's files.
        assertEquals(emptyList<String>(), app.filesDir.list()!!.filter { it.startsWith("JSON_") })
        assertEquals(emptyList<List<String?>>(), rows("Cap_PedProveedores"))
    }

    @Test
    fun theInventoryHubShowsItsTemplateAgainAfterASync() {
        link()
        TisaTERApp.DBAux!!.saveInventory(Inventory("1001", 0f, 5f, 0))
        lastUpdated(0)
        val hub = hub(ButtonOption(2, "INVENTARIO", "INVENTORY", ""))
        // Before the sync, the message carries the "Plantilla: " prefix.
        assertEquals("Plantilla: INVENTARIO ANUAL 2024", message(hub))
        sync(hub)
        waitFor { message(hub) == "DATOS ENVIADOS" }
        // "DATOS ENVIADOS" gives way to the template only after time passes on the main looper, so
        // five seconds are idled here.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))

        // Afterwards the template name comes back without the prefix.
        assertEquals("INVENTARIO ANUAL 2024", message(hub))
    }

    @Test
    fun syncPastTheWindowChecksTheLicenceAndARefusalOpensTheLicenceScreen() {
        link()
        order(10, "1001", 2f, 12f)
        // Five hours back is past the window, so the sync checks the licence instead of uploading.
        lastUpdated(5)
        val hub = hub()
        sync(hub)
        // A refused licence finishes the hub, so the test waits for that.
        waitFor { hub.isFinishing }

        assertEquals(LicenseActivity::class.java.name, nextStarted(hub)!!.component!!.className)
        // LIC_APPLY is written as false, and the provider-order row is never uploaded.
        assertFalse(TisaTERApp.preferences!!.getBoolean("LIC_APPLY", true))
        assertEquals(1, rows("Cap_PedProveedores").size)
    }

    /** A sync with the FTP [setting] changed: the hub shows the error, gives the buttons back and keeps the row. */
    private fun aFailedUploadKeepsTheRow(setting: SharedPreferences.Editor.() -> Unit) {
        link()
        // The setting is applied before the row is stored and the hub is started, so the sync
        // reads the changed FTP value.
        TisaTERApp.preferences!!.edit().apply(setting).apply()
        order(10, "1001", 2f, 12f)
        lastUpdated(0)
        val hub = hub()
        sync(hub)
        // A re-enabled Sync button is the sign that the failed sync has finished.
        waitFor { hub.findViewById<Button>(R.id.btnSync).isEnabled }

        assertEquals("Ha ocurrido un Error", lastToast())
        assertEquals(1, rows("Cap_PedProveedores").size)
    }

    @Test
    fun anFtpHostThatDoesNotAnswerKeepsTheRows() = aFailedUploadKeepsTheRow { putInt("FTP_PORT", 1) }

    @Test
    fun aSyncThatFailsBeforeTheUploadShowsTheErrorAndGivesTheButtonsBack() {
        link()
        // master data without the company: the inventory file, which names the company's inventory, cannot be written
        masterData("DELETE FROM Empresas")
        TisaTERApp.DBAux!!.saveInventory(Inventory("1001", 0f, 5f, 0))
        lastUpdated(0)
        val hub = hub(ButtonOption(2, "INVENTARIO", "INVENTORY", ""))
        sync(hub)
        waitFor(5) { hub.findViewById<Button>(R.id.btnSync).isEnabled }

        assertEquals("Ha ocurrido un Error", lastToast())
        // The failure happens before any upload, and the inventory row still stays.
        assertEquals(1, rows("Cap_Inventarios").size)
    }

    @Test
    fun aNewerVersionOnTheStorageShowsTheUpdateButton() {
        link()
        val version = java.io.File(storageDir, "version.txt")
        val installed = version.readText()
        // Writes a version newer than the installed one. The file sits in shared storage, so the
        // finally block writes the installed text back.
        version.writeText("2024.08.015\n")
        try {
            lastUpdated(0)
            val hub = hub()
            val update = hub.findViewById<Button>(R.id.btnUpdateApp)
            // The button is hidden before the sync.
            assertEquals(View.GONE, update.visibility)
            sync(hub)
            waitFor { update.visibility == View.VISIBLE }

            // The sync records both that an update is needed and which version it found.
            assertTrue(TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", false))
            assertEquals("2024.08.015", TisaTERApp.preferences!!.getString("APP_UPDATE_VERSION", ""))
        } finally {
            version.writeText(installed)
        }
    }

    @Test
    fun theSameVersionOnTheStorageHidesTheUpdateButton() {
        link()
        // With APP_UPDATE_NEEDED already true, the button is shown as soon as the hub opens.
        TisaTERApp.preferences!!.edit().putBoolean("APP_UPDATE_NEEDED", true).apply()
        lastUpdated(0)
        val hub = hub()
        val update = hub.findViewById<Button>(R.id.btnUpdateApp)
        assertEquals(View.VISIBLE, update.visibility)
        sync(hub)
        waitFor { update.visibility == View.GONE }

        // When the version matches, the flag is cleared along with the button.
        assertFalse(TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", true))
    }

    @Test
    fun aTransferCheckIsSentWithOneLinePerArticle() {
        link()
        // Stores two identical checks of 3 units of article 1001 on order 7.
        repeat(2) { TisaTERApp.DBAux!!.saveTransferCheck(TransferCheck().apply {
            exercise = 2024; warehouseId = 1; orderId = 7; itemId = "1001"; internalCode = 1001; units = 3f }) }
        lastUpdated(0)
        val hub = hub(ButtonOption(524288, "REVISAR TRASPASOS", "TRANSFER_CHECK", ""))
        sync(hub)
        waitFor { message(hub) == "DATOS ENVIADOS" }

        val sent = ftpDir.listFiles { _, name -> name.startsWith("JSON_Traspasos_Revisar_") }!!.single()
        val line = JsonParser.parseString(sent.readText()).asJsonObject["Data"].asJsonArray.single().asJsonObject
        // The two checks are sent as one line: 3 + 3 = 6 units.
        assertEquals(listOf<Any>("1001", 6.0), listOf(line["Cod_Articulo"].asString, line["Unidades"].asDouble))
        // The review table is emptied after the send.
        assertEquals(emptyList<List<String?>>(), rows("Cap_Traspasos_Revisar"))
    }

    @Test
    fun aRefusedFtpLoginIsNotShownAsSentAndKeepsTheRows() = aFailedUploadKeepsTheRow { putString("FTP_PASSWORD", "wrong") }

    @Test
    fun locationControlFallsBackToTheInventoryWarehouse() {
        link()
        // With Almacen_PD cleared, location control is still found active through
        // Almacen_Inventario.
        masterData("UPDATE Empresas SET Almacen_PD = NULL, Almacen_Inventario = 1")
        assertTrue(TisaTERApp.DBHelper!!.isLocationControlActive())
    }
}
