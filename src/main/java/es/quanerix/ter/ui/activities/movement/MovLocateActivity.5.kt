/*
 * Drives a screen for capturing stock locate and relocate entries. The user types a barcode, a box
 * count and a unit count: Enter in the boxes field moves focus to units, and Enter in units calls
 * saveData. saveData turns both fields into one quantity, checks the origin and destination
 * location fields, stores the record through the app's auxiliary database, and then calls
 * resetView. resetView clears the entry fields and picks where focus goes next from isLocate and
 * the locate or relocate mode. lastIndexLocateCmp is shared state that sets how many location
 * component fields are enabled and checked.
 */
package es.quanerix.ter.ui.activities.movement

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.DvLocation
import es.quanerix.ter.core.utils.EProcessTypes
import kotlin.ranges.IntRange

class MovLocateActivity : AppCompatActivity() {

    /**
     * process is only passed on to saveMovLocation. isLocate goes there too, and it picks which
     * mode table resetView uses.
     */
    private var process: EProcessTypes = EProcessTypes.OTHER
    private var isLocate: Boolean = false

    /**
     * Placeholder item. Its units value turns boxes into units, and its allowDecimals flag filters
     * the units field. It is reset to this placeholder after every save attempt.
     */
    private var item: Item = Item(0, "DESCONOCIDO")

    private var edtMvLocateBarcodeEan: EditText? = null
    private var edtMvLocateBoxes: EditText? = null
    private var edtMvLocateUnits: EditText? = null
    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null
    private var edtCmpLocationOr1: EditText? = null
    private var edtCmpLocationOr2: EditText? = null
    private var edtCmpLocationOr3: EditText? = null
    private var edtCmpLocationOr4: EditText? = null
    private var edtCmpLocationOr5: EditText? = null
    private var tvMvLocateProductName: TextView? = null
    private var tvMvLocateUnitsBoxes: TextView? = null
    private var tvMvLocateMeasure: TextView? = null
    private var tvMvLocateMsg : TextView? = null
    private var tvMvLocateBoxesTotal: TextView? = null
    private var tvMvLocateUnitsTotal: TextView? = null
    private var currentWarehouse: Warehouse? = null

    private var movement: Movement? = null
    /**
     * resetView handles locateMode 1 and 2, and relocateMode 0, 1 and 2. Any other value clears
     * the entry fields but leaves focus where it is.
     */
    private var locateMode: Int = 0
    private var relocateMode: Int = 0
    /**
     * Number of location component fields in use, from 1 to 5. With -1, no destination field is
     * enabled and no origin field is checked.
     */
    private var lastIndexLocateCmp = -1

    /**
     * Destination field n is enabled only when enable is true and n is at most lastIndexLocateCmp.
     * For example, 3 enables Dst1 to Dst3, and 5 enables all five.
     */
    private fun enabledLocationDst(enable: Boolean){
        edtCmpLocationDst1?.isEnabled = enable && lastIndexLocateCmp >= 1
        edtCmpLocationDst2?.isEnabled = enable && lastIndexLocateCmp >= 2
        edtCmpLocationDst3?.isEnabled = enable && lastIndexLocateCmp >= 3
        edtCmpLocationDst4?.isEnabled = enable && lastIndexLocateCmp >= 4
        edtCmpLocationDst5?.isEnabled = enable && lastIndexLocateCmp == 5
    }

