/*
 * When invoked, dismisses the dialog and then finishes the activity, in that order.
 */
package es.quanerix.ter.ui.activities.buy

import es.quanerix.ter.ui.dialogs.CustomAlertDialog

internal class BuyProductKeyUpDialogFinishAction( var dialog: CustomAlertDialog, var activity: BuyProductActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.finish()
    }
}
