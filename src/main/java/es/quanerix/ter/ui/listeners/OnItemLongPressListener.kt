/*
 * Callback contract reporting a long press on a view and index, returning a Boolean.
 */
package es.quanerix.ter.ui.listeners

import android.view.View

interface OnItemLongPressListener {
    fun onItemLongPress(view: View, index: Int): Boolean
}
