/*
 * Single-method callback contract that passes any item, possibly null, to its implementer.
 */
package es.quanerix.ter.ui.listeners

interface OnFragmentInteractionListener {
    fun onFragmentInteraction(item: Any?)
}
