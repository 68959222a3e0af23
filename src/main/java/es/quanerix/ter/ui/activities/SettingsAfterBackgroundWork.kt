/*
 * Runs SettingsActivity.doWorkAfterBackground as a suspend action. If it throws, the exception is
 * logged, a database-open error message is shown, the loading view is hidden and the update button
 * is re-enabled with white text on the info background.
 */
package es.quanerix.ter.ui.activities

import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp

import kotlinx.coroutines.CoroutineScope

internal class SettingsAfterBackgroundWork(private val activity: SettingsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.doWorkAfterBackground()
        } catch (ex: Exception) {
            Log.e(TisaTERApp.APP_TAG, "ERROR", ex)

            activity.tvSettingsMaintenanceMessage?.text = "ERROR AL ABRIR LA BD"
            activity.loading?.visibility = View.INVISIBLE
            // Colours and drawable come from the application context, so TisaTERApp.application
            // must be set; the !! throws otherwise.
            activity.btnUpdate?.setTextColor(ContextCompat.getColor(TisaTERApp.application!!.baseContext, android.R.color.white))
            activity.btnUpdate?.background = ContextCompat.getDrawable(TisaTERApp.application!!.baseContext, R.drawable.button_rounded_info)
            activity.btnUpdate?.isEnabled = true
        }
    }
}
