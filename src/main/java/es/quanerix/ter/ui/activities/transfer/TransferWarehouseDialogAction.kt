/*
 * Used as a dialog callback: selects from 0 to the given TextView's text length in the transfer
 * screen's warehouse-name field, focuses that field, then always dismisses the dialog. Both field
 * steps are skipped when the field is null.
 */
package es.quanerix.ter.ui.activities.transfer

import android.widget.TextView

import es.quanerix.ter.ui.dialogs.CustomAlertDialog

internal class TransferWarehouseDialogAction(private val activity: TransferActivity,
                                             private val textView: TextView,
                                             private val dialog: CustomAlertDialog
) : () -> Unit {
    override fun invoke() {
        activity.edtTransferWarehouseName?.setSelection(0, textView.text.length)
        activity.edtTransferWarehouseName?.requestFocus()
        dialog.dismiss()
    }
}
