/*
 * Drives the screen that validates a destination location typed across five fields and records it
 * on the current movement's warehouse. Pressing Enter in any destination field builds a Location
 * from all five fields. Validation runs only in the last field in use, given by
 * lastIndexLocateCmp. findLocation checks that location against currentWarehouse, stores it as
 * origin or destination, and shows the box and unit totals already recorded there for the scanned
 * barcode. It then moves focus according to isLocate and the two mode fields. Listeners attach
 * only to fields that are already non-null, so edtLocationDstKeyPress must run after the views are
 * bound.
 */
package es.quanerix.ter.ui.activities.movement

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils

class MovLocateActivity : AppCompatActivity() {

    /**
     * Its id is force-unwrapped in findLocation, so it must be set before any location is checked
     * or a NullPointerException is thrown.
     */
    private var currentWarehouse: Warehouse? = null
    /**
     * Receives the origin through setIniLocation and the destination through setTransferLocation;
     * while null, both calls are skipped by the safe calls.
     */
    private var movement: Movement? = null
    /**
     * Chooses whether locateMode or relocateMode decides focus after a destination is accepted,
     * and is passed on to the movement-by-destination query.
     */
    private var isLocate = false

    private var process = EProcessTypes.OTHER

    /**
     * Holds the last accepted destination, and is reset to null whenever a location is rejected;
     * the origin-equals-destination case leaves it unchanged.
     */
    private var locationCatch: Location? = null
    /**
     * Count of destination fields in use; Enter validates only in that field and otherwise
     * advances focus. With 3, Enter in field 1 moves to field 2, field 2 moves to field 3, and
     * field 3 validates and jumps to the barcode. The default of -1 means fields 1 to 4 never
     * validate and send focus straight to the barcode.
     */
    private var lastIndexLocateCmp = -1

    /**
     * After a valid destination in locate mode, 1 focuses the barcode and 2 calls setFocusTo();
     * any other value leaves focus where it is.
     */
    private var locateMode = 0
    /**
     * Values 0 or 1 send focus from origin to destination field 1 and from destination to the
     * barcode; 2 sends origin to the barcode and destination to setFocusTo().
     */
    private var relocateMode = 0

    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null

    private var edtCmpLocationOr1: EditText? = null

    private var edtMvLocateBarcodeEan: EditText? = null

    private var tvMvLocateUnitsTotal: TextView? = null
    private var tvMvLocateBoxesTotal: TextView? = null
    private var tvMvLocateMsg: TextView? = null

