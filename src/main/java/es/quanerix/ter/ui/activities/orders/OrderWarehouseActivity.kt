/*
 * Captures warehouse order lines with a Datalogic scanner. The operator types a warehouse number,
 * scans or types an item code, then optionally enters boxes and units, and each confirmed line is
 * written through TisaTERApp.DBAux. Input from the scanner's ReadListener or the Enter key goes to
 * findItem. findItem loads the item, checks it against the warehouse's reposition type and the
 * item's leave/locked flags, and fills the info labels; saveData then converts boxes to units and
 * stores an Order. The shared state is the current warehouse and item; both start as placeholders
 * named "DESCONOCIDO", which every handler reads as nothing selected. Focus moves warehouse,
 * barcode, boxes, units through editor-action, key and focus listeners, and Escape walks back
 * along the same chain.
 */
package es.quanerix.ter.ui.activities.orders

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import android.database.sqlite.SQLiteException
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.ERepositionType
import es.quanerix.ter.core.utils.Utils

class OrderWarehouseActivity : AppCompatActivity() {
    /**
     * Created in initScannerHandle and dropped in onPause, so each resume normally works with a
     * fresh manager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Kept so onPause can unregister the same listener instance that was added.
     */
    private var listener: ReadListener? = null

    // Data
    private var ean128: EAN128? = null

    /**
     * Placeholder until a valid warehouse is looked up; the name "DESCONOCIDO" is what the focus
     * listeners and key handlers test to mean no warehouse is chosen.
     */
    private var warehouse = Warehouse(0, "DESCONOCIDO")
    /**
     * Same placeholder convention for the current item; resetView puts it back after every save or
     * cancel.
     */
    private var item = Item(0, "DESCONOCIDO")

    private var tvOrderWarehouseProductName: TextView? = null
    private var tvOrderWarehouseMeasure: TextView? = null
    private var tvOrderWarehouseStock: TextView? = null
    private var tvOrderWarehouseUnitsBoxes: TextView? = null
    private var tvOrderWarehouseBoxesTotal: TextView? = null
    private var tvOrderWarehouseUnitsTotal: TextView? = null

    private var edtOrderWarehouseName: EditText? = null
    private var edtOrderWarehouseBarcodeEan: EditText? = null
    private var edtOrderWarehouseBoxes: EditText? = null
    private var edtOrderWarehouseUnits: EditText? = null

    private var tvOrderWarehouseName: TextView? = null
    /**
     * Set when Tab is pressed and cleared by the next focus listener that sees it, so Tab sends
     * the barcode field on to units and units on to boxes.
     */
    private var keyTabPressed = false

