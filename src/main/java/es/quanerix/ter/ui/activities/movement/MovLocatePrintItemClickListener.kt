/*
 * Gives a list an item-click handler that ignores every click, so rows do nothing when tapped.
 */
package es.quanerix.ter.ui.activities.movement

import android.view.View

import es.quanerix.ter.ui.listeners.OnItemClickListener

/**
 * Implementación de la interfaz 'OnItemClickListener' sin acción, usada en la lista de impresión de ubicaciones.
 */
class MovLocatePrintItemClickListener : OnItemClickListener
{
    override fun onItemClick(view: View, position: Int)
    {
    }
}
