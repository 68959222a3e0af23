/*
 * Dismisses the wrapped dialog when the instance is called like a function.
 */
package es.quanerix.ter.ui.activities

import es.quanerix.ter.ui.dialogs.CustomAlertDialog

internal class DeleteDialogDismissAction(
    private val dialog: CustomAlertDialog
) {

    operator fun invoke() {
        dialog.dismiss()
    }
}
