/*
 * Callback contract reporting a click on a view together with an integer index.
 */
package es.quanerix.ter.ui.listeners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, index: Int)
}
