/*
 * Calls the activity's showUpdateButton and discards any exception it throws.
 */
package es.quanerix.ter.ui.activities

internal class CheckForUpdateShowButton(
    private val activity: CommonActivity
) {

    suspend operator fun invoke() {
        try {
            activity.showUpdateButton()
        } catch (e:Exception) {
            // do nothing
        }
    }
}
