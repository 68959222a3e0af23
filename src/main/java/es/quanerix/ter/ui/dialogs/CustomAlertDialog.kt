/*
 * Wraps a platform AlertDialog whose content view is a CustomStyleDialog. set forwards its texts
 * and listeners to that view, attaches the view and returns this, so show can be chained. Both
 * objects are built lazily on first use and reused afterwards.
 */
package es.quanerix.ter.ui.dialogs

import android.app.AlertDialog
import android.content.Context

import androidx.core.content.ContextCompat

import es.quanerix.ter.R

class CustomAlertDialog(context: Context) {

    companion object {
        private const val PADDING_DEFAULT = 16
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps leave it open until dismiss
     * is called.
     */
    private val alertDialog: AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .create().apply {
                val drawable = ContextCompat.getDrawable(context, R.drawable.bg_dialog_view)
                window?.setBackgroundDrawable(drawable)
            }
    }
    private val styleDialog: CustomStyleDialog by lazy {
        CustomStyleDialog(context)
    }

    fun set(
        title: String? = null,
        message: String? = null,
        negativeButtonText: String? = null,
        negativeButtonListener: (() -> Unit)? = null,
        positiveButtonText: String? = null,
        positiveButtonListener: (() -> Unit)? = null
    ): CustomAlertDialog {
        styleDialog.set(
            title,
            message,
            negativeButtonText,
            negativeButtonListener,
            positiveButtonText,
            positiveButtonListener
        )
        // Repeated calls attach the same view again. Arguments passed as null keep what the view
        // already shows.
        alertDialog.setView(styleDialog)
        return this
    }

    fun show() {
        alertDialog.show()
    }

    fun dismiss() {
        alertDialog.dismiss()
    }

}
