/*
 * Drives a screen that moves stock between an origin and a destination location, each entered
 * across five fields, followed by a product barcode, box count and unit count. onCreate reads the
 * Movement passed by the caller, falling back to Movement(0), and binds every view before the
 * remaining setup runs. The key handlers dereference those view fields with !!, so binding has to
 * come first. The scanner listener is attached in onResume and removed in onPause. Key events
 * drive the data entry: Tab flips the sign of the units, the period key types a comma, and Escape
 * steps back from the product fields to the destination, then to the origin, then out of the
 * screen.
 */
package es.quanerix.ter.ui.activities.movement

import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.print.PrintManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.DvLocation
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.adapters.PrintAdapter
import kotlin.ranges.IntRange

class MovLocateActivity : AppCompatActivity() {

    /**
     * Exposes a constant string through the companion object, so other classes can use it without
     * an activity instance.
     */
    companion object {
        /**
         * Extra key under which the caller stores the serialized Movement; onCreate reads it back
         * with getSerializableExtra.
         *
         * The value is the same text as the constant's name.
         */
        val INTENT_MOVEMENT_OBJECT = "INTENT_MOVEMENT_OBJECT"
    }

    /**
     * Its id is force-unwrapped in findLocation, so it must be set before any location is checked
     * or a NullPointerException is thrown.
     */
    private var currentWarehouse: Warehouse? = null
    private var ean128: EAN128? = null
    /**
     * Its warehouse receives the origin as iniLocation and the destination as transferLocation;
     * while null, both assignments are skipped by the safe calls.
     */
    private var movement: Movement? = null
    /**
     * Created only when still null, so calling initScannerHandle again reuses the same
     * BarcodeManager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Kept in a field so the registered listener instance stays reachable from the activity.
     */
    private var listener: ReadListener? = null
    /**
     * Set on every Tab press, but reset to false only when the Tab actually toggled the units
     * sign, so it stays true after a Tab pressed in any other field.
     *
     * A destination part reads this when it loses focus, to decide whether to search. It is
     * cleared when Dst5 gains focus with the origin filled, and in the Tab branches of the boxes
     * and units listeners.
     */
    private var keyTabPressed: Boolean = false        //Tab presionado
    /**
     * Placeholder item whose name "DESCONOCIDO" works as a sentinel; the Enter handler moves focus
     * on to the units only once an item with a different name has replaced it.
     *
     * Placeholder item. Its units value turns boxes into units, and its allowDecimals flag filters
     * the units field. It is reset to this placeholder after every save attempt.
     *
     * The EAN, boxes and units listeners compare the name "DESCONOCIDO" literally. They send focus
     * to the EAN field while it is unchanged, so a different placeholder here would have to change
     * there too.
     */
    private var item: Item = Item(0, "DESCONOCIDO")          //Item, inicialmente es desconocido
    /**
     * Stays OTHER unless the locate action is 10 (BUY) or 11 (TRANSFER).
     *
     * process is passed on to saveMovLocation and the movement queries. isLocate goes there too,
     * and it picks which mode table resetView uses.
     */
    private var process: EProcessTypes = EProcessTypes.OTHER
    private var printLocation = false
    /**
     * True for action ids 10 and 11, which are treated as locating; any other action is treated as
     * relocating.
     *
     * Chooses whether locateMode or relocateMode decides focus after a destination is accepted,
     * and is passed on to the movement-by-destination query.
     */
    private var isLocate = false
    private var showLocation = false
    private var showProviderRef = false
    private var preventUnitBox = false
    /**
     * Read from Cap_ModoFocusUbicar: 2 moves focus to the EAN field, and any other value leaves it
     * on destination field 1.
     *
     * resetView handles locateMode 1 and 2, and relocateMode 0, 1 and 2. Any other value clears
     * the entry fields but leaves focus where it is.
     *
     * After a valid destination in locate mode, 1 focuses the barcode and 2 calls setFocusTo();
     * any other value leaves focus where it is.
     */
    private var locateMode = 0
    /**
     * Values 0 or 1 send focus from origin to destination field 1 and from destination to the
     * barcode; 2 sends origin to the barcode and destination to setFocusTo().
     *
     * In the EAN listener, 2 keeps an empty Dst1 from pulling focus away from the EAN field.
     */
    private var relocateMode = 0
    /**
     * Holds the last accepted destination, and is reset to null whenever a location is rejected;
     * the origin-equals-destination case leaves it unchanged.
     *
     * While this is null, the EAN, boxes and units listeners fall back to Dst1 when isLocate is
     * true, and otherwise to the origin field.
     */
    private var locationCatch: Location? = null
    /**
     * Highest location component (1 to 5) whose name in the warehouse's compLocation is non-empty;
     * it stays -1 when none is, which leaves every origin field disabled.
     *
     * Number of location component fields in use, from 1 to 5. With -1, no destination field is
     * enabled and no origin field is checked.
     *
     * Number of parts in use, from 1 to 5, and -1 until set. Any value outside 1..5 makes
     * validateLocationsDest return true. With such a value, only the fifth origin field starts a
     * lookup on Enter.
     *
     * Count of destination fields in use; Enter validates only in that field and otherwise
     * advances focus. With 3, Enter in field 1 moves to field 2, field 2 moves to field 3, and
     * field 3 validates and jumps to the barcode. The default of -1 means fields 1 to 4 never
     * validate and send focus straight to the barcode.
     *
     * Starts at -1, which matches no part, so destination parts 1 to 4 run no search until it is
     * set to their own number.
     */
    private var lastIndexLocateCmp = -1

