/*
 * Steers keyboard focus through a stock-location form that has one origin field, five destination
 * location parts, then EAN barcode, boxes and units. edtFocusListener installs every focus
 * listener, installing the destination-part listeners first through cmpDestinationFocusListener.
 * When a later field gains focus, its listener sends focus back to the earliest required field
 * that is still unfilled. Shared state decides the target: keyTabPressed, lastIndexLocateCmp,
 * relocateMode, isLocate, locationCatch, item and movement. Leaving a destination part with Tab
 * builds a Location from all five parts and passes it to findLocation with 1.
 */
package es.quanerix.ter.ui.activities.movement

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement

/**
 * Holds its own field references and flags, so the listeners can only run correctly once the
 * EditText fields below have been assigned and edtFocusListener has been called.
 */
class MovLocateActivity : AppCompatActivity() {

    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //  P R I V A T E	  P R O P E R T I E S
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------

    // Components
    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null
    /**
     * The origin field has two roles. Every listener sends focus back here while it has no text,
     * and the EAN listener uses its enabled flag to decide whether to capture the destination.
     */
    private var edtCmpLocationOr1: EditText? = null
    private var edtMvLocateBarcodeEan: EditText? = null
    private var edtMvLocateBoxes: EditText? = null
    private var edtMvLocateUnits: EditText? = null

    /**
     * Starts at -1, which matches no part, so destination parts 1 to 4 run no search until it is
     * set to their own number.
     */
    private var lastIndexLocateCmp: Int = -1

    /**
     * The EAN, boxes and units listeners compare the name "DESCONOCIDO" literally. They send focus
     * to the EAN field while it is unchanged, so a different placeholder here would have to change
     * there too.
     */
    private var item: Item =
        Item(0, "DESCONOCIDO")          //Item, inicialmente es desconocido

    /**
     * While this is null, the EAN, boxes and units listeners fall back to Dst1 when isLocate is
     * true, and otherwise to the origin field.
     */
    private var locationCatch: Location? = null
    private var movement: Movement? = null
    /**
     * Only the value 2 is tested, and only by the EAN listener. In that mode an empty Dst1 does
     * not pull focus away from the EAN field.
     */
    private var relocateMode = 0
    private var isLocate = false
    /**
     * A destination part reads this when it loses focus, to decide whether to search. It is
     * cleared when Dst5 gains focus with the origin filled, and in the Tab branches of the boxes
     * and units listeners.
     */
    private var keyTabPressed = false        //Tab presionado

    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //  L I S T E N E R S
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------

