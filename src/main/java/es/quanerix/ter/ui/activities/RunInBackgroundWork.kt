/*
 * Runs the activity's doWorkAfterBackground with the given message; on any exception it shows a
 * short error toast using the application context.
 */
package es.quanerix.ter.ui.activities

import android.widget.Toast
import es.dmoral.toasty.Toasty

internal class RunInBackgroundWork(
    private val activity: CommonActivity,
    private val message: String
) {

    suspend operator fun invoke() {

        try {
            activity.doWorkAfterBackground(message)

        } catch (e: Exception) {
            Toasty.error(activity.applicationContext, "Ha ocurrido un Error", Toast.LENGTH_SHORT, true).show()
        }

    }
}
