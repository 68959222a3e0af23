/*
 * Reads a location made of up to five parts, typed into a row of five origin fields and a row of
 * five destination fields. The origin fields step through with the Enter key. lastIndexLocateCmp
 * says how many parts are in use, and it controls both where Enter moves focus and which field
 * starts the lookup. Each origin field's editor listener builds a Location from all five origin
 * texts and hands it to findLocation when that field is the last part in use.
 * validateLocationsDest and the two clear methods work on whole rows. Each listener is attached
 * through a safe call on a nullable field, so it is skipped while that field is null.
 */
package es.quanerix.ter.ui.activities.movement

import android.view.KeyEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import es.quanerix.ter.core.models.db.Location

class MovLocateActivity : AppCompatActivity() {

    //region -- Vars

    private var locationCatch: Location? = null
    /**
     * Number of parts in use, from 1 to 5, and -1 until set. Any value outside 1..5 makes
     * validateLocationsDest return true. With such a value, only the fifth origin field starts a
     * lookup on Enter.
     */
    private var lastIndexLocateCmp: Int = -1

    //endregion

    // region -- Views

    private var edtCmpLocationOr1: EditText? = null
    /**
     * Origin fields are numbered 1 to 5 in part order. Enter walks only the first
     * lastIndexLocateCmp of them.
     */
    private var edtCmpLocationOr2: EditText? = null
    private var edtCmpLocationOr3: EditText? = null
    private var edtCmpLocationOr4: EditText? = null
    private var edtCmpLocationOr5: EditText? = null

    /**
     * Destination fields use the same part numbering, and validateLocationsDest checks them up to
     * lastIndexLocateCmp.
     */
    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null

    // endregion

    // region -- Views methods

    private fun validateLocationsDest(): Boolean{
        // Checks run from the highest part in use down to part 1 and fail on the first empty
        // field. For example, lastIndexLocateCmp = 3 with Dst1 "A", Dst2 "" and Dst3 "C" returns
        // false at Dst2, and Dst4 and Dst5 are never read.
        if (lastIndexLocateCmp == 5) {
            if (edtCmpLocationDst5?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst4?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst3?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst2?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst1?.text!!.length == 0){
                return false
            }
        }
        if (lastIndexLocateCmp == 4) {
            if (edtCmpLocationDst4?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst3?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst2?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst1?.text!!.length == 0){
                return false
            }
        }
        if (lastIndexLocateCmp == 3) {
            if (edtCmpLocationDst3?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst2?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst1?.text!!.length == 0){
                return false
            }
        }
        if (lastIndexLocateCmp == 2) {
            if (edtCmpLocationDst2?.text!!.length == 0){
                return false
            }
            if (edtCmpLocationDst1?.text!!.length == 0){
                return false
            }
        }
        if (lastIndexLocateCmp == 1) {
            if (edtCmpLocationDst1?.text!!.length == 0){
                return false
            }
        }

        // Reached when every checked field holds text, or when lastIndexLocateCmp is outside 1..5,
        // so -1 counts as valid.
        return true
    }

    /**
     * Empties all five origin fields whatever lastIndexLocateCmp is.
     */
    private fun clearLocationOr(){
        edtCmpLocationOr1?.text!!.clear()
        edtCmpLocationOr2?.text!!.clear()
        edtCmpLocationOr3?.text!!.clear()
        edtCmpLocationOr4?.text!!.clear()
        edtCmpLocationOr5?.text!!.clear()
    }

    /**
     * Empties all five destination fields whatever lastIndexLocateCmp is.
     */
    private fun clearLocationDst(){
        edtCmpLocationDst1?.text!!.clear()
        edtCmpLocationDst2?.text!!.clear()
        edtCmpLocationDst3?.text!!.clear()
        edtCmpLocationDst4?.text!!.clear()
        edtCmpLocationDst5?.text!!.clear()
    }