    private fun edtBoxKeyPress() {
        // The listener always returns true, so it consumes every editor action, not just Enter. An
        // empty box field becomes "0" so that saveData always parses a number.
        edtMvLocateBoxes?.setOnEditorActionListener { v, _, e ->
            if (e?.action == KeyEvent.ACTION_DOWN && e.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) {
                    v.text = "0"
                }
                edtMvLocateUnits?.requestFocus()
            }
            true
        }
    }

    private fun edtUnitsKeyPress() {
        edtMvLocateUnits?.setOnEditorActionListener { v, _, e ->
            if (e?.action == KeyEvent.ACTION_DOWN && e.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) {
                    v.text = "0"
                }
                saveData()
            }
            true
        }

        edtMvLocateUnits?.addTextChangedListener(object : TextWatcher {
            // Keeps at most one decimal comma in the units field
            override fun afterTextChanged(s: Editable?) {
                // Counts the commas. With more than one, the last comma is removed, so "1,,2"
                // becomes "1,2". The setText re-fires this watcher, but the count is then 1, so it
                // stops.
                var count = 0
                for (character in s!!) {
                    if (",".contains(character)) {
                        ++count
                    }
                }
                if (count > 1) {
                    val index = s.lastIndexOf(",")
                    edtMvLocateUnits?.setText(s.removeRange(IntRange(index, index)))
                    edtMvLocateUnits?.setSelection(edtMvLocateUnits!!.text.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Drops separators when decimals are not allowed and normalises '.' to ','
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // When decimals are not allowed, the content is replaced by the text without its
                // last character. For example, typing "12," leaves "12".
                if (!item.allowDecimals && s != null && (s.contains(",") || s.contains("."))) {
                    val text = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, text)
                } else if (edtMvLocateUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                    // A lone separator becomes "0,", and the caret is moved to the end so typing
                    // continues after the comma.
                    edtMvLocateUnits?.setText("0,")
                    edtMvLocateUnits?.setSelection(edtMvLocateUnits!!.text.length)
                } else if (edtMvLocateUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
                    edtMvLocateUnits?.setText(edtMvLocateUnits?.text!!.toString().replace('.', ','))
                    edtMvLocateUnits?.setSelection(edtMvLocateUnits!!.text.length)
                }
            }
        })
    }

    private fun saveData(){
        // Without a barcode nothing is saved, and the fields are not reset either. Focus just
        // returns to the barcode field.
        if(edtMvLocateBarcodeEan!!.text.isEmpty()){
            edtMvLocateBarcodeEan?.requestFocus()
            return
        }
        if ((edtMvLocateBoxes!!.text.isEmpty())){
            edtMvLocateBoxes?.setText("0")
        }
        if ((edtMvLocateUnits!!.text.isEmpty())){
            edtMvLocateUnits?.setText("0")
        }
        // Commas go back to dots because toFloat expects a dot. Text that is not a number makes
        // toFloat throw.
        val boxes = edtMvLocateBoxes?.text.toString().replace(',','.').toFloat()
        val units = edtMvLocateUnits?.text.toString().replace(',','.').toFloat()
        // Total in units. For example, 2 boxes with item.units 12 plus 3 loose units gives 27.
        val quantity = (boxes * item.units) + units
        // A record is written only when the quantity is positive and both location checks pass.
        // Otherwise nothing is stored, but resetView still runs below.
        if (quantity > 0.0F &&
                validateLocationsOr() &&
                validateLocationsDest()) {
            // currentWarehouse and movement must be set by this point, or the !! operators throw.
            val dvLocation = DvLocation(currentWarehouse?.id!!,
                    edtMvLocateBarcodeEan?.text.toString(),
                    quantity,
                    boxes,
                    item.id.toString())
            val dbAux = TisaTERApp.DBAux
            dbAux?.saveMovLocation(dvLocation, isLocate, movement!!, process)
            Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
        }
        // Runs whether or not a record was saved, so a rejected entry is cleared as well.
        resetView()
    }

    private fun resetView(resetAll: Boolean = true){
        item = Item(0, "DESCONOCIDO")
        tvMvLocateMeasure?.text = ""
        tvMvLocateUnitsBoxes?.text = ""
        tvMvLocateProductName?.text = ""
        tvMvLocateBoxesTotal?.text = ""
        tvMvLocateUnitsTotal?.text = ""
        tvMvLocateMsg?.text = ""
        // The three entry fields must already be bound here, or !! throws.
        edtMvLocateBoxes!!.text.clear()
        edtMvLocateUnits!!.text.clear()
        edtMvLocateBarcodeEan!!.text.clear()
        if (resetAll) {
            if (isLocate) {
                // Locate mode 1 clears the destination and restarts at its first component. Mode 2
                // keeps the locations and goes straight to the barcode for the next item.
                when (locateMode) {
                    1 -> {
                        clearLocationDst()
                        edtCmpLocationDst1?.requestFocus()
                    }
                    2 -> {
                        edtMvLocateBarcodeEan?.requestFocus()
                    }
                }
            } else {
                when (relocateMode) {
                    // Relocate mode 0 clears origin and destination and restarts at the first
                    // origin component. Modes 1 and 2 keep more of the previous entry, just like
                    // locate modes 1 and 2.
                    0 -> {
                        clearLocationOr()
                        clearLocationDst()
                        edtCmpLocationOr1?.requestFocus()
                    }
                    1 -> {
                        clearLocationDst()
                        edtCmpLocationDst1?.requestFocus()
                    }
                    2 -> {
                        edtMvLocateBarcodeEan?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Returns false if any of the first lastIndexLocateCmp origin fields is empty. For example, 3
     * checks Or1 to Or3. Values outside 1 to 5 check nothing and return true.
     */
    private fun validateLocationsOr(): Boolean {

        if (lastIndexLocateCmp == 5) {
            if (edtCmpLocationOr5!!.text.isEmpty()) return false
            if (edtCmpLocationOr4!!.text.isEmpty()) return false
            if (edtCmpLocationOr3!!.text.isEmpty()) return false
            if (edtCmpLocationOr2!!.text.isEmpty()) return false
            if (edtCmpLocationOr1!!.text.isEmpty()) return false
        }
        if (lastIndexLocateCmp == 4) {
            if (edtCmpLocationOr4!!.text.isEmpty()) return false
            if (edtCmpLocationOr3!!.text.isEmpty()) return false
            if (edtCmpLocationOr2!!.text.isEmpty()) return false
            if (edtCmpLocationOr1!!.text.isEmpty()) return false
        }
        if (lastIndexLocateCmp == 3) {
            if (edtCmpLocationOr3!!.text.isEmpty()) return false
            if (edtCmpLocationOr2!!.text.isEmpty()) return false
            if (edtCmpLocationOr1!!.text.isEmpty()) return false
        }
        if (lastIndexLocateCmp == 2) {
            if (edtCmpLocationOr2!!.text.isEmpty()) return false
            if (edtCmpLocationOr1!!.text.isEmpty()) return false
        }
        if (lastIndexLocateCmp == 1) {
            if (edtCmpLocationOr1!!.text.isEmpty()) return false
        }
        return true
    }
}
