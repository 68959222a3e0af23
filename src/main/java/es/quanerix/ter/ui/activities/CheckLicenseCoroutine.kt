/*
 * Fetches the license for a device id, stores it on the activity, and then runs the post-check
 * work on the main thread whether or not the fetch succeeded.
 */
package es.quanerix.ter.ui.activities

import es.quanerix.ter.core.models.License
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.core.services.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CheckLicenseCoroutine(
    private val deviceId: String,
    private val activity: CommonActivity
) {

    suspend operator fun invoke() {

        try {
            val api = AsyncTaskRepository()
            val resultPlain: Result<License> = api.getLicense(deviceId)

            // Only a Success result replaces activity.license; any other result keeps the earlier
            // value.
            if (resultPlain is Result.Success) {
                // Id encontrado
                val license = resultPlain.data

                activity.license = license
            }

            // An exception from the fetch skips this follow-up entirely.
            withContext(Dispatchers.Main) {
                CheckLicenseAfterCheck(activity)()
            }

        } catch (e: Exception) {

        }
    }
}