    private fun edtLocationOrKeyPress(){
        // Part 1 listener. The five listeners differ only in which slot takes the firing field's
        // text and in the part number they compare with.
        edtCmpLocationOr1?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                // One Enter press arrives as ACTION_DOWN and then ACTION_UP. The lookup runs on
                // the first and the focus move on the second, so the Location is built before
                // focus leaves the field.
                when (keyEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // textView is the field that fired, so its text fills this field's slot
                        // and the other slots are read from the sibling fields.
                        val locationRc = Location(
                            textView.text.toString(),
                            edtCmpLocationOr2?.text.toString(),
                            edtCmpLocationOr3?.text.toString(),
                            edtCmpLocationOr4?.text.toString(),
                            edtCmpLocationOr5?.text.toString()
                        )
                        // The lookup runs only when this field is the last part in use. For
                        // example, with lastIndexLocateCmp = 3, Enter in part 1 only moves on to
                        // part 2.
                        if (lastIndexLocateCmp == 1) {
                            findLocation(locationRc, 0)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if(lastIndexLocateCmp > 1){
                            edtCmpLocationOr2?.requestFocus()
                            // Selects the whole text of the next part so that new typing replaces
                            // it.
                            edtCmpLocationOr2?.setSelection(0, edtCmpLocationOr2?.text!!.length)
                        }else{
                            // When part 1 is the last part in use, or the count is -1, focus jumps
                            // to the first destination field.
                            edtCmpLocationDst1?.requestFocus()
                        }
                    }
                }
            }
            // Returning true marks the action as handled, so the framework's own Enter handling
            // does not run. It is also returned for keys other than Enter.
            true
        }
        edtCmpLocationOr2?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (keyEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val locationRc = Location(
                            edtCmpLocationOr1?.text.toString(),
                            textView.text.toString(),
                            edtCmpLocationOr3?.text.toString(),
                            edtCmpLocationOr4?.text.toString(),
                            edtCmpLocationOr5?.text.toString()
                        )
                        // Same rule shifted by one: the lookup runs when part 2 is the last part
                        // in use.
                        if (lastIndexLocateCmp == 2) {
                            findLocation(locationRc, 0)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        // With three or more parts, focus moves on to part 3. Otherwise it goes to
                        // the first destination field.
                        if(lastIndexLocateCmp > 2){
                            edtCmpLocationOr3?.requestFocus()
                            edtCmpLocationOr3?.setSelection(0, edtCmpLocationOr3?.text!!.length)
                        }else{
                            edtCmpLocationDst1?.requestFocus()
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationOr3?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (keyEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val locationRc = Location(
                            edtCmpLocationOr1?.text.toString(),
                            edtCmpLocationOr2?.text.toString(),
                            textView.text.toString(),
                            edtCmpLocationOr4?.text.toString(),
                            edtCmpLocationOr5?.text.toString()
                        )
                        // The lookup runs only when part 3 is the last part in use.
                        if (lastIndexLocateCmp == 3) {
                            findLocation(locationRc, 0)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if(lastIndexLocateCmp > 3){
                            edtCmpLocationOr4?.requestFocus()
                            edtCmpLocationOr4?.setSelection(0, edtCmpLocationOr4?.text!!.length)
                        }else{
                            edtCmpLocationDst1?.requestFocus()
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationOr4?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (keyEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val locationRc = Location(
                            edtCmpLocationOr1?.text.toString(),
                            edtCmpLocationOr2?.text.toString(),
                            edtCmpLocationOr3?.text.toString(),
                            textView.text.toString(),
                            edtCmpLocationOr5?.text.toString()
                        )
                        // The lookup runs only when part 4 is the last part in use.
                        if (lastIndexLocateCmp == 4) {
                            findLocation(locationRc, 0)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if(lastIndexLocateCmp > 4){
                            edtCmpLocationOr5?.requestFocus()
                            edtCmpLocationOr5?.setSelection(0, edtCmpLocationOr5?.text!!.length)
                        }else{
                            // When part 4 is the last part, focus goes to the first destination
                            // field only if locationCatch is non-null. Otherwise it returns to
                            // part 1, unlike parts 1 to 3, which always go to the destination row.
                            if(locationCatch != null){
                                edtCmpLocationDst1?.requestFocus()
                            }else {
                                edtCmpLocationOr1?.requestFocus()
                            }
                        }
                    }
                }
            }
            true
        }
        edtCmpLocationOr5?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER){
                when(keyEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val locationRc = Location(
                            edtCmpLocationOr1?.text.toString(),
                            edtCmpLocationOr2?.text.toString(),
                            edtCmpLocationOr3?.text.toString(),
                            edtCmpLocationOr4?.text.toString(),
                            textView.text.toString()
                        )
                        // Part 5 is the highest part possible, so it calls findLocation without
                        // checking lastIndexLocateCmp.
                        findLocation(locationRc, 0)
                    }
                    KeyEvent.ACTION_UP -> {
                        // After part 5, focus always goes to the first destination field.
                        edtCmpLocationDst1?.requestFocus()
                    }
                }
            }
            true
        }
    }

    // endregion
}
