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

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.ReadListener
import es.quanerix.ter.R
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.EProcessTypes

class MovLocateActivity : AppCompatActivity() {

    companion object {
        /**
         * Extra key under which the caller stores the serialized Movement; onCreate reads it back
         * with getSerializableExtra.
         */
        val INTENT_MOVEMENT_OBJECT = "INTENT_MOVEMENT_OBJECT"
    }

    private var currentWarehouse: Warehouse? = null
    private var ean128: EAN128? = null
    private var movement: Movement? = null
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    /**
     * Set on every Tab press, but reset to false only when the Tab actually toggled the units
     * sign, so it stays true after a Tab pressed in any other field.
     */
    private var keyTabPressed: Boolean = false
    /**
     * Placeholder item whose name "DESCONOCIDO" works as a sentinel; the Enter handler moves focus
     * on to the units only once an item with a different name has replaced it.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    private var process: EProcessTypes = EProcessTypes.OTHER
    private var printLocation = false
    private var isLocate = false
    private var showLocation = false
    private var showProviderRef = false
    private var preventUnitBox = false
    private var locateMode = 0
    private var relocateMode = 0
    private var locationCatch: Location? = null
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
    private var edtCmpLocationOr1: EditText? = null
    private var edtCmpLocationOr2: EditText? = null
    private var edtCmpLocationOr3: EditText? = null
    private var edtCmpLocationOr4: EditText? = null
    private var edtCmpLocationOr5: EditText? = null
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

}