    //region Focus change
    private fun edtFocusListener() {
        // Listeners are assigned, not added, so calling this again replaces every handler rather
        // than stacking a second one.
        cmpDestinationFocusListener()
        // Only this listener writes transferLocation, and only while the origin field is disabled.
        // The comparisons in the boxes and units listeners therefore see whatever destination this
        // listener stored last.
        edtMvLocateBarcodeEan?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    //Si se pulso el Tab en el campo de ubicacion origen
                    if (!edtCmpLocationOr1?.isEnabled!!) {
                        //Se captura la ubicacion de destino
                        movement?.warehouse?.transferLocation = Location(
                            edtCmpLocationDst1?.text.toString(),
                            edtCmpLocationDst2?.text.toString(),
                            edtCmpLocationDst3?.text.toString(),
                            edtCmpLocationDst4?.text.toString(),
                            edtCmpLocationDst5?.text.toString()
                        )
                    }
                    //Si esta inicialmente vacia enfoca en origen
                    if (edtCmpLocationOr1?.text.toString().isEmpty()) {
                        // The origin check always comes first, so an empty origin wins over every
                        // other condition in all three listeners.
                        edtCmpLocationOr1?.requestFocus()
                    } else {
                        //Si no ingresado ubicacion destino ingresa
                        if (edtCmpLocationDst1?.text.toString().isEmpty()) {
                            // In relocateMode 2 an empty first destination part leaves focus on
                            // the EAN field.
                            if (relocateMode != 2)
                                edtCmpLocationDst1?.requestFocus()
                        } else if (movement?.warehouse?.iniLocation!!.toString() ==
                            movement?.warehouse?.transferLocation!!.toString()
                        ) {
                            // Origin and destination are compared by their toString text, so
                            // identical parts send focus back to Dst1. When reached, this branch
                            // needs movement, its warehouse, iniLocation and transferLocation all
                            // present.
                            edtCmpLocationDst1?.requestFocus()
                        } else if (locationCatch == null) {
                            // No location has been caught yet, so isLocate decides whether the
                            // user is sent to the destination or to the origin.
                            if (isLocate)
                                edtCmpLocationDst1?.requestFocus()
                            else
                                edtCmpLocationOr1?.requestFocus()
                        }
                    }
                }
            }
        // Follows the EAN checks without capturing the destination and without looking at
        // relocateMode, so an empty Dst1 always pulls focus back here.
        edtMvLocateBoxes?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    //Si esta inicialmente vacia enfoca en origen
                    if (edtCmpLocationOr1?.text.toString().isEmpty()) {
                        edtCmpLocationOr1?.requestFocus()
                    } else {
                        //Si no ingresado ubicacion destino ingresa
                        if (edtCmpLocationDst1?.text.toString().isEmpty()) {
                            edtCmpLocationDst1?.requestFocus()
                        } else if (movement?.warehouse!!.iniLocation!!.toString() ==
                            movement?.warehouse!!.transferLocation!!.toString()
                        ) {
                            edtCmpLocationDst1?.requestFocus()
                        } else {
                            //Si es item desconocido se ingresa EAN
                            if (item.name == "DESCONOCIDO")
                                // The unknown-item test comes before the Tab test, so a Tab into
                                // boxes keeps going to the EAN field until item has a real name.
                                edtMvLocateBarcodeEan?.requestFocus()
                                //Si se pulso tab en barcode enfoca boxes
                            else if (keyTabPressed) {
                                // Tab is cleared before focus is re-requested on boxes itself, so
                                // the same keystroke is not handled a second time.
                                keyTabPressed = false
                                edtMvLocateBoxes?.requestFocus()
                            } else if (locationCatch == null) {
                                // With the item known and no Tab pending, a missing locationCatch
                                // still redirects focus, using isLocate in the same way as the EAN
                                // listener.
                                if (isLocate)
                                    edtCmpLocationDst1?.requestFocus()
                                else
                                    edtCmpLocationOr1?.requestFocus()
                            }
                        }
                    }
                }
            }
        // Same sequence as the boxes listener, with units as the field that keeps focus once Tab
        // is consumed.
        edtMvLocateUnits?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    //Si esta inicialmente vacia enfoca en origen
                    if (edtCmpLocationOr1?.text.toString().isEmpty()) {
                        edtCmpLocationOr1?.requestFocus()
                    } else {
                        //Si no ingresado ubicacion destino ingresa
                        if (edtCmpLocationDst1?.text.toString().isEmpty()) {
                            edtCmpLocationDst1?.requestFocus()
                        } else if (movement?.warehouse!!.iniLocation!!.toString() ==
                            movement?.warehouse!!.transferLocation!!.toString()
                        ) {
                            edtCmpLocationDst1?.requestFocus()
                        } else {
                            //Si es item desconocido se ingresa EAN
                            if (item.name == "DESCONOCIDO")
                                edtMvLocateBarcodeEan?.requestFocus()
                                //Si se pulso tab enfoca units
                            else if (keyTabPressed) {
                                keyTabPressed = false
                                edtMvLocateUnits?.requestFocus()
                            } else if (locationCatch == null) {
                                if (isLocate)
                                    edtCmpLocationDst1?.requestFocus()
                                else
                                    edtCmpLocationOr1?.requestFocus()
                            }
                        }
                    }
                }
            }
    }
    //endregion

    //region cmpLocation Dst focus change
    private fun cmpDestinationFocusListener() {
        // Each of parts 1 to 4 searches on Tab-exit only when lastIndexLocateCmp equals its own
        // number. For example, leaving Dst3 with keyTabPressed true and lastIndexLocateCmp 3 calls
        // findLocation, while with lastIndexLocateCmp 2 it does nothing.
        edtCmpLocationDst1?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    if (edtCmpLocationOr1?.text.toString().isEmpty())
                        edtCmpLocationOr1?.requestFocus()
                } else {
                    //Si al salir del foco se presiono el tab buscar ubicacion
                    if (keyTabPressed && lastIndexLocateCmp == 1)
                        // The Location is always built from all five parts in order, whichever
                        // part is being left, so parts not yet typed are passed with their current
                        // text.
                        findLocation(
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString()
                            ),
                            1
                        )
                }
            }
        // Part 2 repeats part 1's rules and searches only when lastIndexLocateCmp is 2.
        edtCmpLocationDst2?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    if (edtCmpLocationOr1?.text.toString().isEmpty())
                        edtCmpLocationOr1?.requestFocus()
                } else {
                    //Si al salir del foco se presiono el tab buscar ubicacion
                    if (keyTabPressed && lastIndexLocateCmp == 2)
                        findLocation(
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString()
                            ),
                            1
                        )
                }
            }
        // Part 3 repeats the same rules and searches only when lastIndexLocateCmp is 3.
        edtCmpLocationDst3?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    if (edtCmpLocationOr1?.text.toString().isEmpty())
                        edtCmpLocationOr1?.requestFocus()
                } else {
                    //Si al salir del foco se presiono el tab buscar ubicacion
                    if (keyTabPressed && lastIndexLocateCmp == 3)
                        findLocation(
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString()
                            ),
                            1
                        )
                }
            }
        // Part 4 repeats the same rules and searches only when lastIndexLocateCmp is 4.
        edtCmpLocationDst4?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    if (edtCmpLocationOr1?.text.toString().isEmpty())
                        edtCmpLocationOr1?.requestFocus()
                } else {
                    //Si al salir del foco se presiono el tab buscar ubicacion
                    if (keyTabPressed && lastIndexLocateCmp == 4)
                        findLocation(
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString()
                            ),
                            1
                        )
                }
            }
        // As the last part, Dst5 ignores lastIndexLocateCmp and searches on any Tab-exit.
        edtCmpLocationDst5?.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, gainFocus: Boolean ->
                if (gainFocus) {
                    if (edtCmpLocationOr1?.text.toString().isEmpty())
                        edtCmpLocationOr1?.requestFocus()
                    else if (keyTabPressed) {
                        // Gaining focus here with the origin filled clears the flag. A search on
                        // leaving therefore needs Tab to be flagged again while Dst5 has focus.
                        keyTabPressed = false
                    }
                } else {
                    //Si al salir del foco se presiono el tab buscar ubicacion
                    if (keyTabPressed)
                        // The second argument is 1 here as well, the same value every destination
                        // part passes.
                        findLocation(
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString()
                            ),
                            1
                        )
                }
            }
    }
    //endregion

    private fun print(locationDst: Location) {
    }

    /**
     * Exposes a constant string through the companion object, so other classes can use it without
     * an activity instance.
     */
    companion object {
        /**
         * The value is the same text as the constant's name.
         */
        val INTENT_MOVEMENT_OBJECT: String = "INTENT_MOVEMENT_OBJECT"
    }
}
