/*
 * Captures stock transfers from the app's current warehouse to a destination warehouse on a
 * Datalogic scanner. The user keys or scans the destination warehouse, then optionally a location
 * of up to five components, then an item code, then boxes and units; saveData stores a Transfer
 * through TisaTERApp.DBAux. Focus moves between fields through editor-action listeners, focus
 * listeners and the activity's onKeyDown/onKeyUp, which all share the fields warehouse, item,
 * locationCatch, forceLocationFocus and keyTabPressed. onCreate must find the views before
 * initParameters sets their input types and enabled states, and the handlers are wired after that.
 * The scanner listener is attached in onResume and removed in onPause, and sends each read to
 * whichever field has focus.
 */
package es.quanerix.ter.ui.activities.transfer

import android.app.Instrumentation
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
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
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.Transfer
import es.quanerix.ter.core.utils.EAN
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

/**
 * Item and warehouse use the name "DESCONOCIDO" to mean that nothing is selected. Every comparison
 * against it in this class is a "not selected yet" check, and resetting a field to an object with
 * that name is how a selection is cleared.
 */
class TransferActivity : AppCompatActivity() {

    /**
     * Created in initScannerHandle when null and set to null on pause and destroy, so each resume
     * normally builds a new BarcodeManager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Kept in a field so that onPause can remove the same listener instance that initScannerHandle
     * added.
     */
    private var listener: ReadListener? = null

    /**
     * When greater than 0 and the boxes field is disabled, findItem prefills the units field with
     * this value; 0 means no prefill.
     */
    private var defaultUnits = 0f
    /**
     * Enables reading an order barcode from the scanner while the warehouse field has focus.
     */
    private var allowOrder = false
    /**
     * When true, TAB in the boxes or units field flips the sign of its value, and the units field
     * gets a signed input type.
     */
    private var allowNegativeUnits = false
    /**
     * Only the global setting; findItem also requires item.units > 0 before it enables the boxes
     * field.
     */
    private var allowBoxes = false
    /**
     * Set on every TAB press in onKeyDown and cleared by the first focus listener that acts on it.
     * A TAB that lands on the warehouse or barcode field jumps on to units, and one that lands on
     * units jumps on to boxes.
     */
    private var keyTabPressed = false

    var edtTransferWarehouseName: EditText? = null

    private var edtTransferBarcodeEan: EditText? = null
    private var edtTransferBoxes: EditText? = null
    private var edtTransferUnits: EditText? = null

    private var tvTransferWarehouseName: TextView? = null
    private var tvTransferProductName: TextView? = null
    private var tvTransferMeasure: TextView? = null
    private var tvTransferUnitsBoxes: TextView? = null
    private var tvTransferBoxesTotal: TextView? = null
    private var tvTransferUnitsTotal: TextView? = null

    // Location control
    private var lastIndexLocateCmp = 0
    /**
     * Read only by saveData. While it is 0, trying to save an item that has no stock in the chosen
     * location opens the stock list instead of saving.
     */
    private var transferWithOutStock = 0
    /**
     * Set after the no-stock alert so that the next focus on the barcode or units field goes back
     * to location component 1 even though a location is already held. It is cleared when that
     * redirect happens or when a save goes through.
     */
    private var forceLocationFocus = false
    /**
     * The last location that findLocation accepted; null until one is accepted. saveData will not
     * go past the location step while it is null and component 1 is enabled.
     */
    private var locationCatch: Location? = null
    /**
     * The app's current warehouse, not the destination. It gives the location component layout and
     * the warehouse id for the location and stock queries.
     */
    private var warehouseInventory: Warehouse? = null

    /**
     * Chooses where focus goes after a save: location component 1 when true, the barcode field
     * otherwise.
     */
    private var locationRequestFocus = false
    private var layoutTransferLocationControl: LinearLayout? = null
    private var tvTransferLocationName: TextView? = null
    private var edtCmpLocation1: EditText? = null
    private var edtCmpLocation2: EditText? = null
    private var edtCmpLocation3: EditText? = null
    private var edtCmpLocation4: EditText? = null
    private var edtCmpLocation5: EditText? = null

    /**
     * The destination warehouse. It has id 0 and the placeholder name until a lookup succeeds, and
     * the focus listeners send the user back to the warehouse field while it has the placeholder
     * name.
     */
    private var warehouse = Warehouse(0, "DESCONOCIDO")
    /**
     * The item from the last lookup; findItem replaces it and resetView resets it to the
     * placeholder.
     */
    private var item = Item(0L, "DESCONOCIDO")
    /**
     * The raw order barcode last read while the warehouse field had focus. saveData derives an
     * order id from it only when it is 13 characters long.
     */
    private var orderValue = ""
    /**
     * Set only for scanned reads longer than 16 characters, which are handed to EAN128 to extract
     * a product EAN.
     */
    private var ean128: EAN128? = null

    /**
     * The order of the three calls matters: initParameters changes input types and enabled flags
     * on views that initViewElements has just looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)

        initViewElements()

        initParameters()

        initTextViewEventHandle()
    }

    /**
     * The scanner is registered again on every resume because onPause detaches the listener.
     */
    override fun onResume() {
        super.onResume()
        initScannerHandle()
    }

