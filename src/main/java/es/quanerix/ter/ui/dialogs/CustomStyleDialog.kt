/*
 * A view that inflates the dialog layout into itself and fills in its title, message and two
 * buttons. set applies each argument only when it is non-null, so earlier texts and listeners
 * otherwise stay in place.
 */
package es.quanerix.ter.ui.dialogs

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import es.quanerix.ter.R

class CustomStyleDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val PADDING_DEFAULT = 16
    }

    /**
     * This block must stay above the findViewById properties. Kotlin runs init blocks and property
     * initializers in declaration order, so the lookups below find the views only after this
     * inflation.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dialog, this, true)
    }

    private var tvDefaultDialogTitle: TextView? = findViewById(R.id.tvDefaultDialogTitle)
    private var tvConfirmationMsg: TextView? = findViewById(R.id.tvConfirmationMsg)
    private var btnOk: Button? = findViewById(R.id.btnOk)
    private var btnCancel: Button? = findViewById(R.id.btnCancel)

    fun set(
        title: String? = null,
        message: String? = null,
        negativeButtonText: String? = null,
        negativeButtonListener: (() -> Unit)? = null,
        positiveButtonText: String? = null,
        positiveButtonListener: (() -> Unit)? = null

    ) {
        title?.let { tvDefaultDialogTitle!!.text = it }
        message?.let { tvConfirmationMsg!!.text = it }
        // A button listener is installed only together with its text. A click runs the given
        // callback and nothing else, so closing the dialog is left to that callback.
        negativeButtonText?.let {
            btnCancel!!.text = it
            btnCancel!!.setOnClickListener {
                negativeButtonListener?.invoke()
            }
        }
        positiveButtonText?.let {
            btnOk!!.text = it
            btnOk!!.setOnClickListener {
                positiveButtonListener?.invoke()
            }
        }
    }
}

private fun Int.getDp(): Int =
    (this * Resources.getSystem().displayMetrics.density + 0.5F).toInt()
