/*
 * Shows a portrait splash screen, configures the Datalogic barcode scanner, then after a
 * one-second delay opens the next screen and closes itself. The scanner setup runs synchronously
 * inside onCreate, before the timer is scheduled, so it finishes before any navigation. Routing
 * reads stored preferences: without FIRST_RUN it opens SettingsActivity. With LIC_APPLY set and
 * LIC_REQUESTED unset, it loads the default warehouse into TisaTERApp and opens MainActivity. In
 * every other case it opens LicenseActivity.
 */
package es.quanerix.ter.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.Window

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.configuration.KeyWedgeMode
import com.datalogic.decode.configuration.LengthControlMode
import com.datalogic.decode.configuration.ScannerProperties
import com.datalogic.device.ErrorManager

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp

import java.util.Timer
import java.util.TimerTask

class SplashActivity : Activity() {
    private val TAG = TisaTERApp.APP_TAG + "SplashActivity"
    /**
     * Delay in milliseconds passed to Timer.schedule.
     */
    private val SPLASH_SCREEN_DELAY: Long = 1000

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Evitamos cambiar la orientación de la pantalla
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //Eliminamos la barra superior
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Comes after requestWindowFeature, which Android requires to be called before any content
        // is set.
        setContentView(R.layout.activity_splash)

        configureDatalogic()

        //Preparamos un retraso de 1s para mostar la siguiente ventana
        val task = object : TimerTask() {
            // Runs on the Timer's own background thread, not the UI thread, one second after
            // scheduling.
            override fun run() {
                //si es la primera ejecución de la app
                val intent = Intent()
                // The !! throws if the application preferences have not been initialised before
                // the splash runs.
                val preferences = TisaTERApp.preferences!!
                // A missing key reads as false, so a fresh install always goes to settings first.
                if (!preferences.getBoolean("FIRST_RUN", false)) {
                    intent.putExtra(SettingsActivity.INTENT_PARENT_NAME, "SPLASH")
                    intent.setClass(this@SplashActivity, SettingsActivity::class.java)
                } else {
                    val licApply = preferences.getBoolean("LIC_APPLY", false)
                    val licRequested = preferences.getBoolean("LIC_REQUESTED", false)
                    // For example, LIC_APPLY true with LIC_REQUESTED false opens MainActivity;
                    // LIC_APPLY true with LIC_REQUESTED true, or LIC_APPLY false, opens
                    // LicenseActivity.
                    if (licApply && !licRequested) {
                        // Defaults to 0 when no warehouse is stored; if DBHelper is null,
                        // TisaTERApp.warehouse becomes null.
                        val warehouse = preferences.getInt("WAREHOUSE", 0)
                        TisaTERApp.warehouse = TisaTERApp.DBHelper?.getDefaultWarehouse(warehouse)
                        intent.setClass(this@SplashActivity, MainActivity::class.java)
                    } else {
                        intent.putExtra(LicenseActivity.INTENT_PARENT_NAME, "SPLASH")
                        intent.setClass(this@SplashActivity, LicenseActivity::class.java)
                    }
                }

                startActivity(intent)
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish()
            }
        }
        val timer = Timer()
        timer.schedule(task, SPLASH_SCREEN_DELAY)
    }

    private fun configureDatalogic() {

        val bmanager = BarcodeManager()
        // Changes are only collected here; the scanner is not affected until properties.store is
        // called.
        val properties = ScannerProperties.edit(bmanager)

        // disable multi scan function, so the press and hold for scanning is enabled
        properties.multiScan.enable.set(false)

        // enables illumination
        properties.scannerOptions.illuminationEnable.set(true)

        // symbologies
        properties.qrCode.enable.set(true)

        // UPC-A
        properties.upcA.enable.set(true)
        properties.upcA.sendChecksum.set(true)
        properties.upcA.sendSystemDigit.set(true)
        properties.upcA.convertToEan13.set(true)
        properties.upcA.compositeEnable.set(true)

        // code128
        properties.code128.userID.set('A')
        properties.code128.enable.set(true)
        properties.code128.Length1.set(2)
        properties.code128.Length2.set(99)
        // In RANGE mode, Length1 and Length2 act as the accepted length bounds, here 2 to 99
        // characters.
        properties.code128.lengthMode.set(LengthControlMode.RANGE)
        properties.code128.userID.set('X')

        // EAN-13
        properties.ean13.enable.set(true)
        properties.ean13.sendChecksum.set(true)
        properties.ean13.sendSystemDigit.set(true)
        properties.ean13.userID.set('Y')

        // EAN-8
        properties.ean8.enable.set(true)
        properties.ean8.sendChecksum.set(true)
        properties.ean8.userID.set('Z')

        // Good read configuration
        properties.goodread.goodReadEnable.set(false)
        properties.goodread.goodReadLedEnable.set(true)
        properties.goodread.greenSpotEnable.set(true)
        properties.goodread.goodReadVibrateEnable.set(false)

        // Disable keyboard wedge
        properties.keyboardWedge.enable.set(false)
        // With the keyboard wedge off, decoded data is not typed into fields; the intent wedge
        // action and category below come from string resources.
        properties.keyboardWedge.wedgeMode.set(KeyWedgeMode.TEXT_INJECTION)
        // Enable 1D optimization
        properties.linearQZ.upcEanReduced.set(true)
        properties.linearQZ.code128Reduced.set(true)

        properties.intentWedge.action.set(getString(R.string.activity_intent_decode_action))
        properties.intentWedge.category.set(getString(R.string.activity_intent_decode_category))

        // Disable exceptions
        ErrorManager.enableExceptions(false)
        // Store changes
        val result = properties.store(bmanager, true)

        // A failed store is only logged; navigation to the next screen still goes ahead.
        if (result != 0)
            Log.e(TAG, "Error config", ErrorManager.getLastError())
    }
}
