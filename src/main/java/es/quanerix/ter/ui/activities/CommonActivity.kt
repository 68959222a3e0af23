/*
 * Serves as the hub screen for whichever action is stored in TisaTERApp.currentAction. It opens
 * the matching capture screen, lists or wipes that action's stored records, and sends them to the
 * server. The sync button calls checkStatusLicense, which disables the buttons through
 * doWorkBeforeBackground. It then either requests a license check or uploads at once through
 * runInBackground, and also asks the server for the newest app version. Both jobs run on
 * Dispatchers.IO and hand results back to the main thread, where doWorkAfterBackground re-enables
 * the buttons and showUpdateButton reads the APP_UPDATE_NEEDED preference. State is shared through
 * TisaTERApp globals and preference keys such as LAST_UPDATED, LIC_APPLY and APP_UPDATE_VERSION.
 */
package es.quanerix.ter.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.AppVersion
import es.quanerix.ter.core.models.License
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.core.services.Result
import es.quanerix.ter.core.utils.Utils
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
import es.quanerix.ter.ui.dialogs.CustomAlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonActivity : AppCompatActivity() {

    private var btnCreate : Button? = null
    private var btnCheck : Button? = null
    private var btnDelete : Button? = null
    private var btnSync : Button? = null
    private var btnUpdateApp : Button? = null
    private var tvMessage : TextView? = null
    private var loading : ProgressBar? = null
    /**
     * Holds the label text that was showing before a sync, so doWorkAfterBackground can put it
     * back five seconds after the result message; when it is empty the label is hidden instead.
     */
    private var tmpMessage: String = ""

    /**
     * Must be non-null by the time doWorkAfterCheckLicense runs, because that method force-unwraps
     * it; being internal, it can be assigned from elsewhere in the module.
     */
    internal var license: License? = null
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)

        // Action bar
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The title falls back to the action name only when the title is an empty string; both
            // values are force-unwrapped, so currentAction must already be set before this screen
            // opens.
            actionBar.title = TisaTERApp.currentAction?.title!!.uppercase().ifEmpty {
                TisaTERApp.currentAction?.name!!.uppercase()
            }
        }

        // Kept so onViewAction can build its Intent from this activity.
        this.context = this

        val tvSerialNumber = findViewById<TextView>(R.id.tvSerialNumber)
        val tvDate = findViewById<TextView>(R.id.tvDate)

        // Get buttons elements from screen
        initViewElements()

        // Get last update date
        val preferences = TisaTERApp.preferences
        val last_updated = preferences?.getString("DB_UPDATED_AT", "NO ACTUALIZADA")!!
        // Current date
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        // The date label is day-first and uses the device's default locale and time zone.
        val currentDate = sdf.format(Date())

        // Set label Current date
        tvDate.text = currentDate

        // Set label Unique ID
        val uid: String = TisaTERApp.DEVICE_UUID!!
        // Only the short DEVICE_UUID is shown, after six asterisks; the full DEVICE_FULL_UUID is
        // the one sent for the license check.
        tvSerialNumber.text = "N/S: ******$uid"

        // Reflects the APP_UPDATE_NEEDED flag left by an earlier version check, before any new
        // check runs.
        showUpdateButton()
    }

    override fun onResume() {
        super.onResume()

        // Cleared on every return to the screen so a stale sync message does not linger; for
        // action id 2 it is refilled with the inventory template name.
        tvMessage?.text = ""

        // Show inventory name for this action
        val currentActionId: Int = TisaTERApp.currentAction?.id!!
        if (currentActionId == 2) {
            tvMessage?.text = "Plantilla: " + TisaTERApp.DBHelper?.getInventoryName()
            tvMessage?.visibility = View.VISIBLE
        }
    }

    /**
     * Leaving the hub clears the selected action and resets location control, so nothing carries
     * over to the next action chosen; onExitAction also routes through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        TisaTERApp.currentAction = null
        TisaTERApp.locationControl = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.main, menu)

        // Tints every menu icon white; items without an icon are skipped.
        for (i in 0 until menu.size()) {
            val drawable: Drawable? = menu.getItem(i).icon
            if (drawable != null) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, android.R.color.white))
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Only the close item is handled here; every other item falls through to the default
        // handling.
        if (id == R.id.mnuClose)
        {
            onExitAction()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Must run after setContentView and before any method that touches these views; the other
     * methods use safe calls, so a view missing from the layout is simply left untouched.
     */
    fun initViewElements(){
        btnCreate = findViewById<Button>(R.id.btnCreate)
        btnCheck = findViewById<Button>(R.id.btnCheck)
        btnDelete = findViewById<Button>(R.id.btnDelete)
        btnSync = findViewById<Button>(R.id.btnSync)
        btnUpdateApp = findViewById<Button>(R.id.btnUpdateApp)
        tvMessage = findViewById<TextView>(R.id.tvMessage)
        loading = findViewById<ProgressBar>(R.id.loading)
    }

    /* Buttons Handling */
    fun onNewAction(view: View) {
        var intent = Intent()
        // dbHelper is force-unwrapped here, so the database helper must be initialised before the
        // create button is usable.
        val warehouseId : Int = TisaTERApp.DBHelper?.getCurrentWarehouseId()!!

        // Location control is refreshed only when a current warehouse exists (id above zero);
        // otherwise it keeps its previous value, which onBackPressed resets to false.
        if (warehouseId > 0) {
            TisaTERApp.locationControl = TisaTERApp.DBHelper?.isLocationControlActive()!!
        }

        // Provider control is refreshed on every launch, whether or not a warehouse is set.
        TisaTERApp.providerControl = TisaTERApp.DBHelper?.isControlProviderProduct()!!

        // Each action id maps to exactly one capture screen; an id not listed here leaves the
        // Intent without a target class.
        when (TisaTERApp.currentAction?.id) {
            0 -> intent.setClass(this, OrderProviderActivity::class.java)
            1 -> intent.setClass(this, BuyActivity::class.java)
            2 -> intent.setClass(this, InventoryActivity::class.java)
            3 -> intent.setClass(this, OrderWarehouseActivity::class.java)
            5 -> intent.setClass(this, OrderProviderCheckActivity::class.java)
            6 -> intent.setClass(this, MovLocateActivity::class.java)
            8 -> intent.setClass(this, LabelActivity::class.java)

            10 -> {
                // Get parameter to obtain way to process this transaction
                val resultParam = TisaTERApp.DBHelper?.getParameter("Cap_UbicarEnlazarCompra")
                // Only a parameter value of exactly "1" opens the result list first; an empty
                // value becomes null and, like "0" or any other value, opens MovLocateActivity
                // directly.
                val value = if (resultParam!!.value.isNotEmpty()) resultParam.value else null
                if (value != null && value == "1") {
                    intent.setClass(this, MovLocateResultListActivity::class.java)
                } else {
                    intent.setClass(this, MovLocateActivity::class.java)
                }
            }
            11 -> {
                // Get parameter to obtain way to process this transaction
                val resultParam = TisaTERApp.DBHelper?.getParameter("Cap_UbicarEnlazarTraspaso")
                val value = if (resultParam!!.value.isNotEmpty()) resultParam.value else null
                if (value != null && value == "1") {
                    intent.setClass(this, MovLocateResultListActivity::class.java)
                } else {
                    intent.setClass(this, MovLocateActivity::class.java)
                }
            }

            16 -> intent.setClass(this, TransferActivity::class.java)
            128 -> intent.setClass(this, InvoiceActivity::class.java)
            256 -> intent.setClass(this, RegularizationActivity::class.java)
            512 -> intent.setClass(this, RefundActivity::class.java)
            1024 -> intent.setClass(this, ManageActivity::class.java)
            2048 -> intent.setClass(this, SettleActivity::class.java)
            8192 -> intent.setClass(this, InvoiceDraftActivity::class.java)
            131072 -> intent.setClass(this, InvoiceReadActivity::class.java)
            262144 -> intent.setClass(this, OrderOnlineActivity::class.java)
        }

        startActivity(intent)
    }

    fun onViewAction(view: View){
        // Opens the shared result list; the header flag is added only for the ids listed below, so
        // other actions get the list without the warehouse and subtype header.
        intent = Intent(context, ResultListActivity::class.java)

        // Display header information with Warehouse and Transaction subtype
        val currentActionId: Int? = TisaTERApp.currentAction?.id
        when (currentActionId) {
            0,
            1,
            3,
            5,
            16,
            128,
            256,
            131072,
            262144 -> intent.putExtra(ResultListActivity.INTENT_SHOW_HEADER, true)
        }

        startActivity(intent)
    }

    fun onSyncAction(view: View){
        // Every sync goes through the license timing check first.
        checkStatusLicense()
    }

    fun onDeleteAction(view: View){
        // The dialog both asks for confirmation and runs the cleanup in its accept callback;
        // cancel only dismisses it.
        val dialog = CustomAlertDialog(this)

        dialog.set(
            "CONFIRMAR", "\u00bfDesea borrar todos los elementos?",
            "CANCELAR", { dialog.dismiss() },
            "ACEPTAR"
        ) {
            // Stays null when dbAux is null, and becomes false for ids that have no cleanup.
            var success: Boolean? = null

            // Clean stored data for the current action
            when (TisaTERApp.currentAction?.id) {
                0 -> success = TisaTERApp.DBAux?.cleanOrdersProvider()
                1 -> success = TisaTERApp.DBAux?.cleanBuys(false, "", "")
                2 -> success = TisaTERApp.DBAux?.cleanInventories()
                3 -> success = TisaTERApp.DBAux?.cleanOrdersWarehouse()
                5 -> success = TisaTERApp.DBAux?.cleanOrdersProviderCheck()
                8 -> success = TisaTERApp.DBAux?.cleanLabels()
                // Ids 6 and 10 share one cleanup that receives the current action id.
                6, 10 -> {
                    val rs = TisaTERApp.DBHelper?.getParameter("Cap_UbicarEnlazarCompra")
                    val value = if (rs!!.value.isNotEmpty()) rs.value else null
                    val popLocation = (value != null && value == "1")
                    val dbAux = TisaTERApp.DBAux
                    success = if (dbAux != null) {
                        dbAux.cleanInputMovements(TisaTERApp.currentAction?.id!!)
                    } else {
                        null
                    }
                }
                11 -> {
                    val rs = TisaTERApp.DBHelper?.getParameter("Cap_UbicarEnlazarTraspaso")
                    val value = if (rs!!.value.isNotEmpty()) rs.value else null
                    val popLocation = (value != null && value == "1")
                    // For transfers, the parameter is turned into a boolean and passed to the
                    // cleanup.
                    success = TisaTERApp.DBAux?.cleanTransferMovements(isTransferCode = popLocation)
                }
                16 -> success = TisaTERApp.DBAux?.cleanTransfers()
                128 -> success = TisaTERApp.DBAux?.cleanInvoices()
                256 -> success = TisaTERApp.DBAux?.cleanRegularizations()
                512 -> success = TisaTERApp.DBAux?.cleanRefunds()
                1024 -> success = TisaTERApp.DBAux?.cleanManagements()
                2048 -> success = TisaTERApp.DBAux?.cleanSettles()
                8192 -> success = TisaTERApp.DBAux?.cleanInvoicesDraft()
                131072 -> success = TisaTERApp.DBAux?.cleanInvoicesCustomer()
                262144 -> success = TisaTERApp.DBAux?.cleanOrdersOnline(true, "")
                else -> success = false
            }

            // Stored files are deleted only when the table cleanup reports true.
            if (success!!) {
                // delete stored files
                Utils.dropFiles()
            }

            // The toast and the dismissal run after every branch, whether or not files were
            // dropped.
            Toasty.info(applicationContext, getString(R.string.msgCleanSuccessed), Toast.LENGTH_SHORT, true).show()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Opens the updater and finishes this screen, so going back from the updater does not return
     * here.
     */
    fun onUpdateAppAction(view: View){
        startActivity(Intent(this, AppUpdateActivity::class.java))
        finish()
    }

    private fun onExitAction(){
        onBackPressed()
    }

    /* Sync functions */
    private fun runInBackground() {
        // Uploads on an IO coroutine. The message stays empty unless the upload returns Success
        // with data true, and an empty message, also passed when the upload throws, makes
        // doWorkAfterBackground show an error toast instead of a result.
        CoroutineScope(Dispatchers.IO).launch {
            // Upload files in background
            var message = ""
            try {
                val repository = AsyncTaskRepository()
                // Send files
                val resultUploads = repository.uploadFiles()

                if (resultUploads is Result.Success) {
                    if (resultUploads.data == true) message = resources.getString(R.string.msgSyncSent)
                }

                // UI changes must happen on the main thread, so the result is passed back with
                // withContext.
                withContext(Dispatchers.Main) {
                    doWorkAfterBackground(message) // showing the result to the user
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    doWorkAfterBackground("")
                }
            }
        }
    }

    /**
     * Saves the label text into tmpMessage before replacing it with the sending text, so
     * doWorkAfterBackground can restore it; for action id 2 the saved text is the inventory name.
     */
    private fun doWorkBeforeBackground() {
        tvMessage?.text = ""

        // Show inventory name for this action
        val currentActionId: Int = TisaTERApp.currentAction?.id!!
        if (currentActionId == 2) {
            tvMessage?.text = TisaTERApp.DBHelper?.getInventoryName()
            tvMessage?.visibility = View.VISIBLE
        }

        tmpMessage = tvMessage?.text.toString()
        tvMessage?.text = resources.getString(R.string.msgSyncSending)
        tvMessage?.visibility = View.VISIBLE

        // Disabled buttons
        btnCreate?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
        // Every button gets gray text and a gray background and is disabled, so no second sync or
        // delete can start while the upload runs; doWorkAfterBackground reverses each of these
        // changes.
        btnCreate?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnCreate?.isEnabled = false
        btnCheck?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
        btnCheck?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnCheck?.isEnabled = false
        btnDelete?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
        btnDelete?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnDelete?.isEnabled = false
        btnSync?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnSync?.isEnabled = false

        // Show Loading
        loading?.visibility = View.VISIBLE
        loading?.animate()
    }

    /**
     * Mirrors doWorkBeforeBackground: hides the spinner, shows the result in blue and restores the
     * button styles; the sync button returns to its info style rather than the default one.
     */
    internal fun doWorkAfterBackground(message: String) {
        // Hide loading and show the result message
        loading?.visibility = View.GONE
        tvMessage?.text = message
        tvMessage?.setTextColor(ContextCompat.getColor(this, R.color.md_blue_light_900))

        // Enabled buttons
        btnCreate?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        btnCreate?.background = ContextCompat.getDrawable(this, R.drawable.button_default)
        btnCreate?.isEnabled = true
        btnCheck?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        btnCheck?.background = ContextCompat.getDrawable(this, R.drawable.button_default)
        btnCheck?.isEnabled = true
        btnDelete?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        btnDelete?.background = ContextCompat.getDrawable(this, R.drawable.button_default)
        btnDelete?.isEnabled = true
        btnSync?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_info)
        btnSync?.isEnabled = true

        // A non-empty message means the upload succeeded. Five seconds later the saved text comes
        // back, or the label is hidden if nothing was saved, and the text color returns to dark
        // gray.
        if (message.isNotEmpty()) {
            tvMessage?.postDelayed({
                if (tmpMessage.isNotEmpty()) {
                    tvMessage?.text = tmpMessage
                } else {
                    tvMessage?.visibility = View.INVISIBLE
                }
                tvMessage?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_900))
            }, 5000) // restore the previous message after 5 seconds
        } else {
            Toasty.error(applicationContext, "Ha ocurrido un Error", Toast.LENGTH_SHORT, true).show()
        }
    }

    private fun checkStatusLicense() {
        doWorkBeforeBackground()

        // Times are kept only to the hour, both in LAST_UPDATED and in this comparison.
        val dateFormatter = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)

        val last_updated = TisaTERApp.preferences!!.getString("LAST_UPDATED", "")
        val c_act = Calendar.getInstance()
        val c_last = Calendar.getInstance() //Get the time now
        // Formatting and then parsing truncates the current time to the start of the hour, so
        // c_last holds the current hour.
        val date_act = dateFormatter.parse(dateFormatter.format(c_act.time)) // get the current date
        c_last.time = date_act as Date // continue moving forward from the current time

        // A stored value moves c_act to that hour plus four. Example: saved hour 08 gives 12. At
        // 11:59 c_last is 11:00, c_act is later, and the upload runs directly. From 12:00 on,
        // compareTo gives 0 and the license is checked first. With no stored value, c_act keeps
        // the exact current time, later than the truncated hour except exactly on the hour, so the
        // upload branch runs.
        if (last_updated != "") {
            var date_last = dateFormatter.parse(last_updated!!) // parse
            c_act.time = date_last as Date  // assign the saved date
            c_act.add(Calendar.HOUR, 4) // add 4 hours to the saved date
        }

        if (c_act.time.compareTo(c_last.time) <= 0) {
            val uid: String = TisaTERApp.DEVICE_FULL_UUID as String
            // The full device identifier is what goes to the license check.
            runCheckLicense(uid)
        } else {
            // Execute sync
            runInBackground()
        }

        // Run update check
        runCheckForUpdate()
    }

    /**
     * Runs checkLicense on an IO coroutine, passing this activity; nothing in this method switches
     * back to the main thread.
     */
    private fun runCheckLicense(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Get data from API
            CheckLicenseCoroutine(deviceId, this@CommonActivity)()
        }
    }

    /**
     * Runs alongside the license or upload work, writes only preferences and then refreshes the
     * update button on the main thread. Any exception, such as a version string that is not
     * numeric, is swallowed and leaves the stored flags unchanged.
     */
    private fun runCheckForUpdate() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Create repository and get data from API
                val repository = AsyncTaskRepository()
                val result = repository.getAppVersion()

                if (result is Result.Success) {
                    // Get send result
                    val newVersion = (result.data as AppVersion).version

                    // Check version
                    if (newVersion.isNotEmpty()) {
                        // Versions are compared as integers after the dots are removed. For
                        // example, server 1.4.2 becomes 142 and installed 1.4.1 becomes 141, so
                        // the update flag is set.
                        val serverVersion = newVersion.replace(".", "").toInt()
                        val installedVersion: String =
                            Utils.getInstalledPackageVersion(TisaTERApp.application!!.baseContext)
                        val currentVersion = installedVersion.replace(".", "").toInt()

                        if (serverVersion > currentVersion) {
                            // Store a flag to notify update is necessary
                            val editor = TisaTERApp.preferences!!.edit()
                            editor.putBoolean("APP_UPDATE_NEEDED", true)
                            // APP_UPDATE_VERSION records the server version when an update is
                            // needed and the installed version otherwise.
                            editor.putString("APP_UPDATE_VERSION", newVersion)
                            editor.apply()
                        } else {
                            // Store a flag to notify app is updated
                            val editor = TisaTERApp.preferences!!.edit()
                            editor.putBoolean("APP_UPDATE_NEEDED", false)
                            editor.putString("APP_UPDATE_VERSION", Utils.getInstalledPackageVersion(TisaTERApp.application!!.baseContext))
                            editor.apply()
                        }
                    } else {
                        // Store a flag to notify app is updated
                        val editor = TisaTERApp.preferences!!.edit()
                        // An empty server version is treated as up to date.
                        editor.putBoolean("APP_UPDATE_NEEDED", false)
                        editor.putString("APP_UPDATE_VERSION", Utils.getInstalledPackageVersion(TisaTERApp.application!!.baseContext))
                        editor.apply()
                    }
                }
                withContext(Dispatchers.Main) {
                    // Back in the UI thread
                    showUpdateButton()
                }
            } catch (e: Exception) {
                // Nothing to do if something is wrong
            }
        }
    }

    /**
     * Stamps LAST_UPDATED with the current hour, in the same format checkStatusLicense parses,
     * which starts the next four-hour window. A licensed device goes on to upload. Otherwise both
     * license flags are cleared, the license screen opens with SPLASH as its parent, and this
     * screen finishes.
     */
    internal fun doWorkAfterCheckLicense() {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)

        TisaTERApp.preferences!!.edit().putString("LAST_UPDATED", df.format(c.time).toString()).apply()

        // isLicensed is compared with true, so a null value takes the unlicensed branch.
        if (license!!.isLicensed == true) {
            TisaTERApp.preferences!!.edit().putBoolean("LIC_APPLY", true).apply()

            // Execute sync because device is licensed
            runInBackground()
        } else {
            TisaTERApp.preferences!!.edit().putBoolean("LIC_APPLY", false).apply()
            TisaTERApp.preferences!!.edit().putBoolean("LIC_REQUESTED", false).apply()

            // switch to Activity License
            val intent = Intent(this, LicenseActivity::class.java)
            intent.putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH")
            startActivity(intent)
            finish()
        }
    }

    /**
     * When the flag was never written, the default is false and the button stays hidden.
     */
    internal fun showUpdateButton() {
        // Show option to update app if necessary
        val updateNeeded = TisaTERApp.preferences!!.getBoolean("APP_UPDATE_NEEDED", false)
        if (updateNeeded) {
            btnUpdateApp?.visibility = View.VISIBLE
        } else {
            btnUpdateApp?.visibility = View.GONE
        }
    }
}
