/*
 * Re-checks the device's license on each resume of an observed lifecycle, but only while a license
 * is marked as applied and its last check is old enough. checkStatusLicense decides from the
 * LIC_APPLY and LAST_UPDATED preferences, and runInBackground fetches the license off the main
 * thread. doWorkAfterBackground then stores a new timestamp and either keeps the license flag or
 * sends the user to LicenseActivity.
 */
package es.quanerix.ter.core.utils

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.License
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.core.services.Result
import es.quanerix.ter.ui.activities.LicenseActivity
import es.quanerix.ter.ui.activities.MainActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LifecycleObserver(val context: Context) : androidx.lifecycle.LifecycleObserver {
    var license: License? = null
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkStatusLicense() {
        if (TisaTERApp.Companion.preferences!!.getBoolean("LIC_APPLY", false)) {
            // Stored timestamps keep only the hour, so a format/parse round trip truncates the
            // current time to the hour for comparison.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)
            val lastUpdated = TisaTERApp.Companion.preferences!!.getString("LAST_UPDATED", "")!!
            val now = Calendar.getInstance()
            val calnow = Calendar.getInstance()
            calnow.time = sdf.parse(sdf.format(now.time))!!
            if (lastUpdated != "") {
                // A stored hour of 10 makes the check due at 14: a resume at 13:59 truncates to 13
                // and skips, while one at 14:05 truncates to 14 and fetches.
                now.time = sdf.parse(lastUpdated)!!
                now.add(Calendar.HOUR, 4)
            }
            if (now.time <= calnow.time) runInBackground(TisaTERApp.Companion.DEVICE_UUID!!)
        }
    }

    private fun runInBackground(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A non-success result leaves license at its previous value.
                val sm: Result<*> = AsyncTaskRepository().getLicense(deviceId)
                if (sm is Result.Success<*>) {
                    license = sm.data as License?
                }
                // Preference writes and starting an activity happen back on the main thread, and
                // exceptions from either stage are discarded.
                withContext(Dispatchers.Main) {
                    try {
                        doWorkAfterBackground()
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    internal fun doWorkAfterBackground() {
        val now = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy HH", Locale.ROOT)
        // Stamping the current hour restarts the four-hour window whatever the license outcome.
        TisaTERApp.Companion.preferences!!.edit().putString("LAST_UPDATED", sdf.format(now.time).toString()).apply()
        if (license!!.isLicensed) {
            TisaTERApp.Companion.preferences!!.edit().putBoolean("LIC_APPLY", true).apply()
        } else {
            TisaTERApp.Companion.preferences!!.edit().putBoolean("LIC_APPLY", false).apply()
            TisaTERApp.Companion.preferences!!.edit().putBoolean("LIC_REQUESTED", false).apply()
            // Clearing LIC_APPLY stops further resume checks, and the cast below requires context
            // to be a MainActivity.
            val intent = Intent(context, LicenseActivity::class.java)
            intent.putExtra(LicenseActivity.Companion.INTENT_PARENT_NAME, "SPLASH")
            (context as MainActivity).startActivity(intent)
        }
    }
}
