/*
 * A no-argument function action that only dismisses the given dialog.
 */
package es.quanerix.ter.ui.activities.buy

import es.quanerix.ter.ui.dialogs.CustomAlertDialog

internal class BuyProductExitDialogDismissAction(private var dialog : CustomAlertDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