    //Elementos de la vista
    private var edtMvLocateBarcodeEan: EditText? = null
    private var edtMvLocateBoxes: EditText? = null
    private var edtMvLocateUnits: EditText? = null
    private var tvMvLocateMsg: TextView? = null
    private var tvMvLocateMeasure: TextView? = null
    private var tvMvLocateUnitsBoxes: TextView? = null
    private var tvMvLocateBoxesTotal: TextView? = null
    private var tvMvLocateUnitsTotal: TextView? = null
    private var tvMvLocateProductName: TextView? = null
    /**
     * The origin field has two roles. Every listener sends focus back here while it has no text,
     * and the EAN listener uses its enabled flag to decide whether to capture the destination.
     */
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
     * The Dst fields are the five segments of the destination location and the Or fields the five
     * segments of the origin; both groups are filled by the same splitting logic.
     *
     * Destination fields use the same part numbering, and validateLocationsDest checks them up to
     * lastIndexLocateCmp.
     */
    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mov_locate)
        // getSerializableExtra returns null when the extra is absent, which is why the cast is to
        // Movement? and the next line substitutes Movement(0).
        movement = intent.getSerializableExtra(INTENT_MOVEMENT_OBJECT) as Movement?
        if (movement == null) movement = Movement(0)
        initViewElements()
        initParameters()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // The scanner is set up again on every resume because onPause removes the listener and
        // drops the decoder.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        if (decoder != null) {
            try {
                // If removeReadListener throws, the exception is swallowed and decoder is left
                // non-null, because the null assignment is skipped.
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null)
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_TAB -> {
                        // Tab toggles the sign of the units
                        keyTabPressed = true
                        if (edtMvLocateUnits!!.hasFocus() && edtMvLocateUnits!!.text.length > 0) {
                            // Negates the units using decimal or integer parsing, depending on the
                            // item. For example, with decimals "1,5" becomes "1.5", then -1.5, and
                            // is written back as "-1,5"; without decimals "3" becomes -3.
                            var number = if (item.allowDecimals) edtMvLocateUnits!!.text.toString().replace(",", ".").toFloat() * -1 else edtMvLocateUnits!!.text.toString().toInt() * -1
                            edtMvLocateUnits?.setText(number.toString().replace(".", ","))
                            edtMvLocateUnits?.setSelection(edtMvLocateUnits!!.text.length)
                            keyTabPressed = false
                            // Returning true consumes the Tab, so focus does not move to the next
                            // field after a toggle.
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_PERIOD -> {
                        if (edtMvLocateUnits!!.hasFocus()) {
                            // Appends a comma as the decimal separator, then falls through to
                            // super.onKeyDown, so the default key handling still receives the
                            // period.
                            edtMvLocateUnits?.setText("${edtMvLocateUnits?.text},")
                            edtMvLocateUnits?.setSelection(edtMvLocateUnits!!.text.length)
                        }
                    }
                }
            }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null)
            if (event.action == KeyEvent.ACTION_UP) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Escape acts on whichever group holds focus: the origin fields, the
                        // destination fields or the product fields.
                        if (edtCmpLocationOr1!!.hasFocus() ||
                                edtCmpLocationOr2!!.hasFocus() ||
                                edtCmpLocationOr3!!.hasFocus() ||
                                edtCmpLocationOr4!!.hasFocus() ||
                                edtCmpLocationOr5!!.hasFocus()
                        ) {
                            // An empty first origin field means nothing has been entered yet, so
                            // Escape leaves the screen; otherwise it resets the whole view, clears
                            // the origin and starts over at the first origin field.
                            if (this.edtCmpLocationOr1!!.text.isEmpty()) onExit(View(this))
                            else {
                                resetView()
                                clearLocationOr()
                                this.edtCmpLocationOr1!!.requestFocus()
                            }

                        } else if (edtCmpLocationDst1!!.hasFocus() ||
                                edtCmpLocationDst2!!.hasFocus() ||
                                edtCmpLocationDst3!!.hasFocus() ||
                                edtCmpLocationDst4!!.hasFocus() ||
                                edtCmpLocationDst5!!.hasFocus()
                        ) {
                            // While the origin is still editable, Escape from the destination
                            // returns to the origin. Once the origin is locked, an empty
                            // destination exits the screen and a filled one is only cleared.
                            if (edtCmpLocationOr1!!.isEnabled) {
                                resetView(false)
                                clearLocationDst()
                                this.edtCmpLocationOr1?.requestFocus()
                            } else if (this.edtCmpLocationDst1!!.text.isEmpty()) onExit(View(this))
                            else clearLocationDst()

                        } else if (edtMvLocateBarcodeEan!!.hasFocus() ||
                                edtMvLocateBoxes!!.hasFocus() ||
                                edtMvLocateUnits!!.hasFocus()
                        ) {
                            // From the barcode, boxes or units field, Escape resets with false and
                            // returns focus to the first destination field.
                            resetView(false)
                            edtCmpLocationDst1?.requestFocus()
                        }
                    }
                    KeyEvent.KEYCODE_ENTER -> {
                        // Enter on the barcode field advances to the units only when a real item
                        // has been resolved, judged by its name differing from the placeholder.
                        if (edtMvLocateBarcodeEan!!.hasFocus() && item.name != "DESCONOCIDO") edtMvLocateUnits?.requestFocus()
                    }
                }
            }

        // onKeyUp always returns false and never calls super, so key-up events are never reported
        // as consumed.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close menu entry routes through onExit with a throwaway View, the same path the
        // Escape handler uses.
        if (item.itemId == R.id.mnuClose) onExit(View(this))

        return super.onOptionsItemSelected(item)
    }

    fun onExit(view: View) {
        // The view argument is ignored; leaving the screen is delegated to the normal back
        // behaviour.
        onBackPressed()
    }

    /**************************************************************************************************/

    //region MÉTODOS PRIVADOS
    private fun initViewElements() {
        // Binds every field used by the key handlers, which access them with !!; this call must
        // come before any of those handlers can run.
        this.edtMvLocateBarcodeEan = findViewById(R.id.edtMvLocateBarcodeEan)
        this.edtMvLocateBoxes = findViewById(R.id.edtMvLocateBoxes)
        this.edtMvLocateUnits = findViewById(R.id.edtMvLocateUnits)
        this.tvMvLocateMsg = findViewById(R.id.tvMvLocateMsg)
        this.tvMvLocateMeasure = findViewById(R.id.tvMvLocateMeasure)
        this.tvMvLocateUnitsBoxes = findViewById(R.id.tvMvLocateUnitsBoxes)
        this.tvMvLocateBoxesTotal = findViewById(R.id.tvMvLocateBoxesTotal)
        this.tvMvLocateUnitsTotal = findViewById(R.id.tvMvLocateUnitsTotal)
        this.tvMvLocateProductName = findViewById(R.id.tvMvLocateProductName)
        this.edtCmpLocationOr1 = findViewById(R.id.edtCmpLocationOr1)
        this.edtCmpLocationOr2 = findViewById(R.id.edtCmpLocationOr2)
        this.edtCmpLocationOr3 = findViewById(R.id.edtCmpLocationOr3)
        this.edtCmpLocationOr4 = findViewById(R.id.edtCmpLocationOr4)
        this.edtCmpLocationOr5 = findViewById(R.id.edtCmpLocationOr5)
        this.edtCmpLocationDst1 = findViewById(R.id.edtCmpLocationDst1)
        this.edtCmpLocationDst2 = findViewById(R.id.edtCmpLocationDst2)
        this.edtCmpLocationDst3 = findViewById(R.id.edtCmpLocationDst3)
        this.edtCmpLocationDst4 = findViewById(R.id.edtCmpLocationDst4)
        this.edtCmpLocationDst5 = findViewById(R.id.edtCmpLocationDst5)
    }

    /*
     * Turns scans from a Datalogic barcode reader into input for a movement screen. initScannerHandle
     * registers one ReadListener, and each scan is routed by whichever EditText has focus. A scan into
     * the barcode field may be parsed as EAN128 before going to findItem. A scan into any of the ten
     * location fields is split into dot-separated segments, written into the origin or the destination
     * group, and sent as a Location to findLocation. Every field is read on each scan, so all of them
     * must be assigned before scanning starts.
     */
    private fun initScannerHandle() {
        if (decoder == null)
            decoder = BarcodeManager()

        // Makes the Datalogic SDK throw on errors, which lets the catch block below see a
        // DecodeException from scanner setup.
        ErrorManager.enableExceptions(true)

        try {

            listener = ReadListener {
                // Scans that are empty after trimming are ignored entirely.
                val datum = it.text.trim()
                if (datum.isNotEmpty()) {
                    if (edtMvLocateBarcodeEan?.hasFocus()!!) {
                        edtMvLocateBarcodeEan?.setText(datum)
                        // Only data longer than 16 characters is treated as EAN128. For example, a
                        // 20-character scan is parsed and the field then shows productEan if that
                        // is non-empty, while a 13-character EAN stays in the field as scanned.
                        if (datum.length > 16) {
                            ean128 = EAN128(datum)
                            ean128!!.getData()
                            if (ean128?.productEan!!.isNotEmpty()) edtMvLocateBarcodeEan?.setText(ean128?.productEan)
                        }
                        // Cursor at the end of whatever text ended up in the field
                        edtMvLocateBarcodeEan?.setSelection(edtMvLocateBarcodeEan?.text?.length ?: 0)
                        // findItem receives the code the field shows, the parsed productEan when
                        // there is one. The flag is true for codes of 8 or more characters, e.g. 13
                        // characters gives true and 6 gives false.
                        val code = edtMvLocateBarcodeEan?.text.toString()
                        findItem(code, code.length > 7)

                    } else if (edtCmpLocationOr1?.hasFocus()!! ||
                                edtCmpLocationOr2?.hasFocus()!! ||
                                edtCmpLocationOr3?.hasFocus()!! ||
                                edtCmpLocationOr4?.hasFocus()!! ||
                                edtCmpLocationOr5?.hasFocus()!! ||
                                edtCmpLocationDst1?.hasFocus()!! ||
                                edtCmpLocationDst2?.hasFocus()!! ||
                                edtCmpLocationDst3?.hasFocus()!! ||
                                edtCmpLocationDst4?.hasFocus()!! ||
                                edtCmpLocationDst5?.hasFocus()!! ) {

                        // Decides which group the scan belongs to. Any focused Dst field selects
                        // the destination; otherwise the focus must be in an Or field.
                        val isDest = edtCmpLocationDst1?.hasFocus() == true ||
                                edtCmpLocationDst2?.hasFocus() == true ||
                                edtCmpLocationDst3?.hasFocus() == true ||
                                edtCmpLocationDst4?.hasFocus() == true ||
                                edtCmpLocationDst5?.hasFocus() == true

                        // The matching group is cleared before being refilled, so segments from an
                        // earlier, longer code do not mix with the new one.
                        if (isDest)
                            clearLocationDst()
                        else
                            clearLocationOr()

                        // Location codes are dot-separated segments, one per field
                        val locationDatum = datum.split(".")
                        // The first segment is always written, even when the scan contains no dot,
                        // in which case the whole scan lands in field 1.
                        if (isDest)
                            edtCmpLocationDst1?.setText(locationDatum[0])
                        else
                            edtCmpLocationOr1?.setText(locationDatum[0])

                        // Fills fields 2 to 5 according to the segment count. For example,
                        // "A.12.3" gives three segments, so fields 1 to 3 get "A", "12" and "3".
                        // With more than five segments no branch matches and only field 1 is set.
                        when (locationDatum.size) {
                            2 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                }
                            }
                            3 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                }
                            }
                            4 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                    edtCmpLocationDst4?.setText(locationDatum[3])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                    edtCmpLocationOr4?.setText(locationDatum[3])
                                }
                            }
                            5 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                    edtCmpLocationDst4?.setText(locationDatum[3])
                                    edtCmpLocationDst5?.setText(locationDatum[4])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                    edtCmpLocationOr4?.setText(locationDatum[3])
                                    edtCmpLocationOr5?.setText(locationDatum[4])
                                }
                            }
                        }

                        // Built from the field texts rather than from the split list, so it
                        // reflects whatever the five fields hold after the clear and the refill.
                        val location = if (isDest)
                            Location(edtCmpLocationDst1?.text.toString(), edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(), edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString())
                        else
                            Location(edtCmpLocationOr1?.text.toString(), edtCmpLocationOr2?.text.toString(),
                                edtCmpLocationOr3?.text.toString(), edtCmpLocationOr4?.text.toString(),
                                edtCmpLocationOr5?.text.toString())

                        // The second argument tells findLocation which group was scanned: 1 for
                        // destination and 0 for origin.
                        if (isDest) findLocation(location, 1)
                        else findLocation(location, 0)
                    }
                }
            }

            // Only after this registration does the reader deliver scans to the listener.
            decoder!!.addReadListener(listener)

        } catch (e: DecodeException) {
            // On a scanner setup error, a non-cancelable dialog shows the
            // R.string.msg_error_scanner_init message, and then the activity is finished.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init)).setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            finish()
        }
    }

    /*
     * Handles the item lookup behind a locate or relocate movement screen. findItem resolves a scanned
     * or typed code to an Item through the app database helper. It then fills the name, units, measure
     * and quantity views, can list the item's locations, and finally moves focus according to
     * locateMode or relocateMode. The item field always holds an Item, and the name "DESCONOCIDO"
     * marks that no item was found. setFocusTo picks between the units and boxes fields, and
     * initEditTextHandle wires the field listeners.
     */
    private fun findItem(barCode: String, isBarcode: Boolean) {

        tvMvLocateProductName?.setTextColor(getColor(R.color.md_green_800))

        var list: List<Location>? = null
        try {
            // A code starting with "." is a provider reference, and substring drops both the dot
            // and the last character, so ".ABC9" becomes "ABC". This path needs movement.provider,
            // because the !! throws into the generic Exception branch when it is missing.
            item = if (barCode.startsWith(".")) {

                val code = barCode.substring(1, barCode.length - 1)
                TisaTERApp.DBHelper!!.getItemByProvider(code, movement?.provider?.id!!)
            } else {
                TisaTERApp.DBHelper!!.getItem(barCode, isBarcode, isLocate)
            }
        } catch (ex: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (exAll: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            resetView()
            tvMvLocateProductName?.text = this@MovLocateActivity.resources.getString(R.string.msgCodeNotAllowed)
            tvMvLocateProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            item.provider = movement?.provider
            Utils.playSound(0)
            tvMvLocateProductName?.text = item.name!!.uppercase()
            tvMvLocateUnitsBoxes?.text = item.units.toString()
            // Boxes can only be typed when the item has a positive units count, since that count
            // is shown as units per box.
            edtMvLocateBoxes?.isEnabled = item.units > 0

            tvMvLocateMeasure?.text = Utils.fillMeasure(item)
            // When scaleType and scaleUnits are both positive, scaleUnits is prefilled as the
            // quantity. Otherwise the field is cleared, and the cursor goes to the end either way.
            edtMvLocateUnits?.setText(if (item.scaleType > 0 && item.scaleUnits > 0) Utils.formatDecimalsToString(item.scaleUnits) else "")
            edtMvLocateUnits?.setSelection(edtMvLocateUnits?.text.toString().length)

            if (showProviderRef) {
                val refProvider = if (movement?.provider != null)
                    TisaTERApp.DBHelper?.getReferenceProvider(
                            movement?.provider?.id!!,
                            item.id) ?: ""
                else
                    TisaTERApp.DBHelper?.getReferenceProvider(
                            movement?.provider?.id!!,
                            item.id,
                            true) ?: ""

                // A non-empty provider reference is written back with a leading ".", so looking up
                // that text again takes the provider branch above.
                if (refProvider.isNotEmpty())
                    edtMvLocateBarcodeEan?.setText(".$refProvider")

            }
        } else {
            Utils.playSound(1)
            tvMvLocateProductName?.text = this@MovLocateActivity.resources.getString(R.string.msgItemNotExist)
            tvMvLocateProductName?.setTextColor(getColor(R.color.md_gray_500))
            // On a miss the whole barcode text is selected, so the next scan replaces it.
            edtMvLocateBarcodeEan?.setSelection(0, edtMvLocateBarcodeEan?.text.toString().length)
        }

        if (showLocation) {

            val locsDV = ArrayList<Location>()

            // A found item is searched by its id. For a miss the raw barcode text is kept, and
            // only the in-progress movement lookup uses it.
            val itemCode = if (item.name != "DESCONOCIDO") item.id.toString() else edtMvLocateBarcodeEan?.text.toString()

            if (item.name != "DESCONOCIDO") {
                locsDV.addAll(TisaTERApp.DBHelper!!.getItemLocationsInWarehouse(currentWarehouse?.id!!, itemCode.toLong()).map { it.locationOr!! })
            }

            val locsWIP = TisaTERApp.DBAux!!.getMovLocationsByItem(currentWarehouse?.id!!, item.id.toString(), edtMvLocateBarcodeEan?.text.toString(), process)

            // Stored item locations are merged with those from pending movements for this process.
            // Duplicates collapse through Location equality.
            list = locsDV.union(locsWIP).distinct()

            if (!list.isNullOrEmpty()) {

                // One location a line, as its text, e.g. "A.01.02".
                val txt = list.joinToString("\n") {
                    it.toString()
                }
                Utils.showAlert(this, "Ubicaciones del Artículo:\n$txt")
            }
        }


        // In locate mode 1, and relocate modes 0 or 1, focus goes to the quantity fields, while
        // mode 2 jumps to the destination location. Other values leave focus unchanged.
        if (isLocate) {
            when (locateMode) {
                1 -> setFocusTo()
                2 -> edtCmpLocationDst1?.requestFocus()
                else -> return
            }
        } else {
            when (relocateMode) {
                0, 1 -> setFocusTo()
                2 -> edtCmpLocationDst1?.requestFocus()
                else -> return
            }
        }
    }

    /**
     * Weighed items with a prefilled quantity keep it and focus units. Other items clear units and
     * focus boxes when boxes are enabled, otherwise units.
     */
    private fun setFocusTo() {
        if (item.scaleType > 0 && item.scaleUnits > 0) {
            edtMvLocateUnits?.requestFocus()
            edtMvLocateUnits?.setSelection(edtMvLocateUnits?.text.toString().length)
        } else {
            edtMvLocateUnits?.setText("")
            if (edtMvLocateBoxes!!.isEnabled)
                edtMvLocateBoxes?.requestFocus()
            else
                edtMvLocateUnits?.requestFocus()
        }
    }

    //region Listeners
    private fun initEditTextHandle() {
        // Each edit field gets its key handler here, and the shared focus listener is registered
        // last.
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        edtLocationOrKeyPress()
        edtLocationDstKeyPress()
        edtFocusListener()
    }

    //endregion

    /*
     * Sets up the screen that records a stock movement into warehouse locations. It either locates
     * goods arriving from a purchase or transfer, or relocates goods already stored. initParameters
     * reads the shared app state (current warehouse and current action) and database parameters, and
     * works out how many location components the warehouse uses. It then calls initializeLocation to
     * seed the movement's origin before fixing the title, the enabled fields and the initial focus.
     * edtEanKeyPress wires the barcode field so that Enter passes the scanned code to findItem.
     */
    /**
     * Método que inicializa los parámetros de la actividad.
     */
    private fun initParameters() {
        // Carga el almacén actual
        this.currentWarehouse = TisaTERApp.warehouse!!
        // Read from the shared app state, so TisaTERApp.currentAction must be set before this
        // screen is initialised.
        this.isLocate =
            TisaTERApp.currentAction != null && TisaTERApp.currentAction!!.id == 10 || TisaTERApp.currentAction!!.id == 11
        this.preventUnitBox = true


        // Modo de foco al ubicar
        var valParam: String?
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_ModoFocusUbicar")!!.value.takeIf { !(it.isNullOrEmpty()) }
        // takeIf turns an empty value into null, so an empty parameter keeps the field's default;
        // a non-numeric value makes toInt throw NumberFormatException.
        if (valParam != null)
            this.locateMode = valParam.toInt()

        // Modo de foco al reubicar
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_ModoFocusReubicar")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            this.relocateMode = valParam.toInt()

        // Habilitar cajas
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasMovUbicaciones")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            // Only "1" enables the boxes field; any other non-empty value disables it, and an
            // empty one leaves it as it was.
            this.edtMvLocateBoxes?.isEnabled = valParam == "1"

        // Habilitar la impresión de etiquetas de artículos
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_MovUbicacionImpEtqArticulos")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            // Same rule as the boxes flag: only "1" turns printing on.
            this.printLocation = valParam == "1"

        // An id of 0 means no current warehouse: an alert is shown, units entry is disabled and
        // all location setup is skipped.
        if (this.currentWarehouse!!.id == 0) {
            Utils.showAlert(this, "No se ha definido el almacén actual.")
            this.edtMvLocateUnits?.let { it.isEnabled = false }
        } else {
            // Without location control only the alert is shown, so lastIndexLocateCmp stays -1 and
            // no title or focus is set.
            if (!this.currentWarehouse!!.locationControl) {
                Utils.showAlert(this, "El almacén actual no tiene control de ubicación.")
            } else {
                // Each later check overwrites the earlier one, so the result is the highest
                // non-empty component. For example, names in location1 and location2 only give 2,
                // and names in location1 and location4 give 4.
                if (this.currentWarehouse!!.compLocation?.location1!!.length > 0) {
                    this.lastIndexLocateCmp = 1
                }
                if (this.currentWarehouse!!.compLocation?.location2!!.length > 0) {
                    this.lastIndexLocateCmp = 2
                }
                if (this.currentWarehouse!!.compLocation?.location3!!.length > 0) {
                    this.lastIndexLocateCmp = 3
                }
                if (this.currentWarehouse!!.compLocation?.location4!!.length > 0) {
                    this.lastIndexLocateCmp = 4
                }
                if (this.currentWarehouse!!.compLocation?.location5!!.length > 0) {
                    this.lastIndexLocateCmp = 5
                }
                // Must run after lastIndexLocateCmp is known and before the branch below, which
                // refills the origin fields in locate mode.
                this.initializeLocation()

                if (this.isLocate) {
                    this.title = "UBICAR ARTÍCULOS"
                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_UbicarMostrarUbicArt")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showLocation = valParam == "1"

                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_UbicarMostrarRefProv")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showProviderRef = valParam == "1"

                    // The title names purchases or transfers only when the movement already exists
                    // (id > 0); a new movement keeps the generic title.
                    if (TisaTERApp.currentAction!!.id == 10) {
                        // BUY
                        if (movement!!.id > 0) {
                            this.title = "UBICAR COMPRAS"
                        }
                        this.process = EProcessTypes.BUY
                    } else if (TisaTERApp.currentAction!!.id == 11) {
                        if (movement!!.id > 0) {
                            this.title = "UBICAR TRASPASOS"
                        }
                        this.process = EProcessTypes.TRANSFER
                    }
                    // When locating, the origin is fixed to the warehouse's current location, so
                    // only the destination fields are editable.
                    enabledLocationOr(false)
                    enabledLocationDst(true)

                    // Establecemos inicialmente en la ubicación de origen la ubicación actual
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse!!.iniLocation
                    edtCmpLocationOr1?.setText(this.currentWarehouse!!.iniLocation?.location1)
                    edtCmpLocationOr2?.setText(this.currentWarehouse!!.iniLocation?.location2)
                    edtCmpLocationOr3?.setText(this.currentWarehouse!!.iniLocation?.location3)
                    edtCmpLocationOr4?.setText(this.currentWarehouse!!.iniLocation?.location4)
                    edtCmpLocationOr5?.setText(this.currentWarehouse!!.iniLocation?.location5)

                    // Default focus; the when below moves it to the EAN field for mode 2.
                    edtCmpLocationDst1?.requestFocus()
                    when (this.locateMode) {
                        // Enfoca el EAN
                        2 -> {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                        // Enfoca la Ubicación Destino 1
                        1 -> edtCmpLocationDst1?.requestFocus()
                    }
                } else {
                    this.title = "REUBICAR ARTÍCULOS"
                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_ReubicarMostrarUbicArt")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showLocation = valParam == "1"

                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_ReubicarMostrarRefProv")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showProviderRef = valParam == "1"

                    // Relocating lets the user enter both origin and destination, so focus starts
                    // at the first origin field.
                    this.enabledLocationOr(true)
                    this.enabledLocationDst(true)

                    edtCmpLocationOr1?.requestFocus()

                }
            }
        }
    }

    /**
     * Método que asigna la acción al pulsar ENTER en el campo edtMvLocateBarcodeEan.
     */
    private fun edtEanKeyPress() {
        this.edtMvLocateBarcodeEan?.setOnEditorActionListener { view, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val imm =
                    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                // An empty field does nothing. The second argument is true when the trimmed code
                // is longer than 7 characters: "12345678" gives true and "1234567" gives false.
                if (view.text.isNotEmpty()) {
                    this.findItem(
                        view.text.toString().trim(),
                        view.text.trim().length > 7
                    )
                }

            }
            true
        }
    }

    /**
     * Método que inicializa el movimiento con la ubicación actual del almacén, bien
     * para ubicar o bien para reubicar mercancías.
     */
    private fun initializeLocation() {
        // Action 11 (transfer) seeds the origin from the warehouse's transferLocation. Every other
        // action seeds it from iniLocation and then calls clearLocationOr and clearLocationDst.
        when (TisaTERApp.currentAction?.id!!) {
            11 -> {
                // Only a new movement (id 0) gets its initial location replaced; an existing one
                // keeps its own.
                if (this.movement != null && this.movement!!.id == 0) {
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse?.transferLocation
                }

                // An existing transfer movement shows the transfer location in the origin fields
                // instead; movement must be non-null here.
                if (this.movement!!.id > 0) {
                    this.edtCmpLocationOr1?.setText(this.currentWarehouse!!.transferLocation?.location1)
                    this.edtCmpLocationOr2?.setText(this.currentWarehouse!!.transferLocation?.location2)
                    this.edtCmpLocationOr3?.setText(this.currentWarehouse!!.transferLocation?.location3)
                    this.edtCmpLocationOr4?.setText(this.currentWarehouse!!.transferLocation?.location4)
                    this.edtCmpLocationOr5?.setText(this.currentWarehouse!!.transferLocation?.location5)
                }
            }

            else -> {
                // Establecemos inicialmente en la ubicación de origen la ubicación actual
                if (this.movement != null && this.movement!!.id == 0) {
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse?.iniLocation
                }
                clearLocationOr()
                clearLocationDst()
            }
        }
    }

    /**
     * Método que habilita/deshabilita los campos referentes a la ubicación origen.
     * @param enable Flag que indica si debe poder habilitar/deshabilitar.
     */
    private fun enabledLocationOr(enable: Boolean) {
        // Each field is enabled only when enabling is requested and its component is in use. For
        // example, enable true with lastIndexLocateCmp 3 enables fields 1 to 3 and disables 4 and
        // 5.
        this.edtCmpLocationOr1?.isEnabled = enable && this.lastIndexLocateCmp >= 1
        this.edtCmpLocationOr2?.isEnabled = enable && this.lastIndexLocateCmp >= 2
        this.edtCmpLocationOr3?.isEnabled = enable && this.lastIndexLocateCmp >= 3
        this.edtCmpLocationOr4?.isEnabled = enable && this.lastIndexLocateCmp >= 4
        // lastIndexLocateCmp never exceeds 5, so == 5 behaves the same as >= 5.
        this.edtCmpLocationOr5?.isEnabled = enable && this.lastIndexLocateCmp == 5
    }

    /*
     * Drives a screen for capturing stock locate and relocate entries. The user types a barcode, a box
     * count and a unit count: Enter in the boxes field moves focus to units, and Enter in units calls
     * saveData. saveData turns both fields into one quantity, checks the origin and destination
     * location fields, stores the record through the app's auxiliary database, and then calls
     * resetView. resetView clears the entry fields and picks where focus goes next from isLocate and
     * the locate or relocate mode. lastIndexLocateCmp is shared state that sets how many location
     * component fields are enabled and checked.
     */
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
            TisaTERApp.DBAux?.saveMovLocation(dvLocation, isLocate, movement!!, process)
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

    /*
     * Reads a location made of up to five parts, typed into a row of five origin fields and a row of
     * five destination fields. The origin fields step through with the Enter key. lastIndexLocateCmp
     * says how many parts are in use, and it controls both where Enter moves focus and which field
     * starts the lookup. Each origin field's editor listener builds a Location from all five origin
     * texts and hands it to findLocation when that field is the last part in use.
     * validateLocationsDest and the two clear methods work on whole rows. Each listener is attached
     * through a safe call on a nullable field, so it is skipped while that field is null.
     */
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
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER){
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
    /**
     * Installs one listener per destination field, all following the same pattern: on key down,
     * validate if this is the last field in use; on key up, advance to the next field or to the
     * barcode.
     */
    private fun edtLocationDstKeyPress() {
        edtCmpLocationDst1?.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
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
                    movement?.warehouse?.iniLocation = location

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
                        movement?.warehouse?.transferLocation = location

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
                        movement?.warehouse?.transferLocation = location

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

                        // Prints the location's label when printLocation is on.
                        print(location)
                    }
                }
            }
        }
    }

    /*
     * Steers keyboard focus through a stock-location form that has one origin field, five destination
     * location parts, then EAN barcode, boxes and units. edtFocusListener installs every focus
     * listener, installing the destination-part listeners first through cmpDestinationFocusListener.
     * When a later field gains focus, its listener sends focus back to the earliest required field
     * that is still unfilled. Shared state decides the target: keyTabPressed, lastIndexLocateCmp,
     * relocateMode, isLocate, locationCatch, item and movement. Leaving a destination part with Tab
     * builds a Location from all five parts and passes it to findLocation with 1.
     */
    /**
     * The listeners can only run correctly once the EditText fields have been assigned and
     * edtFocusListener has been called.
     */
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
        // This listener writes transferLocation only while the origin field is disabled. The
        // comparisons in the boxes and units listeners see whatever destination was stored last.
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
        if (printLocation) {
            val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
            printManager.print(getString(R.string.app_name) + " - " + locationDst, PrintAdapter(this, locationDst.toString()), null)
        }
    }
}
