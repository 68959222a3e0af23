/*
 * When invoked, closes the dialog first and then runs the activity's back handling.
 */
package es.quanerix.ter.ui.activities.buy

import es.quanerix.ter.ui.dialogs.CustomAlertDialog

internal class BuyProductExitDialogBackAction(private var dialog: CustomAlertDialog, private var activity: BuyProductActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.onBackPressed()
    }
}
