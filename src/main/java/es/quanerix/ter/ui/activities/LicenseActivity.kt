/*
 * Screen for asking for a device license and then checking whether it has been granted, by
 * switching between a request panel and a check panel. onCreate shows the masked device id and
 * reopens on the check panel when the LIC_REQUESTED preference is already set. Each button handler
 * greys out its button and shows a spinner. It then starts a coroutine on the IO dispatcher that
 * calls AsyncTaskRepository and passes control to the main thread for the UI step. A granted
 * license sets preference flags, loads the default warehouse and opens MainActivity; otherwise the
 * check button is enabled again.
 */
package es.quanerix.ter.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.License
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.core.services.Result

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LicenseActivity : AppCompatActivity() {
    /**
     * Written on the IO coroutine before the switch to the main dispatcher, then read by
     * doWorkAfterBackgroundCheckLicense.
     */
    var license: License? = null
    private var layoutReqLicense: RelativeLayout? = null
    private var layoutCheckLicense: RelativeLayout? = null
    private var btnRequestLicense: Button? = null
    private var btnCheckLicense: Button? = null
    private var tvMaintenanceMessage: TextView? = null
    private var loading: ProgressBar? = null
    private var loading1: ProgressBar? = null
    private var licenseRequested = false
    private var parent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        findViewById<TextView>(R.id.tvDeviceUniqueID).text =
            "******" + TisaTERApp.DEVICE_UUID!!
        val extras = intent.extras
        // extras!! throws if the activity was started without extras; a missing key becomes the
        // text "null", because toString on a null String? returns that.
        parent = (extras!![INTENT_PARENT_NAME] as String?).toString()
        // The Up arrow is shown only when the caller passed "MAIN".
        supportActionBar!!.setDisplayHomeAsUpEnabled(parent == "MAIN")
        btnRequestLicense = findViewById(R.id.btnRequestLicense)
        btnCheckLicense = findViewById(R.id.btnCheckLicense)
        tvMaintenanceMessage = findViewById(R.id.tvMaintenanceMessage)
        layoutReqLicense = findViewById(R.id.layoutReqLicense)
        layoutCheckLicense = findViewById(R.id.layoutCheckLicense)
        loading = findViewById(R.id.loading)
        loading1 = findViewById(R.id.loading1)
        // This flag persists across launches. It is set after a successful request and cleared
        // once the device is licensed, so it decides which panel opens first.
        licenseRequested = TisaTERApp.preferences!!.getBoolean("LIC_REQUESTED", false)
        if (licenseRequested) {
            layoutReqLicense?.visibility = View.GONE
            tvMaintenanceMessage?.visibility = View.VISIBLE
            layoutCheckLicense?.visibility = View.VISIBLE
        }
    }

    /**
     * Closes this activity and the ones below it in the task, so Back leaves the app instead of
     * returning to the previous screen.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    private fun runInBackgroundRequest(uniqueID: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val repo = AsyncTaskRepository()
                val result = repo.requestLicense(uniqueID)
                // Only a Success result stores the flag and the license, but the panel switch
                // below runs on any result.
                if (result is Result.Success) {
                    TisaTERApp.preferences!!.edit().putBoolean("LIC_REQUESTED", true).apply()
                    license = result.data
                }
                withContext(Dispatchers.Main) {
                    try {
                        doWorkAfterBackgroundReqLicense()
                    } catch (_: Exception) { }
                }
            } catch (_: Exception) { }
        }
    }

    private fun runInBackgroundGetLicense(uniqueID: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val repo = AsyncTaskRepository()
                val result = repo.getLicense(uniqueID)
                // A failed lookup is treated as an unlicensed device
                license = if (result is Result.Success) result.data else License(false, uniqueID)
                // license is assigned before this switch, so license!! in the callback sees a
                // value whenever the repository call returns.
                withContext(Dispatchers.Main) {
                    try {
                        doWorkAfterBackgroundCheckLicense()
                    } catch (_: Exception) { }
                }
            } catch (_: Exception) { }
        }
    }

    private fun doWorkBeforeBackground() {
        btnRequestLicense?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
        btnRequestLicense?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnRequestLicense?.isEnabled = false
        loading?.visibility = View.VISIBLE
        loading?.animate()
    }

    private fun doWorkBeforeBackgroundCheckLicense() {
        btnCheckLicense?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
        btnCheckLicense?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
        btnCheckLicense?.isEnabled = false
        tvMaintenanceMessage?.text = "Comprobando licencia..."
        loading1?.visibility = View.VISIBLE
        loading1?.animate()
    }

    fun doWorkAfterBackgroundReqLicense() {
        layoutReqLicense?.visibility = View.GONE
        layoutCheckLicense?.visibility = View.VISIBLE
        tvMaintenanceMessage?.visibility = View.VISIBLE
        val currentCalendar = Calendar.getInstance()
        // The pattern keeps day, month, year and hour only, so a time of 14:37 is stored with hour
        // 14 and no minutes.
        val format = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)
        TisaTERApp.preferences!!.edit().putString("LAST_UPDATED", format.format(currentCalendar.time).toString()).apply()
    }

    fun doWorkAfterBackgroundCheckLicense() {
        val currentCalendar = Calendar.getInstance()
        val format = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)
        TisaTERApp.preferences!!.edit().putString("LAST_UPDATED", format.format(currentCalendar.time).toString()).apply()
        // license!! relies on runInBackgroundGetLicense having set it first.
        if (license!!.isLicensed) {
            TisaTERApp.preferences!!.edit().putBoolean("LIC_APPLY", true).apply()
            TisaTERApp.preferences!!.edit().putBoolean("LIC_REQUESTED", false).apply()
            // The warehouse id comes from the WAREHOUSE preference, defaulting to 0. If DBHelper
            // is null, the safe call stores null.
            TisaTERApp.warehouse = TisaTERApp.DBHelper?.getDefaultWarehouse(TisaTERApp.preferences!!.getInt("WAREHOUSE", 0))
            val intent = Intent(this@LicenseActivity, MainActivity::class.java)
            startActivity(intent)
            // Finishing keeps Back in MainActivity from returning to this screen.
            finish()
        } else {
            tvMaintenanceMessage?.text = "SIN Licencia"
            // "SIN Licencia" stays for 2000 ms, then changes to the contact message, split with
            // the platform line separator.
            tvMaintenanceMessage?.postDelayed({
                tvMaintenanceMessage?.text =
                    "Licencia solicitada" + System.getProperty("line.separator") + "contacte con" + System.getProperty(
                        "line.separator"
                    ) + "Tisa TECHPOINT"
            }, 2000)
            btnCheckLicense?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            btnCheckLicense?.background = ContextCompat.getDrawable(this, R.drawable.button_default)
            btnCheckLicense?.isEnabled = true
            // INVISIBLE keeps the spinner's layout space, so the panel does not shift.
            loading1?.visibility = View.INVISIBLE
        }
    }

    fun onRequestLicense(view: View) {
        doWorkBeforeBackground()
        // The full UUID goes to the server, while the screen shows only DEVICE_UUID behind a mask
        // prefix.
        runInBackgroundRequest(TisaTERApp.DEVICE_FULL_UUID!!)
    }

    fun onCheckLicense(view: View) {
        doWorkBeforeBackgroundCheckLicense()
        runInBackgroundGetLicense(TisaTERApp.DEVICE_FULL_UUID!!)
    }

    companion object {
        /**
         * Extra key that onCreate reads to find out which screen opened this one.
         */
        val INTENT_PARENT_NAME = "INTENT_PARENT_NAME"
    }
}
