/*
 * Links the device to a server by scanning a QR code, or refreshes its data on request, then
 * downloads and extracts the database and decides where to go next from the licence flags.
 * onCreate reads the intent extras, sets up the views for link or update mode and loads the saved
 * config. onResume attaches the barcode read listener and registers a Wi-Fi scan receiver, and
 * onPause removes both. A valid scan or onUpdate shows the progress panel and runs download and
 * extract on an IO coroutine, which sets isDownloadDB and isExtractDB. doWorkAfterBackground then
 * reads those flags on the main thread to update the screen or navigate.
 */
package es.quanerix.ter.ui.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.Config
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.core.services.Result
import es.quanerix.ter.core.utils.EWifiTypes
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.db.DatabaseAccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {
    /**
     * View references stay null until onCreate assigns them from the layout, so every use goes
     * through safe calls.
     */
    private var layoutSettings: LinearLayout? = null
    private var layoutSettingsMaintenance: LinearLayout? = null
    /**
     * These three are also changed from the error branch of runInBackground, always inside a
     * switch to the main dispatcher.
     */
    internal var loading: ProgressBar? = null
    internal var tvSettingsMaintenanceMessage: TextView? = null
    private var tvAction: TextView? = null
    internal var btnUpdate: Button? = null
    private var imgQr: ImageView? = null

    /**
     * Starts from the saved preferences in loadConfig and is replaced by each accepted scan.
     * saveConfig and doWorkAfterBackground unwrap its fields with !!, so it must be filled before
     * they run.
     */
    private var config: Config? = null
    /**
     * Set only by the background sync and read by doWorkAfterBackground, which resets them only in
     * the licensed branch.
     */
    private var isDownloadDB: Boolean = false
    private var isExtractDB: Boolean = false
    /**
     * "MAIN" means the screen was opened from the main screen: the up button is shown and a
     * successful sync stays here instead of opening MainActivity.
     */
    private var parent: String = ""
    private var isUpdate: Boolean = false

    companion object {
        /**
         * Extra keys read in onCreate. The extras bundle itself must be present, because onCreate
         * unwraps it with !!.
         */
        val INTENT_PARENT_NAME = "INTENT_PARENT_NAME"
        val INTENT_UPDATE_ACTION = "INTENT_UPDATE_ACTION"
    }

    private val PERMISSIONS_GRANTED = 1
    // Permisos que se solicitan al abrir la pantalla
    private val phoneStatePermission = Manifest.permission.READ_PHONE_STATE
    private val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION

    /**
     * Registered as a field initialiser so the launcher exists before the activity starts, which
     * the Activity Result API requires. A denial only shows a warning and does not block the
     * screen.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
        { permissions ->
            val granted = permissions[phoneStatePermission] == true && permissions[coarsePermission] == true
            if (!granted) {
                Toasty.warning(
                    applicationContext,
                    "Debe conceder todos permisos",
                    Toast.LENGTH_LONG,
                    true
                ).show()
            }
        }

    /**
     * Created lazily in initScannerHandle and set to null in onPause, so each resume gets a fresh
     * manager.
     */
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        checkOwnPermission()

        // A missing extra becomes the text "null", which never equals "MAIN". For isUpdate, a
        // missing extra becomes "null".toBoolean(), which is false.
        parent = (intent.extras!!.get(INTENT_PARENT_NAME) as String?).toString()
        isUpdate = (intent.extras!!.get(INTENT_UPDATE_ACTION) as Boolean?).toString().toBoolean()

        if (parent == "MAIN") {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        layoutSettings = findViewById(R.id.layoutSettings)
        layoutSettingsMaintenance = findViewById(R.id.layoutSettingsMaintenance)
        tvSettingsMaintenanceMessage = findViewById(R.id.tvSettingsMaintenanceMessage)
        loading = findViewById(R.id.loading)
        tvAction = findViewById(R.id.tvAction)
        btnUpdate = findViewById(R.id.btnUpdate)
        imgQr = findViewById(R.id.imgQr)

        // Update mode shows the update button and hides the QR image. Link mode does the opposite,
        // so the user scans instead.
        if (isUpdate) {
            tvAction?.text = "ACTUALIZAR DATOS"
            imgQr?.visibility = View.GONE
            btnUpdate?.visibility = View.VISIBLE
        }
        else {
            tvAction?.text = "VINCULAR CON TisaGESTER"
            btnUpdate?.visibility = View.GONE
            imgQr?.visibility = View.VISIBLE
        }

        // Runs after the views are bound, so onUpdate can sync with the stored settings without a
        // new scan.
        loadConfig()
    }

    override fun onResume() {
        super.onResume()
        // Both registrations made here are undone in onPause, which keeps every resume and pause
        // pair balanced.
        this.initScannerHandle()
        this.wifiInitialization()
    }

    override fun onPause() {
        super.onPause()
        if (decoder != null) {
            try {
                // Errors while detaching are ignored. Clearing the decoder afterwards makes the
                // next onResume build a new one.
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (ignored: Exception) {
            }
        }
        // A new receiver is registered in wifiInitialization on each resume, so it must be
        // unregistered on each pause.
        unregisterReceiver(wifiScanReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { // app icon in action bar clicked; goto parent activity.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs the same sync as an accepted scan, but with the config already held, without scanning
     * again.
     */
    fun onUpdate(view: View) {
        doWorkBeforeBackground()
        runInBackground()
    }

    // region >>> Wifi Suggestions
    private var wifiManager: WifiManager? = null
    private var wifiScanReceiver: BroadcastReceiver? = null
    private var availablesWifi: List<ScanResult>? = null

    private fun startWifiScan() {
        // startScan returning false means no scan was started, so it is handled the same way as a
        // failed result broadcast.
        if (!wifiManager!!.startScan()) {
            scanFailure()
        }
    }

    private fun wifiInitialization() {
        wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Turns Wi-Fi on if it is off before the scan receiver is registered.
        if(!wifiManager!!.isWifiEnabled){
            wifiManager!!.isWifiEnabled = true
        }

        wifiScanReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // EXTRA_RESULTS_UPDATED is false when the system kept older results instead of
                // completing a new scan.
                val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                if (success) {
                    scanSuccess()
                } else {
                    scanFailure()
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(wifiScanReceiver, intentFilter)
    }

    private fun scanSuccess() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            availablesWifi = wifiManager!!.scanResults
        }
    }

    private fun scanFailure() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            wifiManager!!.scanResults
        }
    }

    /**
     * Returns the SSID of the network the device is joining or has joined, or an empty string if
     * Wi-Fi is off, no connection info exists, or the state is anything else.
     */
    private fun getCurrentlyConnectedWifiName(): String {
        var wifiName = ""

        var wifiManager: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiManager.isWifiEnabled) {
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                val detailedState = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                // OBTAINING_IPADDR is accepted too, so the name is available before address
                // assignment finishes.
                if(detailedState == NetworkInfo.DetailedState.CONNECTED ||
                    detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                ) {
                    var wifiName = wifiInfo.ssid
                    // Quotes are removed only when they are present at both ends, for example
                    // "Office" in quotes becomes Office. An unquoted SSID is returned unchanged.
                    if (wifiName.startsWith("\"")) {
                        if(wifiName.endsWith("\"")) {
                            wifiName = wifiName.substring(1, wifiName.length - 1)
                        }
                    }

                    return wifiName
                }
            }
        }

        return wifiName
    }

    private fun handleWifiConnection(datalogicWifiSchema: String) {
        // Looks up the launch intent by package name. The !! throws if that package is not
        // installed.
        val intent = packageManager.getLaunchIntentForPackage("com.datalogic.scan2deploy")
        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("encoding", "json")
        intent.putExtra("data", "{\"\$schema\": \"http://json.schemastore.org/datalogic-scan2deploy-android\",\"network\":{\"essid\":\"ExampleNet\",\"mode\":\"wpa-psk\",\"mode-key\":\"<WIFI_PASSWORD>\",\"purge\":false}}")

        applicationContext.startActivity(intent)
    }
    // endregion

    private fun handleWifiConnection() {
        // Requires config.wifi to be set and its type to map to an EWifiTypes value. Otherwise an
        // !! here throws.
        val builder = WifiNetworkSuggestion.Builder().setSsid(config?.wifi!!.name)
        // Only WAP2 and WAP3 set a passphrase. The NONE and WEP branches build the suggestion from
        // the SSID alone.
        val suggestion = when(EWifiTypes.getByValue(config?.wifi!!.type)!!) {
            EWifiTypes.NONE -> {
                builder
                .build()
            }

            EWifiTypes.WEP -> {
                builder
                .build()
            }

            EWifiTypes.WAP2 -> {
                builder
                .setWpa2Passphrase(config?.wifi!!.password)
                .build()
            }

            EWifiTypes.WAP3 -> {
                builder
                .setWpa3Passphrase(config?.wifi!!.password)
                .build()
            }
        }

        val suggestionsList = listOf(suggestion)
        val status = wifiManager!!.addNetworkSuggestions(suggestionsList)
        // A rejected suggestion only shows an error toast. The receiver below is still registered.
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            Toasty.error(
                applicationContext,
                "No existe la Wifi configurada",
                Toast.LENGTH_LONG,
                true
            ).show()
        }

        val intentFilter = IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)

        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any broadcast other than the post-connection action is ignored.
                if (!intent.action.equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                    return
                }
                Toasty.info(applicationContext, "Wifi conectada", Toast.LENGTH_LONG, true).show()
            }
        }

        registerReceiver(broadcastReceiver, intentFilter)

        getCurrentlyConnectedWifiName()
    }

    private fun initScannerHandle() {
        if (decoder == null) {
            decoder = BarcodeManager()
        }

        // Makes decoder failures throw, so the DecodeException branch below can report them.
        ErrorManager.enableExceptions(true)

        try {
            listener = ReadListener { result ->
                Utils.playSound(0)

                var raw = result.text
                // Removes that literal character sequence and all line breaks from the scanned
                // text before it is parsed as JSON.
                raw = raw.replace("\\000026", "")
                raw = raw.replace("\n", "")

                // A code that is empty after stripping is ignored without any message.
                if(raw.count() > 0) {
                    // Malformed JSON becomes null here, so the check below rejects it like a JSON
                    // object that lacks the required fields.
                    val scanned = try { Gson().fromJson(raw, Config::class.java) } catch (e: JsonSyntaxException) { null }
                    // A code that is not the link QR (not JSON, or without the fields saveConfig stores) changes nothing
                    if (listOf(scanned?.ftp, scanned?.user, scanned?.password, scanned?.dir).contains(null)) {
                        Toasty.error(applicationContext, getString(R.string.msgCodeNotAllowed), Toast.LENGTH_SHORT, true).show()
                        return@ReadListener
                    }
                    // The accepted config is stored in preferences before the sync starts, so it
                    // persists even if the sync fails.
                    config = scanned
                    saveConfig()
                    doWorkBeforeBackground()
                    runInBackground()
                }
            }

            decoder!!.addReadListener(listener)

        } catch (e: DecodeException) {
            // If the scanner cannot be set up, the dialog is shown and the activity finishes at
            // once, because no scan could ever arrive.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }

            val dialog = builder.create()
            dialog.show()

            finish()
        }
    }

    /**
     * Falls back to port 21, path "/" and warehouse 1, and to empty strings for host, user and
     * password. The !! calls require TisaTERApp.preferences to be initialised.
     */
    private fun loadConfig(){
        val ftp = TisaTERApp.preferences?.getString("FTP_HOST","")!!
        val port = TisaTERApp.preferences?.getInt("FTP_PORT", 21)!!
        val dir = TisaTERApp.preferences?.getString("FTP_PATH","/")!!
        val user = TisaTERApp.preferences?.getString("FTP_USER","")!!
        val password = TisaTERApp.preferences?.getString("FTP_PASSWORD","")!!
        var warehouse = TisaTERApp.preferences?.getInt("WAREHOUSE", 1)!!

        config = Config(ftp, port, user, password, dir, warehouse)
    }

    private fun saveConfig(){
        // Normalises the path to have a leading and a trailing slash, for example "data" becomes
        // "/data/" and "/data/" stays unchanged.
        var ftpPath = config?.dir!!
        if(!ftpPath.startsWith("/")){
            ftpPath = "/" + config?.dir!!
        }
        if(!ftpPath.endsWith("/")){
            ftpPath = "$ftpPath/"
        }

        // Writes each key with its own edit and apply. The port and warehouse !! calls require
        // those fields in the scanned JSON, which the scan check does not test.
        TisaTERApp.preferences!!.edit().putString("FTP_HOST", config?.ftp!!).apply()
        TisaTERApp.preferences!!.edit().putInt("FTP_PORT", config?.port!!).apply()
        TisaTERApp.preferences!!.edit().putString("FTP_PATH", ftpPath).apply()
        TisaTERApp.preferences!!.edit().putString("FTP_USER", config?.user!!).apply()
        TisaTERApp.preferences!!.edit().putString("FTP_PASSWORD", config?.password!!).apply()
        TisaTERApp.preferences!!.edit().putInt("WAREHOUSE", config?.warehouse!!).apply()

        // The Wi-Fi keys are written only when the config carries Wi-Fi data. Otherwise,
        // previously stored Wi-Fi values remain.
        config?.wifi?.let {
            TisaTERApp.preferences!!.edit().putString("WIFI_SSID", it.name).apply()
            TisaTERApp.preferences!!.edit().putString("WIFI_PASSWORD", it.password).apply()
            TisaTERApp.preferences!!.edit().putInt("WIFI_TYPE", it.type).apply()
        }
    }

    private fun doWorkBeforeBackground(){
        // Shows the progress panel. The button is greyed and disabled only in update mode, because
        // it is hidden in link mode.
        layoutSettingsMaintenance?.visibility = View.VISIBLE
        tvSettingsMaintenanceMessage?.text = getString(R.string.msgSynchronizing)

        if (isUpdate) {
            btnUpdate?.isEnabled = false
            btnUpdate?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
            btnUpdate?.background =
                ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        }
    }

    private fun runInBackground(){
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val asyncTaskRepository = AsyncTaskRepository()

                // Extraction is attempted only after a successful download, and the DB is reset
                // only after a successful extraction. The two flags record how far the sync got.
                if (asyncTaskRepository.downloadDB() is Result.Success) {
                    isDownloadDB = true

                    if (asyncTaskRepository.extractDB() is Result.Success) {
                        isExtractDB = true
                        // Reset connection with DB
                        TisaTERApp.DBHelper = DatabaseAccess.getInstance(TisaTERApp.application?.applicationContext)
                        // Closes and reopens the shared DatabaseAccess instance after extraction,
                        // in that order.
                        TisaTERApp.DBHelper?.close()
                        TisaTERApp.DBHelper?.open()
                    }
                }

                // The result handling touches views, so it is moved to the main thread.
                withContext(Dispatchers.Main) {
                    doWorkAfterBackground()
                }
            }
            //Catching exceptions
            catch (ex: Exception) {
                Log.e(TisaTERApp.APP_TAG, "ERROR", ex)
                withContext(Dispatchers.Main) {
                    tvSettingsMaintenanceMessage?.text = "FATAL ERROR!!!"
                    loading?.visibility = View.INVISIBLE

                    btnUpdate?.setTextColor(ContextCompat.getColor(
                        TisaTERApp.application!!.baseContext,
                        android.R.color.white
                    ))
                    btnUpdate?.background = ContextCompat.getDrawable(TisaTERApp.application!!.baseContext,
                        R.drawable.button_rounded_info)
                    btnUpdate?.isEnabled = true
                }
            }
        }
    }

    internal fun doWorkAfterBackground(){
        // Looks up the default warehouse first, which requires config.warehouse to be non-null,
        // then checks the licence.
        TisaTERApp.warehouse = TisaTERApp.DBHelper?.getDefaultWarehouse(config?.warehouse!!)

        // Comprobar el estado de la licencia
        var activate: Boolean = TisaTERApp.preferences!!.getBoolean("LIC_APPLY", false)
        var request: Boolean = TisaTERApp.preferences!!.getBoolean("LIC_REQUESTED", false)

        // The results are shown only when the licence is applied and no request is pending. For
        // example, LIC_APPLY true with LIC_REQUESTED false stays on this path, while any other
        // pair goes to LicenseActivity.
        if (activate && !request) {
            // After a full success, a screen opened from MAIN stays with a status message. Any
            // other parent marks FIRST_RUN and moves on to MainActivity.
            if (isDownloadDB && isExtractDB) {
                if (parent == "MAIN"){
                    if (isUpdate) {
                        tvSettingsMaintenanceMessage?.text = "DATOS ACTUALIZADOS"

                        btnUpdate?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
                        btnUpdate?.background =
                            ContextCompat.getDrawable(this, R.drawable.button_rounded_info)
                        btnUpdate?.isEnabled = true
                    }
                    else {
                        tvSettingsMaintenanceMessage?.text = "DISPOSITIVO VINCULADO"
                    }
                }
                else {
                    TisaTERApp.preferences!!.edit().putBoolean("FIRST_RUN", true).apply()

                    startActivity(Intent(this@SettingsActivity, MainActivity::class.java))
                    finish()
                }
            }
            else {
                // A download failure is reported first. The extraction flag is only examined when
                // the download succeeded.
                if (!isDownloadDB) {
                    Toasty.error(
                        applicationContext,
                        getString(R.string.msgErrorConnection),
                        Toast.LENGTH_SHORT,
                        true
                    ).show()

                    tvSettingsMaintenanceMessage?.text = "SIN CONEXIÓN"
                }
                else if (!isExtractDB) {
                    Toasty.error(
                        applicationContext,
                        getString(R.string.msgUnexpectedError),
                        Toast.LENGTH_SHORT,
                        true
                    ).show()

                    tvSettingsMaintenanceMessage?.text = "DATOS CORRUPTOS"
                }
            }
            loading?.visibility = View.INVISIBLE

            // Clears the flags so the next sync does not inherit this outcome.
            isDownloadDB = false
            isExtractDB = false
        }
        else {
            // FIRST_RUN is set on the licence path too, before LicenseActivity opens with "SPLASH"
            // as its parent.
            TisaTERApp.preferences!!.edit().putBoolean("FIRST_RUN", true).apply()

            val intent = Intent(this@SettingsActivity, LicenseActivity::class.java)
            //Send param
            intent.putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Requests both permissions together on every onCreate, with the result handled by
     * permissionLauncher.
     */
    private fun checkOwnPermission() {
        permissionLauncher.launch(
            arrayOf(
                phoneStatePermission,
                coarsePermission
            ))
    }
}