    /**
     * If removeReadListener throws, the exception is swallowed and decoder keeps its value, so the
     * next initScannerHandle reuses that instance instead of creating a new one.
     */
    override fun onPause() {
        super.onPause()
        decoder?.let {
            try {
                it.removeReadListener(listener)
                decoder = null
            } catch (_: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    /**
     * Hardware keys handled at activity level. Every branch returns false, so the key is always
     * reported as unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (it.keyCode) {
                    // The period key in the units field adds a comma, the decimal separator this
                    // screen uses, and selects all the text.
                    KeyEvent.KEYCODE_PERIOD -> {
                        if (edtTransferUnits?.hasFocus() == true) {
                            // For example, "12" becomes "12,". If a comma was already there, as in
                            // "12,5", the units TextWatcher removes the new last comma again.
                            edtTransferUnits?.setText("${edtTransferUnits?.text},")
                            edtTransferUnits?.setSelection(0, edtTransferUnits?.text!!.length)
                        }
                    }
                    KeyEvent.KEYCODE_TAB -> {
                        // Recorded before the sign handling so that the focus listeners can see
                        // the TAB even when this method returns early.
                        keyTabPressed = true
                        if (edtTransferBoxes?.hasFocus() == true && allowNegativeUnits) {
                            val txt = edtTransferBoxes?.text
                            if (txt != null && txt.isNotEmpty()) {
                                // Boxes are parsed as a whole number: "3" becomes "-3" and "-3"
                                // becomes "3".
                                edtTransferBoxes?.setText(((txt.toString().toInt() * -1)).toString())
                                edtTransferBoxes?.setSelection(0, edtTransferBoxes?.text!!.length)
                                // Returning here stops the units branch below from also running
                                // for the same TAB.
                                return false
                            }
                        }

                        if (edtTransferUnits?.hasFocus() == true && allowNegativeUnits) {
                            val txt = edtTransferUnits?.text
                            if (txt != null && txt.isNotEmpty()) {
                                // Decimal items swap the comma for a dot to parse: "2,5" gives
                                // -2.5, shown again as "-2,5". Whole-number items turn "4" into
                                // "-4".
                                val output = if (item.allowDecimals) (txt.toString().replace(",", ".").toFloat() * -1)
                                else (txt.toString().toInt() * -1)

                                edtTransferUnits?.setText(output.toString().replace(".", ","))
                                edtTransferUnits?.setSelection(0, edtTransferUnits?.text!!.length)
                            }
                        }
                    }
                    // F3 shows the summary that saveData last stored with
                    // TisaTERApp.setCaptureData.
                    KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this)
                }
            }
        }
        return false
    }

    /**
     * ESC goes back one step and clears whatever belongs to the field being left. ENTER on the
     * barcode field moves on once an item has been found. The scanner listener also calls this
     * method directly with a synthetic ENTER key-up.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_UP) {
                when (it.keyCode) {
                    KeyEvent.KEYCODE_ESCAPE -> {
                        if (edtTransferWarehouseName?.hasFocus() == true) {
                            // ESC in an empty warehouse field leaves the screen. Otherwise it
                            // clears the destination back to the placeholder and keeps focus here.
                            if (edtTransferWarehouseName?.text.isNullOrEmpty()) onExit(View(this))
                            else {
                                edtTransferWarehouseName?.text?.clear()
                                tvTransferWarehouseName?.text = ""
                                warehouse = Warehouse(0, "DESCONOCIDO")
                            }
                        } else if (TisaTERApp.locationControl && listOf(
                                edtCmpLocation1,
                                edtCmpLocation2,
                                edtCmpLocation3,
                                edtCmpLocation4,
                                edtCmpLocation5
                            ).any { it?.hasFocus() == true }
                        ) {
                            // ESC in any location component drops the location, the item and the
                            // quantities, then returns to the warehouse field. The field is
                            // re-enabled because resetView() without resetAll disables it after
                            // each save.
                            clearLocation()
                            tvTransferLocationName?.text = ""
                            locationCatch = null
                            resetView(true)
                            edtTransferWarehouseName?.isEnabled = true
                            edtTransferWarehouseName?.requestFocus()
                            return false
                        } else if (edtTransferBarcodeEan?.hasFocus() == true) {
                            // From the barcode field, ESC clears everything and goes back to
                            // location component 1 when locations are in use, otherwise to the
                            // warehouse field.
                            resetView(true)
                            if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true) {
                                edtCmpLocation1?.requestFocus()
                                return false
                            }

                            edtTransferWarehouseName?.isEnabled = true
                            edtTransferWarehouseName?.requestFocus()
                        } else if (edtTransferBoxes?.hasFocus() == true) resetView(true)
                        else if (edtTransferUnits?.hasFocus() == true) {
                            // With boxes enabled, ESC in units only clears the units and moves to
                            // boxes. Otherwise the item is cleared, the location is kept when
                            // location control is active, and focus returns to the barcode field.
                            if (edtTransferBoxes?.isEnabled == true) {
                                edtTransferUnits?.text!!.clear()
                                edtTransferBoxes?.requestFocus()
                            } else {
                                if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true) {
                                    resetView()
                                } else {
                                    resetView(true)
                                }
                                edtTransferBarcodeEan?.requestFocus()
                            }
                        }
                    }
                    KeyEvent.KEYCODE_ENTER -> {
                        // Scale items that have scaleUnits skip the boxes field, because findItem
                        // has already put scaleUnits into the units field.
                        if (edtTransferBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO") {
                            if (item.scaleType > 0 && item.scaleUnits > 0) edtTransferUnits?.requestFocus()
                            else {
                                if (edtTransferBoxes?.isEnabled == true) edtTransferBoxes?.requestFocus()
                                else edtTransferUnits?.requestFocus()
                            }
                        }
                    }
                }
            }
        }

        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu entry mnuClose leaves the screen in the same way as ESC on an empty warehouse
        // field.
        if (item.itemId == R.id.mnuClose) onExit(View(this))
        return super.onOptionsItemSelected(item)
    }

    /**
     * Takes a View only so that callers can pass a throwaway View(this); the parameter is not
     * read.
     */
    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtTransferWarehouseName = findViewById(R.id.edtTransferWarehouseName)
        edtTransferBarcodeEan = findViewById(R.id.edtTransferBarcodeEan)
        edtTransferBoxes = findViewById(R.id.edtTransferBoxes)
        edtTransferUnits = findViewById(R.id.edtTransferUnits)
        tvTransferWarehouseName = findViewById(R.id.tvTransferWarehouseName)
        tvTransferProductName = findViewById(R.id.tvTransferProductName)
        tvTransferMeasure = findViewById(R.id.tvTransferMeasure)
        tvTransferUnitsBoxes = findViewById(R.id.tvTransferUnitsBoxes)
        tvTransferBoxesTotal = findViewById(R.id.tvTransferBoxesTotal)
        tvTransferUnitsTotal = findViewById(R.id.tvTransferUnitsTotal)

        // Location
        if (TisaTERApp.locationControl) {
            layoutTransferLocationControl = findViewById(R.id.layoutTransferLocationControl)
            tvTransferLocationName = findViewById(R.id.tvTransferLocationName)
            layoutTransferLocationControl?.visibility = View.VISIBLE
            tvTransferLocationName?.visibility = View.VISIBLE

            edtCmpLocation1 = findViewById(R.id.edtCmpLocation1)
            edtCmpLocation2 = findViewById(R.id.edtCmpLocation2)
            edtCmpLocation3 = findViewById(R.id.edtCmpLocation3)
            edtCmpLocation4 = findViewById(R.id.edtCmpLocation4)
            edtCmpLocation5 = findViewById(R.id.edtCmpLocation5)
        }

        edtTransferWarehouseName?.requestFocus()
    }

    /**
     * Each value comes from TisaTERApp.DBHelper; an empty value leaves the field's default. The !!
     * throws if dbHelper or the parameter record is null.
     */
    private fun initParameters() {
        TisaTERApp.DBHelper?.getParameter("Cap_TraspUnidadesDF")!!.value.let {
            // toFloat needs a dot decimal, for example "1.5"; a comma-decimal value would throw
            // here.
            if (it.isNotEmpty()) defaultUnits = it.toFloat()
        }

        TisaTERApp.DBHelper?.getParameter("Cap_TraspLecturaEANPedidoAlm")!!.value.let {
            // Only "1" turns the option on; any other non-empty value turns it off.
            if (it.isNotEmpty()) allowOrder = it == "1"
        }

        TisaTERApp.DBHelper?.getParameter("Traspasos_PermitirUnidadesNegativas")!!.value.let {
            if (it.isNotEmpty()) {
                allowNegativeUnits = it == "1"

                // Units get a signed input type when negatives are allowed and a plain number type
                // otherwise.
                if (allowNegativeUnits) edtTransferUnits?.inputType =
                    InputType.TYPE_NUMBER_FLAG_SIGNED
                else edtTransferUnits?.inputType =
                    InputType.TYPE_CLASS_NUMBER
            }
        }

        TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasTraspasos")!!.value.let {
            if (it.isNotEmpty()) {
                allowBoxes = it == "1"
                // Sets the global enabled state of the boxes field; findItem changes it again for
                // each item.
                edtTransferBoxes?.isEnabled = allowBoxes
            }
        }

        // Location control
        if (TisaTERApp.locationControl) {
            TisaTERApp.DBHelper?.getParameter("Cap_ModoFocusTraspaso")!!.value.let {
                // The value is parsed as an integer, and 1 selects the location-first focus after
                // a save.
                if (it.isNotEmpty()) locationRequestFocus = it.toInt() == 1
            }

            // The current warehouse must already be set in TisaTERApp; !! throws otherwise.
            warehouseInventory = TisaTERApp.warehouse!!

            // An empty first component name means the warehouse has no location structure, so the
            // location row is hidden. Otherwise components 1–5 are enabled when their configured
            // names are non-empty.
            if (warehouseInventory?.compLocation?.location1!!.isNotEmpty()) {
                layoutTransferLocationControl?.visibility = View.VISIBLE
                edtCmpLocation1?.isEnabled = warehouseInventory?.compLocation?.location1?.isNotEmpty()!!
                edtCmpLocation2?.isEnabled = warehouseInventory?.compLocation?.location2?.isNotEmpty()!!
                edtCmpLocation3?.isEnabled = warehouseInventory?.compLocation?.location3?.isNotEmpty()!!
                edtCmpLocation4?.isEnabled = warehouseInventory?.compLocation?.location4?.isNotEmpty()!!
                edtCmpLocation5?.isEnabled = warehouseInventory?.compLocation?.location5?.isNotEmpty()!!
                // lastIndexLocateCmp ends as the highest enabled index. For example, with
                // components 1–3 configured it is 3, so ENTER in component 3 validates the
                // location and ENTER in components 1–2 moves to the next component.
                if (edtCmpLocation1?.isEnabled!!) lastIndexLocateCmp = 1
                if (edtCmpLocation2?.isEnabled!!) lastIndexLocateCmp = 2
                if (edtCmpLocation3?.isEnabled!!) lastIndexLocateCmp = 3
                if (edtCmpLocation4?.isEnabled!!) lastIndexLocateCmp = 4
                if (edtCmpLocation5?.isEnabled!!) lastIndexLocateCmp = 5
            } else layoutTransferLocationControl?.visibility = View.GONE
        }
    }

    private fun initTextViewEventHandle() {
        // edtFocusListener also installs the location component focus listeners through
        // cmpLocationFocusListener.
        edtWarehouseKeyPress()
        edtFocusListener()
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()

        edtLocationKeyPress()
    }

    private fun edtWarehouseKeyPress() {
        edtTransferWarehouseName?.setOnEditorActionListener { view, _, event ->
            var keyHandle = false
            // Only ENTER key-down runs the lookup. It is consumed even when the field is empty.
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

                if (view.text.isNotEmpty()) {
                    // The trimmed text is parsed as the warehouse id; text that is no whole number
                    // is looked up as 0, the id of no warehouse.
                    val warehouseId = view.text.toString().trim().toIntOrNull() ?: 0
                    // The destination may not be the app's current warehouse. The dialog clears
                    // the field and keeps focus on it.
                    if (TisaTERApp.warehouse?.id == warehouseId) {
                        val dialog = CustomAlertDialog(this)
                        dialog.set("¡ATENCIÓN!", "Es el almacén actual.", null, null, "OK") {
                            dialog.dismiss()
                            view.text = ""
                            view.requestFocus()
                        }
                        dialog.show()
                    } else {
                        warehouse = TisaTERApp.DBHelper!!.getWarehouseById(warehouseId)
                        // A result with the placeholder name counts as not found. The field text
                        // is then selected so the next digits typed replace it.
                        if (warehouse.name != "DESCONOCIDO") {
                            tvTransferWarehouseName?.text = warehouse.name
                            tvTransferWarehouseName?.setTextColor(getColor(R.color.md_green_800))
                            // A valid destination moves on to location component 1 when locations
                            // are in use, otherwise to the barcode field.
                            if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true) {
                                edtCmpLocation1?.requestFocus()
                            } else edtTransferBarcodeEan?.requestFocus()
                        } else {
                            tvTransferWarehouseName?.text = "EL ALMACÉN NO EXISTE"
                            tvTransferWarehouseName?.setTextColor(getColor(R.color.md_gray_500))
                            edtTransferWarehouseName?.setSelection(0, edtTransferWarehouseName?.text!!.length)
                            edtTransferWarehouseName?.requestFocus()
                        }
                    }
                }

                keyHandle = true
            }
            keyHandle
        }
    }

    private fun edtFocusListener() {

        cmpLocationFocusListener()

        // Each entry field below sends focus back to the warehouse field while no destination is
        // chosen. This keeps the order warehouse, then location, then item, then quantities.
        edtTransferWarehouseName?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtTransferUnits?.requestFocus()
                }
            }
        }

        edtTransferBarcodeEan?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    // The location comes first: while none is accepted, or right after the
                    // no-stock alert, focus on the barcode field moves to component 1.
                    if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true && (locationCatch == null || forceLocationFocus)) {
                        forceLocationFocus = false
                        edtCmpLocation1?.requestFocus()
                    } else if (keyTabPressed) {
                        keyTabPressed = false
                        edtTransferUnits?.requestFocus()
                    }
                }
            }
        }

        edtTransferBoxes?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Boxes only need a destination; they do not check the location.
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
            }
        }

        edtTransferUnits?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true && (locationCatch == null || forceLocationFocus)) {
                        forceLocationFocus = false
                        edtCmpLocation1?.requestFocus()
                    } else if (keyTabPressed) {
                        keyTabPressed = false
                        edtTransferBoxes?.requestFocus()
                    }
                }
            }
        }
    }

    private fun edtEanKeyPress() {
        edtTransferBarcodeEan?.setOnEditorActionListener { view, _, event ->
            var keyHandle = false

            // Within ENTER, key-up only advances after a found item. The else branch covers every
            // other action, and its inner when acts only on key-down, which runs the lookup.
            when (event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when (event.action) {
                    KeyEvent.ACTION_UP -> {
                        if (edtTransferBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO") {
                            if (edtTransferBoxes?.isEnabled == true) edtTransferBoxes?.requestFocus()
                            else edtTransferUnits?.requestFocus()
                        }
                    }
                    else -> when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            val imm =
                                view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

                            if (view.text.isNotEmpty()) {
                                // Text longer than 7 characters is looked up as a barcode and
                                // shorter text as an item code, for example a 5-character entry as
                                // a code and a 13-character one as a barcode.
                                findItem(view.text.toString().trim(), view.text.trim().length > 7)
                            }
                            keyHandle = true
                        }
                    }
                }
            }

            keyHandle
        }
    }

    private fun initScannerHandle() {
        if (decoder == null) decoder = BarcodeManager()
        // Makes the Datalogic SDK report errors as exceptions. A DecodeException from the setup
        // below is then caught, shown in an alert, and the activity finishes.
        ErrorManager.enableExceptions(true)

        try {
            listener = ReadListener {
                // Each read is trimmed and handled according to the focused field; empty reads are
                // ignored.
                val readData = it.text.trim()

                if (readData.isNotEmpty()) {

                    if (edtTransferBarcodeEan?.hasFocus() == true) {
                        edtTransferBarcodeEan?.setText(readData)
                        // Reads longer than 16 characters go through EAN128. A non-empty product
                        // EAN taken from them replaces the raw text shown in the field.
                        if (readData.length > 16) {
                            ean128 = EAN128(readData)
                            ean128!!.getData()
                            val ean = ean128?.productEan!!
                            if (ean.isNotEmpty()) edtTransferBarcodeEan?.setText(ean128?.productEan)
                        }
                        // The field may now hold the shorter product EAN instead of the scanned code
                        edtTransferBarcodeEan?.setSelection(edtTransferBarcodeEan?.text?.length ?: 0)
                        // The code the field now shows is looked up, as a barcode when it is longer
                        // than 7 characters.
                        val code = edtTransferBarcodeEan?.text.toString()
                        findItem(code, code.length > 7)
                        // A synthetic ENTER key-up runs onKeyUp's advance step once the lookup has
                        // set item.
                        onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                    } else if (edtTransferWarehouseName?.hasFocus() == true) {
                        Utils.playSound(0)
                        // With order reading on, a valid 13-digit EAN puts the warehouse code from
                        // its digits 1–3 into the field and keeps the whole read for the order id
                        // used when saving.
                        if (allowOrder) {
                            if (isValidOrder(readData)) {
                                orderValue = readData
                                edtTransferWarehouseName?.setText(getWarehouseCodeFromEan(readData).toString())
                                // Simulates ENTER so the warehouse field processes the code
                                Thread {
                                    try {
                                        Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER)
                                    } catch (_: InterruptedException) {
                                    }
                                }.start()
                            }
                        }
                    } else if (TisaTERApp.locationControl && listOf(
                            edtCmpLocation1,
                            edtCmpLocation2,
                            edtCmpLocation3,
                            edtCmpLocation4,
                            edtCmpLocation5
                        ).any { it?.hasFocus() == true }
                    ) {
                        // A read while a location component has focus is split into components and
                        // validated.
                        configLocationComponent(readData)
                    }
                }
            }

            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ ->
                    dialog.dismiss()
                }
            val alert: AlertDialog = builder.create()
            alert.show()
            // The activity closes straight after showing the alert, so the screen cannot be used
            // without a working scanner.
            finish()
        }
    }

    /**
     * A database error closes the screen. Any other error clears the item and shows a not-allowed
     * message. A found item fills the name, the totals already captured for this destination and
     * item, the boxes state and a prefilled quantity; an unknown code plays the error sound and
     * stays in the field.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvTransferProductName?.setTextColor(getColor(R.color.md_green_800))
        try {
            item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)
        } catch (_: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toasty.LENGTH_SHORT, true)
                .show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(
                applicationContext,
                getString(R.string.msgUnexpectedError),
                Toasty.LENGTH_SHORT,
                true
            )
                .show()
            resetView()
            tvTransferProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvTransferProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            tvTransferProductName?.text = item.name!!.uppercase()
            // Items flagged leave or locked are shown in red as not authorised and their code is
            // selected, but the rest of the setup still runs, so they can still be captured.
            if (item.leave || item.locked) {
                tvTransferProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                tvTransferProductName?.setTextColor(getColor(R.color.md_red_x))
                edtTransferBarcodeEan?.setSelection(0, edtTransferBarcodeEan?.text.toString().length)
            }
            Utils.playSound(0)

            val transferList: MutableList<Transfer> =
                TisaTERApp.DBAux?.getTransfers(warehouse.id, item.id.toString())!!
            // Only the first record returned for this destination and item is shown as the running
            // total; an empty list shows 0.
            val totalUnits = if (transferList.size > 0) transferList[0].units else 0f
            val totalBoxes = if (transferList.size > 0) transferList[0].boxes else 0f

            tvTransferUnitsBoxes?.text = item.units.toString()
            tvTransferBoxesTotal?.text = Utils.formatDecimalsToString(totalBoxes)
            tvTransferUnitsTotal?.text = Utils.formatDecimalsToString(totalUnits)

            // saveData multiplies boxes by item.units, so boxes only make sense when the item has
            // a positive units-per-box value.
            edtTransferBoxes?.isEnabled = (allowBoxes && item.units > 0)

            // For scale items the barcode field is replaced with the item id.
            if (item.scaleType > 0) edtTransferBarcodeEan?.setText(item.id.toString())

            if (item.scaleType > 0 && item.scaleUnits > 0) {
                edtTransferUnits?.setText(item.scaleUnits.toString())
                edtTransferUnits?.setSelection(edtTransferUnits?.text.toString().length)
            } else if (edtTransferBoxes?.isEnabled == false && defaultUnits > 0f) {
                // Shown with a comma: a defaultUnits of 1.5 prints as "1.5" and is shown as "1,5".
                edtTransferUnits?.setText(defaultUnits.toString().replace(".", ","))
                edtTransferUnits?.setSelection(edtTransferUnits?.text.toString().length)
            }

            tvTransferMeasure?.text = Utils.fillMeasure(item)
            tvTransferProductName?.visibility = View.VISIBLE
            // The units field's focus listener may move focus again, to location component 1 or,
            // after a TAB, to boxes.
            edtTransferUnits?.requestFocus()
        } else {
            Utils.playSound(1)
            tvTransferProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvTransferProductName?.setTextColor(getColor(R.color.md_gray_500))
            edtTransferBarcodeEan?.setText(code)
            edtTransferBarcodeEan?.setSelection(edtTransferBarcodeEan?.text.toString().length)
        }
    }

    private fun edtBoxKeyPress() {
        edtTransferBoxes?.setOnEditorActionListener { view, _, event ->
            var keyHandle = false

            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty boxes field is set to "0" on ENTER; the ENTER key-down is consumed.
                if (view.text.isEmpty()) view.text = "0"

                keyHandle = true
            }
            keyHandle
        }
    }

    private fun edtUnitsKeyPress() {
        edtTransferUnits?.setOnEditorActionListener { view, _, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // ENTER key-down in units triggers the save. The listener returns true for every
                // action, so all editor actions on this field are consumed.
                if (view.text.isEmpty()) view.text = "0"
                saveData()
            }
            true
        }

        edtTransferUnits?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whole-number items drop the last character whenever a separator appears, on the
                // assumption that it was just typed at the end; "12," becomes "12".
                if (!item.allowDecimals && s != null && (s.contains(",") || s.contains("."))) {
                    val newText = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, newText)
                } else if (edtTransferUnits?.length() == 1 && (s != null && (s[0] == ',' || s[0] == '.'))) {
                    edtTransferUnits?.setText("0,")
                    edtTransferUnits?.setSelection(0, edtTransferUnits?.text!!.length)
                } else if (edtTransferUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
                    edtTransferUnits?.setText((edtTransferUnits?.text).toString().replace('.', ','))
                    edtTransferUnits?.setSelection(0, edtTransferUnits?.text!!.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // A second comma is removed by deleting the last one, so "1,2," becomes "1,2".
                if (s!!.count { ",".contains(it) } > 1) {
                    val idx = s.lastIndexOf(",")
                    edtTransferUnits?.setText(s.removeRange(IntRange(idx, idx)))
                    edtTransferUnits?.setSelection(0, edtTransferUnits?.text!!.length)
                }
            }
        })
    }

    /**
     * The checks run in this order, and each one returns to the field it needs: an accepted
     * location, a non-empty barcode, stock in the location, and only then the quantity and the
     * save.
     */
    private fun saveData() {
        if (TisaTERApp.locationControl) {
            if (edtCmpLocation1?.isEnabled == true && locationCatch == null) {
                edtCmpLocation1?.requestFocus()
                return
            }
        }

        if (edtTransferBarcodeEan?.text.isNullOrEmpty()) {
            edtTransferBarcodeEan?.requestFocus()
            return
        }

        var existStockInLocation = false
        // The stock check runs only for known items with location control active, and it needs
        // both locationCatch and warehouseInventory to be set.
        if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled == true && item.name != "DESCONOCIDO") {
            existStockInLocation =
                TisaTERApp.DBHelper!!.isExistStockInLocation(locationCatch!!, warehouseInventory!!.id, item)
        }

        if (TisaTERApp.locationControl) {
            // With transferWithOutStock at 0, an item that has no stock in the chosen location is
            // not saved; the alert lists other locations instead.
            if (edtCmpLocation1?.isEnabled == true && transferWithOutStock == 0 && !existStockInLocation && item.name != "DESCONOCIDO") {
                showLocationStock()
                return
            }
        }

        forceLocationFocus = false

        if (edtTransferBoxes?.text.isNullOrEmpty()) edtTransferBoxes?.setText("0")
        if (edtTransferUnits?.text.isNullOrEmpty()) edtTransferUnits?.setText("0")

        // Total = boxes × item.units + units, with commas turned into dots before parsing. For
        // example, 2 boxes of 12 plus "3" units gives 27.
        var totalUnits = ((edtTransferBoxes?.text).toString().replace(',', '.').toFloat() * item.units)
        totalUnits += (edtTransferUnits?.text).toString().replace(',', '.').toFloat()

        // A zero total saves nothing, but the view is still reset below.
        if (totalUnits != 0f) {
            // An unknown item is stored under the code typed in the barcode field.
            val itemCode = if (item.name != "DESCONOCIDO") item.id.toString()
            else (edtTransferBarcodeEan?.text).toString()
            var orderId = 0
            // For a 13-character order barcode the order id is the digits at positions 4–8;
            // otherwise it stays 0.
            if (orderValue.length == 13) {
                orderId = getOrderIdFromEan(orderValue)
            }

            // Boxes are stored as entered and units as the computed total, together with the
            // accepted location, which may be null.
            val transfer = Transfer(
                warehouse.id,
                itemCode,
                (edtTransferBoxes?.text).toString().replace(',', '.').toFloat(),
                totalUnits,
                orderId,
                locationCatch
            )
            TisaTERApp.DBAux?.saveTransfer(transfer)
            val output =
                "Almacén: ${warehouse.id}\nCod Artículo: ${item.id}\nArtículo: ${item.name}\nMedidas: ${tvTransferMeasure?.text}\nBultos: ${edtTransferBoxes?.text}\nUnidades: ${edtTransferUnits?.text}"
            // The summary is stored for the current action, and F3 shows it again later.
            TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, output)
            Toasty.info(
                applicationContext,
                getString(R.string.msgDataCaptured),
                Toasty.LENGTH_SHORT,
                true
            ).show()
        }

        // resetView() keeps the destination and the location but disables the warehouse field for
        // the captures that follow.
        resetView()

        if (!locationRequestFocus) edtTransferBarcodeEan?.requestFocus()
        else edtCmpLocation1?.requestFocus()
    }

    /**
     * Lists the locations of the current warehouse that hold stock of the item. It then sets
     * forceLocationFocus so that the next focus on barcode or units returns to location component
     * 1.
     */
    private fun showLocationStock() {
        val locationList = TisaTERApp.DBHelper!!.getLocationStockByItem(warehouseInventory!!.id, item, 0)
        val message = if (locationList.isEmpty()) "No existen ubicaciones disponibles con Stock."
        else "Artículo sin Stock en $locationCatch.\nUbicaciones con Stock:\n${locationList.joinToString("\n")}"
        Utils.showAlert(this, message)
        forceLocationFocus = true
        edtCmpLocation1?.requestFocus()
    }

    /**
     * Clears the item, the quantities and the totals. resetAll also clears the location fields and
     * leaves the warehouse field's enabled state alone; without it the warehouse field is
     * disabled. locationCatch is not changed in either case.
     */
    private fun resetView(resetAll: Boolean = false) {
        if (!resetAll) edtTransferWarehouseName?.isEnabled = false

        item = Item(0, "DESCONOCIDO")

        edtTransferBarcodeEan?.text?.clear()
        edtTransferBoxes?.text?.clear()
        edtTransferUnits?.text?.clear()
        tvTransferUnitsBoxes?.text = ""
        tvTransferMeasure?.text = ""
        tvTransferBoxesTotal?.text = ""
        tvTransferUnitsTotal?.text = ""
        tvTransferProductName?.text = ""

        if (TisaTERApp.locationControl && resetAll) {
            tvTransferLocationName?.text = ""
            edtCmpLocation1?.text?.clear()
            edtCmpLocation2?.text?.clear()
            edtCmpLocation3?.text?.clear()
            edtCmpLocation4?.text?.clear()
            edtCmpLocation5?.text?.clear()
        }
    }

    private fun isValidOrder(text: String): Boolean {
        var isValidInput = true

        // Valid only when the read is exactly 13 characters and EAN.isValid accepts it; anything
        // else shows an error toast and returns false.
        if (text.length == 13 && EAN.isValid(text)) {
            isValidInput = true
        } else {
            Toasty.error(applicationContext, "Código de barra de pedido incorrecto", Toasty.LENGTH_LONG, true)
                .show()
            isValidInput = false
        }
        return isValidInput
    }

    private fun getWarehouseCodeFromEan(text: String): Int {
        // Characters 1 to 3 inclusive: for "8123456789012" this gives "123", which is 123.
        return text.substring(1..3).toInt()
    }

    private fun getOrderIdFromEan(text: String): Int {
        // Drops 4 characters from each end: for the 13 characters "8123456789012" this gives
        // "56789", which is 56789.
        return text.substring(4, text.length - 4).toInt()
    }

    /**
     * Each component sends focus back to the warehouse field while no destination is chosen. The
     * later components also send it to component 1 while component 1 is empty. Otherwise a pending
     * TAB flag is cleared so it does not act on a later field.
     */
    private fun cmpLocationFocusListener() {
        edtCmpLocation1?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (edtCmpLocation1?.text.toString().isEmpty()) edtCmpLocation1?.requestFocus()
                    else if (keyTabPressed) {
                        keyTabPressed = false
                    }
                }
            }
        }

        edtCmpLocation2?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (edtCmpLocation1?.text.toString().isEmpty()) edtCmpLocation1?.requestFocus()
                    else if (keyTabPressed) {
                        keyTabPressed = false
                    }
                }
            }
        }

        edtCmpLocation3?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (edtCmpLocation1?.text.toString().isEmpty()) edtCmpLocation1?.requestFocus()
                    else if (keyTabPressed) {
                        keyTabPressed = false
                    }
                }
            }
        }

        edtCmpLocation4?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (edtCmpLocation1?.text.toString().isEmpty()) edtCmpLocation1?.requestFocus()
                    else if (keyTabPressed) {
                        keyTabPressed = false
                    }
                }
            }
        }

        edtCmpLocation5?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (warehouse.name == "DESCONOCIDO") edtTransferWarehouseName?.requestFocus()
                else {
                    if (edtCmpLocation1?.text.toString().isEmpty()) edtCmpLocation1?.requestFocus()
                    else if (keyTabPressed) {
                        keyTabPressed = false
                    }
                }
            }
        }
    }

    private fun configLocationComponent(code: String) {
        clearLocation()
        // Splits on dots: "A.01.3" fills component 1 with "A", 2 with "01" and 3 with "3". A read
        // with more than five parts fills only component 1.
        val compList = code.trim().split(".")
        edtCmpLocation1?.setText(compList[0])
        when (compList.size) {
            2 -> {
                edtCmpLocation2?.setText(compList[1])
            }
            3 -> {
                edtCmpLocation2?.setText(compList[1])
                edtCmpLocation3?.setText(compList[2])
            }
            4 -> {
                edtCmpLocation2?.setText(compList[1])
                edtCmpLocation3?.setText(compList[2])
                edtCmpLocation4?.setText(compList[3])
            }
            5 -> {
                edtCmpLocation2?.setText(compList[1])
                edtCmpLocation3?.setText(compList[2])
                edtCmpLocation4?.setText(compList[3])
                edtCmpLocation5?.setText(compList[4])
            }
        }

        // Built from all five fields, so components that this read did not cover keep the empty
        // text left by clearLocation.
        val location = Location(
            edtCmpLocation1?.text.toString(),
            edtCmpLocation2?.text.toString(),
            edtCmpLocation3?.text.toString(),
            edtCmpLocation4?.text.toString(),
            edtCmpLocation5?.text.toString()
        )
        findLocation(location)
    }

    private fun edtLocationKeyPress() {
        // In each component, ENTER key-down validates the location only in the last configured
        // component. ENTER key-up moves on to the next component and selects its text, or goes to
        // the barcode field when the Location's string form is non-empty, or else back to
        // component 1. Every editor action is consumed.
        edtCmpLocation1?.setOnEditorActionListener { view, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            view.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp == 1) findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            view.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )

                        if (lastIndexLocateCmp > 1) {
                            edtCmpLocation2?.requestFocus()
                            edtCmpLocation2?.setSelection(0, edtCmpLocation2?.text!!.length)
                        } else if (location.toString().isNotEmpty()) {
                            edtTransferBarcodeEan?.requestFocus()
                        } else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            true
        }

        edtCmpLocation2?.setOnEditorActionListener { view, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp == 2) findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp > 2) {
                            edtCmpLocation3?.requestFocus()
                            edtCmpLocation3?.setSelection(0, edtCmpLocation3?.text!!.length)
                        } else if (location.toString().isNotEmpty()) edtTransferBarcodeEan?.requestFocus()
                        else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            true
        }

        edtCmpLocation3?.setOnEditorActionListener { view, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp == 3) findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp > 3) {
                            edtCmpLocation4?.requestFocus()
                            edtCmpLocation4?.setSelection(0, edtCmpLocation4?.text!!.length)
                        } else if (location.toString().isNotEmpty()) edtTransferBarcodeEan?.requestFocus()
                        else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            true
        }

        edtCmpLocation4?.setOnEditorActionListener { view, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp == 4) findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            view.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if (lastIndexLocateCmp > 4) {
                            edtCmpLocation5?.requestFocus()
                            edtCmpLocation5?.setSelection(0, edtCmpLocation5?.text!!.length)
                        } else if (location.toString().isNotEmpty()) edtTransferBarcodeEan?.requestFocus()
                        else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            true
        }

        edtCmpLocation5?.setOnEditorActionListener { view, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            view.text.toString()
                        )
                        // Component 5 validates on every ENTER key-down, whatever
                        // lastIndexLocateCmp is.
                        findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            view.text.toString()
                        )
                        if (location.toString().isNotEmpty()) edtTransferBarcodeEan?.requestFocus()
                        else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            true
        }
    }

    private fun findLocation(location: Location) {
        tvTransferProductName?.text = ""
        // dbHelper returns a location record, and id 0 means that this combination of components
        // does not exist in the current warehouse.
        val validLocation =
            TisaTERApp.DBHelper?.isValidLocationForWarehouse(warehouseInventory?.id!!, location)

        if (validLocation?.id!! == 0) {
            Utils.playSound(1)
            tvTransferLocationName?.text = "UBICACIÓN NO VÁLIDA"
            tvTransferLocationName?.setTextColor(getColor(R.color.md_red_x))
            edtCmpLocation1?.requestFocus()
        } else {
            Utils.playSound(0)
            tvTransferLocationName?.text = "UBICACIÓN VÁLIDA"
            tvTransferLocationName?.setTextColor(getColor(R.color.md_green_800))
            // Only an accepted location is stored; saveData and the focus listeners read it.
            locationCatch = location
            edtTransferBarcodeEan?.requestFocus()
        }
    }

    private fun clearLocation() {
        // Clears only the views and moves focus to component 1; callers that also need to drop the
        // held location set locationCatch to null themselves.
        if (TisaTERApp.locationControl) {
            tvTransferLocationName?.text = ""

            edtCmpLocation1?.text?.clear()
            edtCmpLocation2?.text?.clear()
            edtCmpLocation3?.text?.clear()
            edtCmpLocation4?.text?.clear()
            edtCmpLocation5?.text?.clear()
            edtCmpLocation1?.requestFocus()
        }
    }
}