    /**
     * True only when the parameter read in initParameters equals "1"; it gates whether the boxes
     * field may be enabled.
     */
    private var allowBoxes = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_warehouse)
        // Views must be bound first, because initParameters and the listener setup dereference
        // these fields.
        initViewElements()
        initParameters()
        initTextViewEventHandle()
    }

    override fun onResume() {
        super.onResume()

        // Registers the scan listener each time the screen returns to the foreground; onPause
        // undoes it.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        // The listener is removed and the manager dropped so no scans arrive while paused; any
        // scanner exception here is swallowed so pausing always completes.
        decoder?.let {
            try {
                it.removeReadListener(listener)
                decoder = null
            }
            catch (_: Exception) {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    @SuppressLint("SwitchIntDef")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (it.keyCode) {
                    KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this)
                    KeyEvent.KEYCODE_TAB -> {
                        keyTabPressed = true
                        // Tab flips the sign of the focused quantity, e.g. boxes "4" becomes "-4"
                        // and back to "4", so a negative quantity can be entered; the caret moves
                        // to the end.
                        if (edtOrderWarehouseBoxes!!.hasFocus()) {
                            if (!edtOrderWarehouseBoxes!!.text.isNullOrEmpty()) {
                                val value = edtOrderWarehouseBoxes!!.text.toString().toInt() * -1
                                edtOrderWarehouseBoxes?.setText(value.toString())
                                edtOrderWarehouseBoxes?.setSelection(edtOrderWarehouseBoxes!!.text.length)

                                // Returns early so the units branch below is not checked after a
                                // boxes flip.
                                return super.onKeyDown(keyCode, event)
                            }
                        }
                        if (edtOrderWarehouseUnits!!.hasFocus()) {
                            if (!edtOrderWarehouseUnits!!.text.isNullOrEmpty()) {
                                // Decimal items parse with the comma read as a decimal point, so
                                // "2,5" becomes -2.5 and is shown back as "-2,5"; other items are
                                // negated as integers.
                                val value: Number =
                                        if (item.allowDecimals)
                                            edtOrderWarehouseUnits!!.text.toString().replace(",", ".").toFloat() * -1
                                        else
                                            edtOrderWarehouseUnits!!.text.toString().toInt() * -1
                                edtOrderWarehouseUnits?.setText(value.toString().replace(".", ","))
                                edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits!!.text.length)
                            }
                        }
                    }
                    // The period key appends a comma to the units text, because the field uses the
                    // comma as its decimal separator; the TextWatcher removes it again for items
                    // without decimals.
                    KeyEvent.KEYCODE_PERIOD -> {
                        if (edtOrderWarehouseUnits!!.hasFocus()) {
                            edtOrderWarehouseUnits?.setText(edtOrderWarehouseUnits?.text.toString() + ",")
                            edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits!!.text.length)
                        }
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_UP) {
                when (it.keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        // Enter released in the barcode field moves on only when an item was
                        // found. Scale items with a scale quantity go straight to units; others go
                        // to boxes when that field is enabled, otherwise to units.
                        if (edtOrderWarehouseBarcodeEan!!.hasFocus() && item.name != "DESCONOCIDO") {
                            if (item.scaleType > 0 && item.scaleUnits > 0.0f) {
                                edtOrderWarehouseUnits?.requestFocus()
                            } else {
                                if (edtOrderWarehouseBoxes!!.isEnabled) {
                                    edtOrderWarehouseBoxes?.requestFocus()
                                } else {
                                    edtOrderWarehouseUnits?.requestFocus()
                                }
                            }
                        }
                    }
                    // Escape steps back one field at a time; in the warehouse field an empty entry
                    // leaves the screen, otherwise it clears the warehouse choice.
                    KeyEvent.KEYCODE_ESCAPE -> {
                        if (edtOrderWarehouseName!!.hasFocus()) {
                            if (edtOrderWarehouseName!!.text.isNullOrEmpty()) {
                                onExit(View(this))
                            } else {
                                edtOrderWarehouseName!!.text.clear()
                                tvOrderWarehouseName?.text = ""
                                warehouse = Warehouse(0, "DESCONOCIDO")
                            }
                        } else if (edtOrderWarehouseBarcodeEan!!.hasFocus()) {
                            // resetView(true) keeps the warehouse field enabled so a new warehouse
                            // can be typed.
                            resetView(true)
                            edtOrderWarehouseName?.isEnabled = true
                            edtOrderWarehouseName?.requestFocus()
                        } else if (edtOrderWarehouseBoxes!!.hasFocus()) {
                            resetView(true)
                            edtOrderWarehouseBarcodeEan?.requestFocus()
                        } else if (edtOrderWarehouseUnits!!.hasFocus()) {
                            // From units, Escape returns to boxes and keeps the item when boxes is
                            // usable; otherwise the whole item entry is cleared.
                            if (edtOrderWarehouseBoxes!!.isEnabled) {
                                edtOrderWarehouseUnits!!.text.clear()
                                edtOrderWarehouseBoxes?.requestFocus()
                            } else {
                                resetView(true)
                                edtOrderWarehouseBarcodeEan?.requestFocus()
                            }
                        }
                    }
                }
            }
        }
        // Always false, so key-up events are never reported as handled, even after acting on them.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The mnuClose item goes through the same back navigation as Escape; a throwaway View
            // fills the parameter.
            R.id.mnuClose -> onExit(View(this))
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaves through the back action; the view argument is not read.
     */
    fun onExit(view: View) {
        this.onBackPressed()
    }

    private fun initViewElements() {
        // Views
        edtOrderWarehouseName = findViewById(R.id.edtOrderWarehouseName)
        edtOrderWarehouseBarcodeEan = findViewById(R.id.edtOrderWarehouseBarcodeEan)
        edtOrderWarehouseBoxes = findViewById(R.id.edtOrderWarehouseBoxes)
        edtOrderWarehouseUnits = findViewById(R.id.edtOrderWarehouseUnits)

        tvOrderWarehouseName = findViewById(R.id.tvOrderWarehouseName)
        tvOrderWarehouseProductName = findViewById(R.id.tvOrderWarehouseProductName)
        tvOrderWarehouseMeasure = findViewById(R.id.tvOrderWarehouseMeasure)
        tvOrderWarehouseUnitsBoxes = findViewById(R.id.tvOrderWarehouseUnitsBoxes)
        tvOrderWarehouseStock = findViewById(R.id.tvOrderWarehouseStock)
        tvOrderWarehouseBoxesTotal = findViewById(R.id.tvOrderWarehouseBoxesTotal)
        tvOrderWarehouseUnitsTotal = findViewById(R.id.tvOrderWarehouseUnitsTotal)

        // Starts on the warehouse number, the first step of the entry order.
        edtOrderWarehouseName?.requestFocus()
    }

    private fun initParameters() {
        // Reads the boxes switch. An empty value becomes null, so allowBoxes stays false and the
        // boxes field keeps its layout state.
        val parameter: String? = TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasPedAlmacen")!!.value.let {
            if (it.isNotEmpty()) it else null
        }
        parameter?.let {
            allowBoxes = it == "1"
            edtOrderWarehouseBoxes?.isEnabled = allowBoxes
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initTextViewEventHandle() {
        edtWarehouseKeyPress()
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()

        edtFocusListener()
    }

    private fun edtWarehouseKeyPress() {
        // Enter on key-down parses the trimmed text as an integer warehouse id and looks it up; a
        // result named "DESCONOCIDO", or text that is no number, counts as missing. The listener
        // returns true for every event, so the field never passes the action on.
        edtOrderWarehouseName?.setOnEditorActionListener { v, _, keyEvent ->
            if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm: InputMethodManager =
                        v.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                if (v.text.isNotEmpty()) {
                    warehouse = TisaTERApp.DBHelper?.getWarehouseById(v.text.toString()
                            .trim().toIntOrNull() ?: 0)!!
                    // Unknown warehouse: the message is shown in gray and the whole entry is
                    // selected, so the next keystrokes replace it.
                    if (warehouse.name == "DESCONOCIDO") {
                        tvOrderWarehouseName?.text = "EL ALMACÉN NO EXISTE"
                        tvOrderWarehouseName?.setTextColor(
                                this.getColor(
                                        R.color.md_gray_500
                                )
                        )
                        edtOrderWarehouseName?.setSelection(0, edtOrderWarehouseName!!.text.length)
                    } else {
                        tvOrderWarehouseName?.text = warehouse.name
                        tvOrderWarehouseName?.setTextColor(
                                this.getColor(
                                        R.color.md_green_800
                                )
                        )

                        // A valid warehouse unlocks the item step by moving focus to the barcode
                        // field.
                        edtOrderWarehouseBarcodeEan?.requestFocus()
                    }
                }
            }
            return@setOnEditorActionListener true
        }
    }

    private fun edtEanKeyPress() {
        // Handles both halves of the Enter key: key-down runs the lookup, and key-up picks the
        // next field from that lookup's result.
        edtOrderWarehouseBarcodeEan?.setOnEditorActionListener { v, actionId, keyEvent ->
            when (keyEvent?.action)
            {
                KeyEvent.ACTION_DOWN -> {
                    val imm: InputMethodManager =
                        v.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                    if (v.text.isNotEmpty()) {
                        // Codes longer than 7 characters are searched as barcodes and shorter ones
                        // as item codes, e.g. "1234" versus "1234567890123".
                        findItem(v.text.toString().trim(), v.text.toString().trim().length > 7)
                    }
                }
                KeyEvent.ACTION_UP -> {
                    // The "TIPO REP." text is what findItem writes on a reposition type mismatch,
                    // so that case keeps focus on the barcode field. Leave or locked items also
                    // stay put, because no focus request is made for them.
                    if (item.name != "DESCONOCIDO" && !tvOrderWarehouseProductName!!.text.contains("TIPO REP.")) {
                        if (!item.leave && !item.locked) {
                            if (item.scaleType > 0 && item.scaleUnits > 0.0f) {
                                edtOrderWarehouseUnits?.requestFocus()
                            } else {
                                if (allowBoxes && edtOrderWarehouseBoxes!!.isEnabled) {
                                    edtOrderWarehouseBoxes?.requestFocus()
                                } else {
                                    edtOrderWarehouseUnits?.requestFocus()
                                }
                            }
                        }
                    } else {
                        edtOrderWarehouseBarcodeEan?.requestFocus()
                    }
                }
            }

            return@setOnEditorActionListener true
        }
    }

    private fun edtBoxKeyPress() {
        edtOrderWarehouseBoxes?.setOnEditorActionListener { v, _, keyEvent ->
            if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                // A blank boxes field is stored as "0" before moving on, so saveData always finds
                // a number.
                if (v.text.isEmpty()) {
                    v.text = "0"
                }
                edtOrderWarehouseUnits?.requestFocus()
            }
            return@setOnEditorActionListener true
        }
    }

    private fun initScannerHandle() {

        // Reused if still present; onPause clears it, so a new manager is usually built here.
        if (decoder == null) decoder = BarcodeManager()

        // Makes scanner errors surface as DecodeException, which the catch below relies on.
        ErrorManager.enableExceptions(true)
        try {
            listener = ReadListener { result ->

                val data: String = result.text.trim()

                // Blank reads are ignored. The raw text goes into the barcode field first; reads
                // over 16 characters are parsed as EAN128, and the field then shows the product
                // EAN when one is extracted.
                if (data.isNotEmpty()) {
                    edtOrderWarehouseBarcodeEan?.setText(data)
                    if (data.length > 16) {
                        ean128 = EAN128(data)
                        ean128!!.getData()
                        if (ean128?.productEan!!.isNotEmpty()) edtOrderWarehouseBarcodeEan?.setText(ean128?.productEan)
                    }
                    edtOrderWarehouseBarcodeEan?.setSelection(edtOrderWarehouseBarcodeEan!!.text.length)

                    // The lookup uses the code the field now shows and the same 7-character rule
                    // as typed input.
                    val code = edtOrderWarehouseBarcodeEan!!.text.toString()
                    findItem(code, code.length > 7)

                    // Scanned items skip the scale check used for typed input: focus goes to boxes
                    // when allowed, otherwise to units if findItem left that field enabled.
                    if (item.id > 0 && !item.leave && !item.locked) {
                        if (allowBoxes && edtOrderWarehouseBoxes!!.isEnabled) {
                            edtOrderWarehouseBoxes?.requestFocus()
                        } else {
                            if (edtOrderWarehouseUnits!!.isEnabled)
                                edtOrderWarehouseUnits?.requestFocus()
                        }
                    }
                }
            }

            // register bar code event listener
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // Without a working scanner the screen cannot be used, so the activity is finished
            // after the dialog is shown.
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(this.getString(R.string.msg_error_scanner_init))
                    .setCancelable(false)
                    .setPositiveButton(
                            "ACEPTAR"
                    ) { dialogInterface, _ -> dialogInterface.dismiss() }
            val alert: AlertDialog = builder.create()
            alert.show()

            this.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun findItem(code: String, isBarcode: Boolean) {
        // Clears any disabling and warning color left by a previous lookup before the new item is
        // checked.
        edtOrderWarehouseUnits?.isEnabled = true
        tvOrderWarehouseProductName?.setTextColor(this.getColor(R.color.md_green_800))

        // A database failure ends the screen; any other failure clears the item entry and reports
        // the code as not allowed.
        try {
            item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (ex: SQLiteException) {
            Toasty.error(
                        this.applicationContext,
                        this.getString(R.string.msgDBError),
                        Toasty.LENGTH_SHORT,
                        true
                )
                    .show()

            this.finish()
            return
        } catch (ex: Exception) {
            Toasty.error(
                        this.applicationContext,
                        this.getString(R.string.msgUnexpectedError),
                        Toasty.LENGTH_SHORT,
                        true
                )
                    .show()

            // resetView() without arguments locks the warehouse field and returns focus to the
            // barcode field.
            resetView()
            tvOrderWarehouseProductName?.text = this.resources.getString(R.string.msgCodeNotAllowed)
            tvOrderWarehouseProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            // Rejected when the item's reposition type differs from the warehouse's, unless the
            // warehouse accepts ALL types. The suffix written here is checked by the barcode
            // field's key-up handler, and units are disabled so nothing can be entered.
            if (item.repositionType != warehouse.repositionType && warehouse.repositionType != ERepositionType.ALL) {
                Utils.playSound(1)
                tvOrderWarehouseProductName?.setTextColor(
                        this.getColor(
                                R.color.colorPrimaryDark
                        )
                )
                tvOrderWarehouseProductName?.text = item.name!!.uppercase() + " (TIPO REP.: " + item.repositionType?.type + ")"
                edtOrderWarehouseBarcodeEan?.setSelection(0, edtOrderWarehouseBarcodeEan?.text.toString().length)
                edtOrderWarehouseUnits?.isEnabled = false
                return
            } else if (item.leave || item.locked) {
                Utils.playSound(1)
                tvOrderWarehouseProductName?.setTextColor(this.getColor(R.color.md_red_x))
                tvOrderWarehouseProductName?.text = item.name!!.uppercase() + " (NO AUTORIZADO)"
                edtOrderWarehouseBarcodeEan?.setSelection(0, edtOrderWarehouseBarcodeEan?.text.toString().length)
                edtOrderWarehouseUnits?.isEnabled = false
                return
            }

            // Sound 0 marks an accepted item; sound 1 marks each rejection.
            Utils.playSound(0)

            // Sums what was already ordered for this warehouse and item. For example, earlier
            // lines of 2 boxes/24 units and 1 box/12 units show totals of 3 and 36.
            var totalBoxes = 0.0f
            var totalUnits = 0.0f
            for (data in TisaTERApp.DBAux?.getOrdersByWarehouse(warehouse.id, item.id)!!) {
                totalBoxes += data.boxes
                totalUnits += data.units
            }
            tvOrderWarehouseProductName?.text = item.name!!.uppercase()
            tvOrderWarehouseStock?.text = Utils.formatDecimalsToString(item.stock)
            tvOrderWarehouseUnitsBoxes?.text = item.units.toString()
            tvOrderWarehouseBoxesTotal?.text = Utils.formatDecimalsToString(totalBoxes)
            tvOrderWarehouseUnitsTotal?.text = Utils.formatDecimalsToString(totalUnits)

            // Boxes are enabled only when the item has units per box, since saveData multiplies
            // boxes by item.units.
            edtOrderWarehouseBoxes?.isEnabled = allowBoxes && item.units > 0
            // Scale items with a scale quantity get that quantity prefilled in units, with a comma
            // as the decimal separator and the caret at the end.
            if (item.scaleType > 0 && item.scaleUnits > 0.0f) {
                edtOrderWarehouseUnits?.setText(
                        Utils.formatDecimalsToString(item.scaleUnits).replace(".", ",")
                )
                edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits?.text.toString().length)
            }
            tvOrderWarehouseMeasure?.text = Utils.fillMeasure(item)
        } else {
            // Unknown code: units are prefilled with 1 and focused.
            Utils.playSound(1)
            tvOrderWarehouseProductName?.text = this.resources.getString(R.string.msgItemNotExist)
            tvOrderWarehouseProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            edtOrderWarehouseUnits?.setText("1")
            edtOrderWarehouseUnits?.requestFocus()
            edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits?.text.toString().length)
        }
    }

    private fun edtUnitsKeyPress() {
        // Enter on units commits the line; a blank value becomes "0" first.
        edtOrderWarehouseUnits?.setOnEditorActionListener { v, _, keyEvent ->
            if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) {
                    v.text = "0"
                }
                saveData()
            }
            return@setOnEditorActionListener true
        }

        // Keeps the units text a valid comma-decimal number while typing. Every setText inside
        // re-enters the watcher, and the re-entry stops because the new text no longer matches any
        // branch.
        edtOrderWarehouseUnits?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when {
                    // Branches are checked in order. For items without decimals, a typed separator
                    // is removed by dropping the last character, e.g. "12," becomes "12".
                    !item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true) -> {
                        val text = s.toString().substring(0, s.length - 1)
                        (s as Editable).replace(0, s.length, text)
                    }
                    // A lone separator becomes "0,", so typing "." first gives "0,".
                    edtOrderWarehouseUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.') -> {
                        edtOrderWarehouseUnits?.setText("0,")
                        edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits?.text!!.length)
                    }
                    // A trailing period in longer text turns every period into a comma, e.g. "3."
                    // becomes "3,".
                    edtOrderWarehouseUnits!!.length() > 1 && s != null && s[s.length - 1] == '.' -> {
                        edtOrderWarehouseUnits?.setText(edtOrderWarehouseUnits?.text.toString()
                                .replace('.', ','))
                        edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits?.text!!.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A second comma is removed at its last position, e.g. "1,2," becomes "1,2".
                var count = 0

                for (i in 0 until s!!.length) {
                    if (s[i] == ',') count++
                }

                if (count > 1) {
                    val i = s.lastIndexOf(",")
                    edtOrderWarehouseUnits?.setText(s.removeRange(i..i))
                    edtOrderWarehouseUnits?.setSelection(edtOrderWarehouseUnits?.text!!.length)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun saveData() {
        // Without a scanned or typed code nothing is saved, and focus goes back to the code.
        if (edtOrderWarehouseBarcodeEan!!.text.isNullOrEmpty()) {
            edtOrderWarehouseBarcodeEan?.requestFocus()
        } else {
            // Blank quantities count as zero.
            if (edtOrderWarehouseBoxes!!.text.isNullOrEmpty()) edtOrderWarehouseBoxes?.setText("0")
            if (edtOrderWarehouseUnits!!.text.isNullOrEmpty()) edtOrderWarehouseUnits?.setText("0")

            // Boxes are converted with the item's units per box and added to the loose units. For
            // example, 2 boxes of 12 plus "3" gives 27, and "0" boxes plus "2,5" gives 2.5.
            val totalUnits = edtOrderWarehouseBoxes?.text.toString()
                    .replace(',', '.').toFloat() * item.units +
                    edtOrderWarehouseUnits?.text.toString().replace(',', '.').toFloat()

            // A zero total saves nothing, but the view is still reset below.
            if (totalUnits != 0f) {
                // The order stores the boxes as typed and the combined unit total, so its units
                // already include the boxes.
                val orderData = Order(
                        warehouse.id, item.id.toString(),
                        edtOrderWarehouseBoxes?.text.toString().replace(',', '.').toFloat(), totalUnits
                )

                TisaTERApp.DBAux?.saveOrderWarehouse(orderData)
                // Records a readable summary of the line under the current action; currentAction
                // must be set, or the non-null assertion throws.
                TisaTERApp.setCaptureData(
                        TisaTERApp.currentAction?.action!!,
                        "Almacén: ${warehouse.id}\nCod Artículo: ${item.id}\n" +
                                "Artículo: ${item.name}\nBultos: ${edtOrderWarehouseBoxes?.text}" +
                                "\nUnidades: ${edtOrderWarehouseUnits?.text}"
                )
                Toasty.info(
                            this.applicationContext,
                            this.getString(R.string.msgDataCaptured),
                            Toasty.LENGTH_SHORT,
                            true
                    )
                        .show()
            }
            // The default reset keeps the warehouse and sends focus back to the barcode for the
            // next item.
            resetView()
        }
    }

    /**
     * resetAll true leaves the warehouse field enabled and focus where it is, for callers that
     * move focus themselves. False locks the warehouse field, focuses the barcode and restores the
     * warehouse id text. The warehouse itself is never changed here.
     */
    private fun resetView(resetAll: Boolean = false) {
        item = Item(0, "DESCONOCIDO")
        if (!resetAll) edtOrderWarehouseName?.isEnabled = false
        edtOrderWarehouseBarcodeEan?.text?.clear()
        edtOrderWarehouseBoxes?.text?.clear()
        edtOrderWarehouseUnits?.text?.clear()
        edtOrderWarehouseBoxes?.isEnabled = allowBoxes
        edtOrderWarehouseUnits?.isEnabled = true
        tvOrderWarehouseProductName?.text = ""
        tvOrderWarehouseUnitsBoxes?.text = ""
        tvOrderWarehouseStock?.text = ""
        tvOrderWarehouseMeasure?.text = ""
        tvOrderWarehouseBoxesTotal?.text = ""
        tvOrderWarehouseUnitsTotal?.text = ""

        if (!resetAll) {
            edtOrderWarehouseBarcodeEan?.requestFocus()
            edtOrderWarehouseName?.setText(warehouse.id.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun edtFocusListener() {
        // Focusing the barcode without a valid warehouse sends focus back to the warehouse field.
        edtOrderWarehouseBarcodeEan?.onFocusChangeListener =
                View.OnFocusChangeListener { _, focused ->
                    if (focused) {
                        if (warehouse.name == "DESCONOCIDO") {
                            edtOrderWarehouseName?.requestFocus()
                        } else {
                            if (keyTabPressed) {
                                keyTabPressed = false
                                edtOrderWarehouseUnits?.requestFocus()
                            }
                        }
                    }
                }

        // A view holds one focus listener, so this assignment replaces the one above; on focus,
        // only a pending Tab is consumed, moving on to units.
        edtOrderWarehouseBarcodeEan?.setOnFocusChangeListener { _, focused ->
            if (focused) {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtOrderWarehouseUnits?.requestFocus()
                }
            }
        }

        // Boxes cannot keep focus before a warehouse is chosen.
        edtOrderWarehouseBoxes?.onFocusChangeListener =
                View.OnFocusChangeListener { _, focused ->
                    if (focused) {
                        if (warehouse.name == "DESCONOCIDO") {
                            edtOrderWarehouseName?.requestFocus()
                        }
                    }
                }

        // Same guard for units; a pending Tab sends focus on to boxes.
        edtOrderWarehouseUnits?.onFocusChangeListener =
                View.OnFocusChangeListener { _, focused ->
                    if (focused) {
                        if (warehouse.name == "DESCONOCIDO") {
                            edtOrderWarehouseName?.requestFocus()
                        } else {
                            if (keyTabPressed) {
                                keyTabPressed = false
                                edtOrderWarehouseBoxes?.requestFocus()
                            }
                        }
                    }
                }
    }
}