    /**
     * Installs one listener per destination field, all following the same pattern: on key down,
     * validate if this is the last field in use; on key up, advance to the next field or to the
     * barcode.
     */
    private fun edtLocationDstKeyPress() {
        edtCmpLocationDst1?.setOnEditorActionListener { v, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Snapshot of all five fields in order, with the field that raised the
                        // event read through v.
                        val dst =
                            Location(
                                v.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString(),
                            )
                        // Earlier fields only collect text; validating here would check an
                        // incomplete location.
                        if (lastIndexLocateCmp == 1) {
                            findLocation(dst, 1)
                        }
                    }
                    // Runs after the key-down step, so focus moves after the lookup. The next
                    // field's text is fully selected, so the next scan replaces it.
                    KeyEvent.ACTION_UP -> {
                        if (lastIndexLocateCmp > 1) {
                            edtCmpLocationDst2?.requestFocus()
                            edtCmpLocationDst2?.setSelection(0, edtCmpLocationDst2?.text?.length ?: 0)
                        } else {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                    }
                }
            }
            // Returning true consumes every editor action, so the default IME action never runs
            // for these fields.
            true
        }
        edtCmpLocationDst2?.setOnEditorActionListener { v, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val dst =
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                v.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString(),
                            )
                        if (lastIndexLocateCmp == 2) {
                            findLocation(dst, 1)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if (lastIndexLocateCmp > 2) {
                            edtCmpLocationDst3?.requestFocus()
                            edtCmpLocationDst3?.setSelection(0, edtCmpLocationDst3?.text?.length ?: 0)
                        } else {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationDst3?.setOnEditorActionListener { v, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val dst =
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                v.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString(),
                            )
                        if (lastIndexLocateCmp == 3) {
                            findLocation(dst, 1)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if (lastIndexLocateCmp > 3) {
                            edtCmpLocationDst4?.requestFocus()
                            edtCmpLocationDst4?.setSelection(0, edtCmpLocationDst4?.text?.length ?: 0)
                        } else {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationDst4?.setOnEditorActionListener { v, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val dst =
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                v.text.toString(),
                                edtCmpLocationDst5?.text.toString(),
                            )
                        if (lastIndexLocateCmp == 4) {
                            findLocation(dst, 1)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if (lastIndexLocateCmp > 4) {
                            edtCmpLocationDst5?.requestFocus()
                            edtCmpLocationDst5?.setSelection(0, edtCmpLocationDst5?.text?.length ?: 0)
                        } else {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationDst5?.setOnEditorActionListener { v, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val dst =
                            Location(
                                edtCmpLocationDst1?.text.toString(),
                                edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(),
                                edtCmpLocationDst4?.text.toString(),
                                v.text.toString(),
                            )
                        // The fifth field has no index check and always validates on Enter.
                        findLocation(dst, 1)
                    }
                    KeyEvent.ACTION_UP -> {
                        edtMvLocateBarcodeEan?.requestFocus()
                    }
                }
            }
            true
        }
    }

    /**
     * focusOn selects the side being checked: 0 for the origin field, 1 for the destination
     * fields. It also selects which first field gets focus back on rejection.
     */
    private fun findLocation(
        location: Location,
        focusOn: Int,
    ) {
        // A returned id of 0 marks the location as not belonging to the warehouse; a null result
        // or null warehouse id throws.
        val validLocation = TisaTERApp.DBHelper?.isValidLocationForWarehouse(currentWarehouse?.id!!, location)
        if (validLocation?.id!! == 0) { // invalid location
            Utils.playSound(1)
            locationCatch = null
            tvMvLocateMsg?.text = "UBICACIÓN NO VÁLIDA"
            tvMvLocateMsg?.setTextColor(getColor(R.color.md_red_x))

            // Selecting all text in the first field of the rejected side lets the operator rescan
            // over it.
            when (focusOn) {
                0 -> {
                    edtCmpLocationOr1?.setSelection(0, edtCmpLocationOr1?.text?.length ?: 0)
                    edtCmpLocationOr1?.requestFocus()
                }
                1 -> {
                    edtCmpLocationDst1?.setSelection(0, edtCmpLocationDst1?.text?.length ?: 0)
                    edtCmpLocationDst1?.requestFocus()
                }
            }
        } else {
            tvMvLocateMsg?.text = ""

            when (focusOn) {
                0 -> { // origin
                    Utils.playSound(0)

                    // Storing the origin here makes it available for the origin-equals-destination
                    // comparison later.
                    movement?.warehouse?.setIniLocation(location)

                    when (relocateMode) {
                        0, 1 -> edtCmpLocationDst1?.requestFocus()
                        2 -> edtMvLocateBarcodeEan?.requestFocus()
                    }
                }
                1 -> { // destiny
                    // Locations are compared by their toString() form, so two objects with the
                    // same text count as equal.
                    if (movement?.warehouse?.iniLocation?.toString() == location.toString()) { // destiny=origin
                        Utils.playSound(1)

                        // The clashing destination is still stored on the warehouse even though it
                        // is reported as an error.
                        movement?.warehouse?.setTransferLocation(location)

                        tvMvLocateMsg?.text = "ORIGEN Y DESTINO COINCIDEN"
                        tvMvLocateMsg?.setTextColor(getColor(R.color.md_red_x))
                    } else {
                        var boxes = 0f
                        var units = 0f

                        // Fetches movement rows for the barcode currently in the EAN field at this
                        // destination, filtered by warehouse, isLocate and process.
                        val movLocationByDst =
                            TisaTERApp.DBAux?.getMovLocationByDst(
                                currentWarehouse?.id!!,
                                edtMvLocateBarcodeEan?.text.toString(),
                                location,
                                isLocate,
                                process,
                            )

                        // Existing rows only trigger a warning and the error sound; the
                        // destination is still accepted below.
                        if (movLocationByDst!!.isNotEmpty()) {
                            tvMvLocateMsg?.text = "El artículo ya está en $location"
                            tvMvLocateMsg?.setTextColor(getColor(R.color.md_red_x))
                            Utils.playSound(1)
                        } else {
                            Utils.playSound(0)
                        }

                        // Totals come from all matching rows, for example (2 boxes, 24 units) plus
                        // (1, 12) gives 3 and 36; with no rows both show as formatted zero.
                        for (mov in movLocationByDst) {
                            boxes += mov.boxes
                            units += mov.units
                        }

                        tvMvLocateBoxesTotal?.text =
                            Utils.formatDecimalsToString(boxes)
                        tvMvLocateUnitsTotal?.text =
                            Utils.formatDecimalsToString(units)

                        locationCatch = location

                        // Runs for every accepted destination, whether or not the article was
                        // already recorded there.
                        movement?.warehouse?.setTransferLocation(location)

                        // Only valid, distinct destinations reach this focus step; rejected or
                        // clashing ones keep focus as set above.
                        if (isLocate) {
                            when (locateMode) {
                                1 -> edtMvLocateBarcodeEan?.requestFocus()
                                2 -> setFocusTo()
                            }
                        } else {
                            when (relocateMode) {
                                0, 1 -> edtMvLocateBarcodeEan?.requestFocus()
                                2 -> setFocusTo()
                            }
                        }

                        // Writes the location's text to standard output only; nothing on screen
                        // changes.
                        print(location)
                    }
                }
            }
        }
    }

}
