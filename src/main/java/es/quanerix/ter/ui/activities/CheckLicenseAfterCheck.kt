/*
 * Runs the activity's post-license work; CheckLicenseCoroutine calls it on the main dispatcher,
 * and any exception is discarded.
 */
package es.quanerix.ter.ui.activities

internal class CheckLicenseAfterCheck(
    private val activity: CommonActivity
) {

    suspend operator fun invoke() {

        try {
            activity.doWorkAfterCheckLicense()
        } catch (e: Exception) {
        }
    }
}
