/*
 * Runs a handheld inventory count screen. A scanned or typed code is looked up as an item, the
 * operator enters boxes and units, and the count is written through TisaTERApp.DBAux, optionally
 * tied to a validated location. Input from the scanner listener or the barcode field's Enter
 * action goes into findItem, which fills the labels and moves focus to boxes or units; Enter on
 * units calls saveData, which stores the record and calls resetView to start the next cycle. When
 * TisaTERApp.locationControl is on, the location fields must first pass findLocation, which sets
 * locationCatch. Key handlers and focus listeners share item, locationCatch and keyTabPressed, so
 * focus order carries the screen's state.
 */
package es.quanerix.ter.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.Editable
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
import com.datalogic.decode.DecodeResult
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.models.device.Inventory
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.ECodeTypes
import es.quanerix.ter.core.utils.Utils
import java.util.Locale

/**
 * The view fields are filled in initViewElements. The two location layouts and the five location
 * fields are looked up only when TisaTERApp.locationControl is on and stay null otherwise, so
 * every `?.…!!` use of them sits behind a locationControl check.
 */
class InventoryActivity : AppCompatActivity() {
    private var edtInventoryBarcodeEan        : EditText?         =   null
    private var edtInventoryBoxes             : EditText?         =   null
    private var edtInventoryUnits             : EditText?         =   null
    private var tvInventoryMeasure            : TextView?         =   null
    private var tvInventoryUnitsBoxes         : TextView?         =   null
    private var tvInventoryProductName        : TextView?         =   null
    private var tvInventoryPvp                : TextView?         =   null
    private var tvInventoryBoxesTotal         : TextView?         =   null
    private var tvInventoryUnitsTotal         : TextView?         =   null
    /**
     * An item with id 0 named "DESCONOCIDO" means no item is loaded. Key handlers and
     * edtEanKeyPress compare item.name with that string to decide whether a lookup succeeded, and
     * resetView puts this placeholder back.
     */
    private var item                          : Item              =   Item(0, "DESCONOCIDO")
    /**
     * Set only from the boxes parameter in initParameters. resetView uses it to re-enable the
     * boxes field after findItem has disabled it for an item with no units.
     */
    private var allowBoxes                    : Boolean           =   false
    private var decoder                       : BarcodeManager?   =   null
    private var listener                      : ReadListener?     =   null
    /**
     * Prefilled into the units field by findItem, but only when the boxes field is disabled and
     * this value is above 0.
     */
    private var defaultUnits                  : Float             =   0F
    /**
     * Holds the parse of the last scan longer than 16 characters; only its productEan is read
     * afterwards.
     */
    private var ean128                        : EAN128?           =   null
    private var warehouse                     : Warehouse?        =   null
    /**
     * Highest index (1 to 5) of an enabled location field, or 0 when location fields are not
     * configured. The location Enter handlers use it to decide which field validates the location
     * and where focus moves next.
     */
    private var lastIndexLocateCmp            : Int               =   0
    private var edtCmpLocation1               : EditText?         =   null
    private var edtCmpLocation2               : EditText?         =   null
    private var edtCmpLocation3               : EditText?         =   null
    private var edtCmpLocation4               : EditText?         =   null
    private var edtCmpLocation5               : EditText?         =   null
    /**
     * The location accepted by findLocation, which saveData stores with each record. While
     * location control is on and the first location field is enabled, null blocks saving and sends
     * focus back to that field; resetView(true) clears it.
     */
    private var locationCatch                 : Location?         =   null
    /**
     * Set by Tab in onKeyDown and cleared by the focus listeners of the barcode and units fields,
     * which redirect focus one step when they see it set.
     */
    private var keyTabPressed                 : Boolean           =   false
    private var layoutInventoryLocationControl: LinearLayout?     =   null
    private var layoutInventoryViewLocation   : LinearLayout?     =   null

    /**
     * Order matters: views must exist before initParameters enables fields and requests focus, and
     * before initEditTextHandle attaches listeners to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)
        initViewElements()
        initParameters()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // The scanner listener is attached on every resume because onPause removes it and drops
        // the decoder.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        // Removes the listener and nulls decoder so the next onResume builds a fresh
        // BarcodeManager. Any exception from the removal is swallowed and decoder then keeps its
        // value.
        decoder?.let {
            try {
                decoder?.removeReadListener(listener)
                decoder = null
            } catch (e: Exception) { }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    /**
     * Tab flips the sign of the number in the focused boxes or units field, and the period key
     * appends a comma to units. The method always returns false, so the key also goes on to normal
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(event?.action == KeyEvent.ACTION_DOWN) when(event.keyCode) {
            KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this)
            KeyEvent.KEYCODE_TAB -> {
                // Set before focus moves, so the focus listeners in edtFocusListener can redirect
                // focus one step.
                keyTabPressed = true
                //reverse value
                if(edtInventoryBoxes?.hasFocus()!!) edtInventoryBoxes?.apply {
                    if(text.isNotEmpty()) {
                        // Boxes are whole numbers: "3" becomes "-3" and "-3" becomes "3".
                        // Non-numeric text makes toInt throw.
                        setText((-text.toString().toInt()).toString())
                        setSelection(text.length)
                        // The early return skips the units branch below, since only one field can
                        // hold focus.
                        return false
                    }
                }
                //reverse value
                if(edtInventoryUnits?.hasFocus()!!) edtInventoryUnits?.apply {
                    if(text.isNotEmpty()) {
                        // With decimals, "2,5" is read as 2.5, negated, and shown as "-2,5";
                        // without decimals, "4" becomes "-4". Commas are the display separator
                        // throughout this screen.
                        setText(
                            (if (item.allowDecimals) -text.toString().replace(",", ".").toFloat()
                            else -text.toString().toInt()).toString().replace(".", ",")
                        )
                        setSelection(text.length)
                    }
                }
            }
            KeyEvent.KEYCODE_PERIOD ->
                //make decimal separator
                if(edtInventoryUnits?.hasFocus()!!) edtInventoryUnits?.apply {
                    // Appends a comma at the end, whatever the cursor position. The units
                    // TextWatcher then sees it and removes it when the item allows no decimals or
                    // a comma is already present.
                    setText("$text,")
                    setSelection(text.length)
                }
        }
        return false
    }

    /**
     * Escape steps the operator back one stage, or leaves the screen when the current stage is
     * empty. Enter on the barcode field moves on to quantity entry.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if(event?.action == KeyEvent.ACTION_UP) when(event.keyCode) {
            KeyEvent.KEYCODE_ESCAPE ->
            {
                // With location control on and a location field focused, Escape leaves the screen
                // only if the first field is empty; otherwise resetView clears the item and the
                // location.
                if(
                    TisaTERApp.locationControl &&
                    (
                            edtCmpLocation1?.hasFocus()!! ||
                            edtCmpLocation2?.hasFocus()!! ||
                            edtCmpLocation3?.hasFocus()!! ||
                            edtCmpLocation4?.hasFocus()!! ||
                            edtCmpLocation5?.hasFocus()!!
                    )
                ) {
                    if(edtCmpLocation1?.text!!.isEmpty()) onExit(View(this))
                    else resetView()
                    return false
                }

                if(edtInventoryBarcodeEan?.hasFocus()!!) {
                    // With the first location field in use, Escape from the barcode field first
                    // returns to the location fields instead of exiting.
                    if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled!!) {
                        edtCmpLocation1?.requestFocus()
                        return false
                    }

                    // Location control is on but the first location field is disabled, so the
                    // barcode field acts as the first stage: empty means exit.
                    if(TisaTERApp.locationControl && !edtCmpLocation1?.isEnabled!!) {
                        if(edtInventoryBarcodeEan?.text!!.isEmpty()) {
                            onExit(View(this))
                            return false
                        }
                    }

                    if(!TisaTERApp.locationControl) {
                        if (edtInventoryBarcodeEan?.text!!.isEmpty()) {
                            onExit(View(this))
                            return false
                        }
                    }

                    // Reached only when the barcode field holds text, so Escape clears the current
                    // capture and stays on the screen.
                    resetView()
                }
                else if (edtInventoryBoxes?.hasFocus()!!) resetView()
                else if(edtInventoryUnits?.hasFocus()!!) {
                    // From units, Escape returns to boxes when that field is enabled, otherwise it
                    // abandons the capture.
                    if(edtInventoryBoxes?.isEnabled!!) edtInventoryBoxes?.requestFocus()
                    else resetView()
                }
            }
            KeyEvent.KEYCODE_ENTER ->
                if(edtInventoryBarcodeEan?.hasFocus()!!) {
                    // Acts only when a real, authorized item that belongs to the inventory order
                    // is loaded.
                    if(item.name != "DESCONOCIDO" && item.inventory && !item.leave)
                        // Items with no scale values (scaleType or scaleUnits not above 0) go to
                        // boxes when that field is enabled; scale items and items with boxes
                        // disabled go straight to units.
                        if((item.scaleType <= 0 || item.scaleUnits <= 0) && edtInventoryBoxes?.isEnabled!!)
                            edtInventoryBoxes?.requestFocus()
                        else
                            edtInventoryUnits?.requestFocus()
                }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close menu item and hardware Escape both leave through onExit.
        if(item.itemId == R.id.mnuClose) onExit(View(this))
        return super.onOptionsItemSelected(item)
    }

    /**
     * The View argument is ignored; internal callers pass a throwaway View.
     */
    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtInventoryBarcodeEan          =   findViewById(R.id.edtInventoryBarcodeEan)
        edtInventoryBoxes               =   findViewById(R.id.edtInventoryBoxes)
        edtInventoryUnits               =   findViewById(R.id.edtInventoryUnits)
        tvInventoryMeasure              =   findViewById(R.id.tvInventoryMeasure)
        tvInventoryUnitsBoxes           =   findViewById(R.id.tvInventoryUnitsBoxes)
        tvInventoryPvp                  =   findViewById(R.id.tvInventoryPvp)
        tvInventoryBoxesTotal           =   findViewById(R.id.tvInventoryBoxesTotal)
        tvInventoryUnitsTotal           =   findViewById(R.id.tvInventoryUnitsTotal)
        tvInventoryProductName          =   findViewById(R.id.tvInventoryProductName)
        // When location control is off these lookups are skipped, which is why the location fields
        // and layouts can be null elsewhere.
        if(TisaTERApp.locationControl) {
            layoutInventoryLocationControl =    findViewById(R.id.layoutInventoryLocationControl)
            layoutInventoryViewLocation    =    findViewById(R.id.layoutInventoryViewLocation)
            layoutInventoryLocationControl?.visibility  =   View.VISIBLE
            layoutInventoryViewLocation?.visibility     =   View.VISIBLE
            edtCmpLocation1             =   findViewById(R.id.edtCmpLocation1)
            edtCmpLocation2             =   findViewById(R.id.edtCmpLocation2)
            edtCmpLocation3             =   findViewById(R.id.edtCmpLocation3)
            edtCmpLocation4             =   findViewById(R.id.edtCmpLocation4)
            edtCmpLocation5             =   findViewById(R.id.edtCmpLocation5)
        }
    }

    /**
     * Reuses an existing decoder or creates one, then installs a new read listener. Enabling
     * exceptions makes failing scanner calls throw, which is what reaches the DecodeException
     * handler below.
     */
    private fun initScannerHandle() {
        decoder = if(decoder == null) BarcodeManager()
        else decoder
        ErrorManager.enableExceptions(true)
        try {
            listener = object : ReadListener {
                @SuppressLint("SetTextI18n")
                override fun onRead(result: DecodeResult) {
                    // The trimmed text is used; empty reads are ignored.
                    val code = result.text!!.trim()
                    if(code.isNotEmpty()) {
                        // A scan goes to the barcode field only when it has focus; otherwise it is
                        // treated as a location, and only when a location field is focused.
                        if(edtInventoryBarcodeEan?.hasFocus()!!) {
                            edtInventoryBarcodeEan?.setText(code)
                            // Codes longer than 16 characters are parsed as EAN128. The field
                            // shows productEan when it is non-empty, and findItem receives what
                            // the field shows.
                            if(code.length > 16) {
                                ean128 = EAN128(code)
                                ean128?.getData()
                                if(ean128?.productEan!!.isNotEmpty())
                                    edtInventoryBarcodeEan?.setText(ean128?.productEan)
                            }
                            edtInventoryBarcodeEan?.setSelection(edtInventoryBarcodeEan!!.text.length)
                            // The second argument is true for codes longer than 7 characters:
                            // "12345" is looked up with false and a 13-digit code with true.
                            findItem(edtInventoryBarcodeEan!!.text.toString(), edtInventoryBarcodeEan!!.text.length > 7)
                        }
                        else if(TisaTERApp.locationControl) {
                            if(
                                edtCmpLocation1?.hasFocus()!! ||
                                edtCmpLocation2?.hasFocus()!! ||
                                edtCmpLocation3?.hasFocus()!! ||
                                edtCmpLocation4?.hasFocus()!! ||
                                edtCmpLocation5?.hasFocus()!!
                            ) configLocationComponent(code)
                        }
                    }
                }
            }
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // If the scanner cannot be set up, a dialog reports it and the activity is finished.
            val builder = AlertDialog.Builder(this@InventoryActivity)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            this.finish()
        }
    }

    private fun findItem(code: String, isBarcode: Boolean) {
        // Green is set first so that every error branch below can replace it with its own colour.
        tvInventoryProductName?.setTextColor(getColor(R.color.md_green_800))
        // A database exception ends the activity. Any other exception, including the
        // NullPointerException from !! when dbHelper or the result is null, resets the view and
        // shows the not-allowed message.
        try { item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!! }
        catch (ex: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toasty.LENGTH_SHORT, true).show()
            finish()
            return
        }
        catch (ex: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toasty.LENGTH_SHORT, true).show()
            resetView()
            tvInventoryProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvInventoryProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }
        // There are three outcomes for a found item: not part of the inventory order, flagged
        // leave, or accepted. A not-found item goes to the else branch at the end.
        if(item.name != "DESCONOCIDO") {
            // The item stays loaded but inventory is false, so the Enter handlers will not move on
            // to quantities.
            if(!item.inventory) {
                Utils.playSound(1)
                tvInventoryProductName?.text = "EL ARTÍCULO NO PERTENECE A LA ORDEN DE INVENTARIO"
                tvInventoryProductName?.setTextColor(getColor(R.color.md_red_x))
                edtInventoryBarcodeEan?.text!!.clear()
            }
            else if(item.leave) {
                Utils.playSound(1)
                tvInventoryProductName?.text = "${item.name!!.uppercase(Locale.ROOT)} (NO AUTORIZADO)"
                tvInventoryProductName?.setTextColor(getColor(R.color.md_red_x))
                // Selecting the whole code lets the next typing or scan replace it.
                edtInventoryBarcodeEan?.apply { setSelection(0, text.length) }
            } else {
                Utils.playSound(0)
                // With location control active, this warns when an existing count for this item's
                // id was recorded at a location other than the current locationCatch. Only the
                // first such record is reported.
                if (TisaTERApp.locationControl && edtCmpLocation1?.isEnabled!!) {
                    val inventoriesBy = TisaTERApp.DBAux?.getInventoriesBy(ECodeTypes.INTERNAL, item.id.toString())!!
                    // warn when the item is already inventoried at another location
                    if (inventoriesBy.isNotEmpty())
                        inventoriesBy.firstOrNull { it.location != locationCatch }
                            ?.let { Utils.showAlert(this, "El artículo ya está en ${it.location}") }
                }
                var boxes: Float = 0F
                var units: Float = 0F
                // Sums boxes and units over all saved counts of this item to show running totals,
                // for example records of 2 and 1 boxes show 3.
                TisaTERApp.DBAux?.getInventories(item.id)!!.forEach { i ->
                    boxes += i.boxes
                    units += i.units
                }
                tvInventoryProductName?.text = item.name!!.uppercase(Locale.ROOT)
                tvInventoryUnitsBoxes?.text = item.units.toString()
                tvInventoryPvp?.text =
                    if (item.inPromotion) Utils.formatDecimalsToString(item.promotionalPrice, 2)
                    else Utils.formatDecimalsToString(item.normalPrice, 2)
                tvInventoryBoxesTotal?.text = Utils.formatDecimalsToString(boxes)
                tvInventoryUnitsTotal?.text = Utils.formatDecimalsToString(units)
                tvInventoryMeasure?.text = Utils.fillMeasure(item)
                // item.units is the multiplier saveData applies to boxes, so boxes are only
                // enabled when that multiplier is above 0 and the parameter allows boxes.
                edtInventoryBoxes?.isEnabled = allowBoxes && item.units > 0
                // For scale-type items the barcode field is overwritten with the item id, and that
                // is the code saveData stores.
                if (item.scaleType > 0) edtInventoryBarcodeEan?.setText(item.id.toString())
                // Items with both scale values prefill units from scaleUnits, with dots turned
                // into commas, so Enter can save right away.
                if (item.scaleType > 0 && item.scaleUnits > 0) {
                    edtInventoryUnits?.setText(Utils.formatDecimalsToString(item.scaleUnits).replace(".", ","))
                    edtInventoryUnits?.apply { setSelection(text.toString().length) }
                }
                else if(!edtInventoryBoxes?.isEnabled!!) if (defaultUnits > 0) {
                    edtInventoryUnits?.setText(defaultUnits.toString().replace(".", ","))
                    edtInventoryUnits?.apply { setSelection(text.toString().length) }
                }

                // Focus follows the same rule as Enter in onKeyUp: scale items go to units, then
                // boxes if enabled, otherwise units.
                if (item.scaleType > 0 && item.scaleUnits > 0) edtInventoryUnits?.requestFocus()
                else if (edtInventoryBoxes?.isEnabled!!) edtInventoryBoxes?.requestFocus()
                else edtInventoryUnits?.requestFocus()
            }
        } else {
            // For an unknown code, resetView(false) keeps the location and the name label. The
            // code is restored and units is prefilled with "1", so the unknown code can still be
            // saved, under the placeholder item's id 0.
            Utils.playSound(1)
            resetView(false)
            tvInventoryProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvInventoryProductName?.setTextColor(getColor(R.color.md_gray_500))
            edtInventoryBarcodeEan?.setText(code)
            edtInventoryUnits?.setText("1")
            edtInventoryUnits?.requestFocus()
            edtInventoryBarcodeEan?.apply { setSelection(0, text.length) }
        }
    }

    /**
     * Listeners are attached once in onCreate, after initViewElements has found the views.
     */
    private fun initEditTextHandle() {
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        edtLocationKeyPress()
        edtFocusListener()
    }

    /**
     * Reads the default-units and allow-boxes parameters; an empty value keeps the field defaults.
     * For the boxes parameter, "1" enables boxes and any other non-empty value disables them. A
     * missing parameter throws through !!.
     */
    private fun initParameters() {
        TisaTERApp.DBHelper?.getParameter("Cap_InvUnidadesDF")!!.value?.let {
            if(it.isNotEmpty()) defaultUnits = it.toFloat()
        }
        TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasInventario")!!.value?.let {
            if(it.isNotEmpty()) {
                allowBoxes = it == "1"
                edtInventoryBoxes?.isEnabled = allowBoxes
            }
        }

        // With location control on, location fields are enabled one by one when the warehouse's
        // matching location component is non-empty. lastIndexLocateCmp ends at the highest enabled
        // index: components 1 to 3 set give 3.
        warehouse = TisaTERApp.warehouse!!
        if(TisaTERApp.locationControl && warehouse!!.id != 0 && warehouse?.compLocation?.location1!!.isNotEmpty()) {
            layoutInventoryLocationControl?.visibility = View.VISIBLE
            edtCmpLocation1?.isEnabled = warehouse?.compLocation?.location1!!.isNotEmpty()
            edtCmpLocation2?.isEnabled = warehouse?.compLocation?.location2!!.isNotEmpty()
            edtCmpLocation3?.isEnabled = warehouse?.compLocation?.location3!!.isNotEmpty()
            edtCmpLocation4?.isEnabled = warehouse?.compLocation?.location4!!.isNotEmpty()
            edtCmpLocation5?.isEnabled = warehouse?.compLocation?.location5!!.isNotEmpty()
            if(edtCmpLocation1?.isEnabled!!) lastIndexLocateCmp = 1
            if(edtCmpLocation2?.isEnabled!!) lastIndexLocateCmp = 2
            if(edtCmpLocation3?.isEnabled!!) lastIndexLocateCmp = 3
            if(edtCmpLocation4?.isEnabled!!) lastIndexLocateCmp = 4
            if(edtCmpLocation5?.isEnabled!!) lastIndexLocateCmp = 5
        }
        else {
            layoutInventoryLocationControl?.visibility = View.GONE
            edtCmpLocation1?.isEnabled = false
        }
        // Sets the starting stage: the first location field when it is in use, otherwise the
        // barcode field.
        if(TisaTERApp.locationControl)
            if(edtCmpLocation1?.isEnabled!!) {
                clearLocation()
                edtCmpLocation1?.requestFocus()
            }
            else edtInventoryBarcodeEan?.requestFocus()
        else edtInventoryBarcodeEan?.requestFocus()
    }

    /**
     * Saves the current capture. The guards run in order: a location is required when the first
     * location field is enabled, then a code. Empty boxes and units are treated as "0".
     */
    private fun saveData() {
        if(TisaTERApp.locationControl) {
            if(edtCmpLocation1?.isEnabled!! && locationCatch == null) {
                edtCmpLocation1?.requestFocus()
                return
            }
        }
        if(edtInventoryBarcodeEan?.text!!.isEmpty()) {
            edtInventoryBarcodeEan?.requestFocus()
            return
        }

        if(edtInventoryBoxes?.text!!.isEmpty()) edtInventoryBoxes?.setText("0")
        if(edtInventoryUnits?.text!!.isEmpty()) edtInventoryUnits?.setText("0")

        // The units text uses a comma as decimal separator, so "2,5" is parsed as 2.5. Text that
        // is not a number throws here.
        val units = edtInventoryUnits?.text!!.toString().replace(',', '.').toFloat()
        // Zero units saves nothing. It clears units and returns to the first stage, but item and
        // the barcode text are kept.
        if(units == 0F) {
            edtInventoryUnits?.text!!.clear()
            if(TisaTERApp.locationControl) {
                if(edtCmpLocation1?.isEnabled!!) {
                    clearLocation()
                    edtCmpLocation1?.requestFocus()
                }
                else edtInventoryBarcodeEan?.requestFocus()
            }
            else edtInventoryBarcodeEan?.requestFocus()
        }
        else {
            // The stored quantity is boxes × units per box + loose units, for example 2 boxes × 12
            // + 3 = 27.
            val unitsTotal = edtInventoryBoxes?.text.toString().replace(',', '.').toFloat() * item.units +
                    edtInventoryUnits?.text.toString().replace(',', '.').toFloat()
            // A zero total, such as -1 box of 12 plus 12 units, is not stored, yet the view is
            // still reset below.
            if(unitsTotal != 0F) {
                val inventory = Inventory(
                    edtInventoryBarcodeEan?.text.toString(),
                    edtInventoryBoxes?.text!!.toString().replace(',', '.').toFloat(),
                    unitsTotal,
                    item.id.toInt()
                )
                // locationCatch is null when location control is off or no location was chosen.
                TisaTERApp.DBAux?.saveInventory(inventory, locationCatch)
                // The summary records the field text as typed (boxes and loose units), not the
                // computed total, and is stored under the current action.
                val captureItem =
                    "Cod Artículo: ${item.id}\n" +
                            "Artículo: ${item.name}\n" +
                            "PVP: ${tvInventoryPvp?.text}\n" +
                            "Bultos: ${edtInventoryBoxes?.text}\n" +
                            "Unidades: ${edtInventoryUnits?.text}"
                TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, captureItem)
                Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toasty.LENGTH_SHORT, true).show()
            }
            resetView()
        }
    }

    /**
     * Clears the current item and the quantity fields. clearAll=false keeps the name label,
     * locationCatch and the location fields, which findItem needs so its not-found message stays
     * visible. Focus goes to the barcode field, then to the first location field when a full reset
     * requires a new location.
     */
    private fun resetView(clearAll: Boolean = true) {
        item = Item(0, "DESCONOCIDO")
        edtInventoryBarcodeEan?.requestFocus()
        tvInventoryMeasure?.text = ""
        tvInventoryUnitsBoxes?.text = ""
        if(clearAll) {
            tvInventoryProductName?.text = ""
            locationCatch = null
            if(TisaTERApp.locationControl) {
                if(edtCmpLocation1?.isEnabled!!) {
                    clearLocation()
                    edtCmpLocation1?.requestFocus()
                }
            }
        }
        tvInventoryBoxesTotal?.text = ""
        tvInventoryUnitsTotal?.text = ""
        tvInventoryPvp?.text = ""
        // Restores the parameter-driven state, undoing findItem's per-item disabling of boxes.
        edtInventoryBoxes?.isEnabled = allowBoxes
        edtInventoryBoxes?.text!!.clear()
        edtInventoryUnits?.text!!.clear()
        edtInventoryBarcodeEan?.text!!.clear()
    }

    /**
     * Enter on the barcode field shows the soft keyboard and looks the text up. Typed codes use
     * the same over-7-characters rule as scans.
     */
    private fun edtEanKeyPress() {
        edtInventoryBarcodeEan?.setOnEditorActionListener { v, _, event ->
            if(event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                if(v.text.isNotEmpty()) {
                    findItem(v.text.toString().trim(), v.text.trim().length > 7)
                    // This runs after findItem's own focus choice, so for an accepted item focus
                    // always ends in units, even when findItem picked boxes.
                    if (item.name != "DESCONOCIDO" && item.inventory && !item.leave)
                        edtInventoryUnits?.requestFocus()
                }
                // Returning true consumes Enter down; every other editor event is left to the
                // default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun edtBoxKeyPress() {
        edtInventoryBoxes?.setOnEditorActionListener { v, _, event ->
            if(event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only fills an empty field with "0"; focus does not move here.
                if(v.text.isEmpty()) v.text = "0"
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun edtUnitsKeyPress() {
        // Enter on units fills an empty field with "0" and calls saveData.
        edtInventoryUnits?.setOnEditorActionListener { v, _, event ->
            if(event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) v.text = "0"
                saveData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Keeps the units text in comma-decimal form. Each setText or replace below runs this
        // watcher again, and the second pass finds nothing to change.
        edtInventoryUnits?.addTextChangedListener( object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With no decimals allowed, the last character is dropped on the assumption that
                // it is the separator just typed: "12," becomes "12".
                if(!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)) {
                    val field = s.toString().substring(0, s!!.length - 1)
                    (s as Editable).replace(0, s.length, field)
                }
                else if(edtInventoryUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                    edtInventoryUnits?.apply {
                        setText("0,")
                        setSelection(text.length)
                    }
                }
                else if (edtInventoryUnits?.length()!! > 1 && s?.get(s.length - 1) == '.') {
                    edtInventoryUnits?.apply {
                        setText(text.toString().replace('.', ','))
                        setSelection(text.length)
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // A second comma is removed, keeping the first: "1,2," becomes "1,2".
                if(s?.count{ i -> i == ','}!! > 1)
                    s.apply {
                        val idx = this.lastIndexOf(",")
                        edtInventoryUnits?.setText(this.removeRange(idx..idx))
                        edtInventoryUnits?.apply {
                            setSelection(text.length)
                        }
                    }
            }
        })
    }

    private fun edtFocusListener() {
        cmpLocationFocusListener()
        // When the barcode field gains focus right after Tab, focus moves on to units. With
        // location control on and no accepted location, focus is sent back to the first location
        // field.
        edtInventoryBarcodeEan?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtInventoryUnits?.requestFocus()
                }
                if(TisaTERApp.locationControl) {
                    if(locationCatch == null) edtCmpLocation1?.requestFocus()
                }
            }
        }

        // When units gains focus right after Tab, focus moves on to boxes.
        edtInventoryUnits?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtInventoryBoxes?.requestFocus()
                }
            }
        }
    }

    /**
     * Guarded by locationControl because the fields are null otherwise and `text!!` would throw.
     */
    private fun clearLocation() {
        if(TisaTERApp.locationControl) {
            edtCmpLocation1?.text!!.clear()
            edtCmpLocation2?.text!!.clear()
            edtCmpLocation3?.text!!.clear()
            edtCmpLocation4?.text!!.clear()
            edtCmpLocation5?.text!!.clear()
        }
    }

    /**
     * An id of 0 from the warehouse check means the location is rejected. In that case
     * locationCatch keeps its previous value.
     */
    private fun findLocation(location: Location) {
        tvInventoryProductName?.text = ""
        val validLocation = TisaTERApp.DBHelper?.isValidLocationForWarehouse(warehouse?.id!!, location)!!
        if(validLocation.id == 0) {
            Utils.playSound(1)
            tvInventoryProductName?.text = "UBICACIÓN NO VÁLIDA"
            tvInventoryProductName?.setTextColor(getColor(R.color.md_red_x))
        }
        else {
            Utils.playSound(0)
            locationCatch = location
            edtInventoryBarcodeEan?.requestFocus()
        }
    }

    /**
     * Any location field that gains focus while the first field is empty sends focus to the first
     * field, so components are entered in order.
     */
    private fun cmpLocationFocusListener() {
        if(TisaTERApp.locationControl) {
            edtCmpLocation1?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) if (edtCmpLocation1?.text.toString().isEmpty())
                    edtCmpLocation1?.requestFocus()
            }

            edtCmpLocation2?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) if (edtCmpLocation1?.text.toString().isEmpty())
                    edtCmpLocation1?.requestFocus()
            }

            edtCmpLocation3?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) if (edtCmpLocation1?.text.toString().isEmpty())
                    edtCmpLocation1?.requestFocus()
            }

            edtCmpLocation4?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) if (edtCmpLocation1?.text.toString().isEmpty())
                    edtCmpLocation1?.requestFocus()
            }

            edtCmpLocation5?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) if (edtCmpLocation1?.text.toString().isEmpty())
                    edtCmpLocation1?.requestFocus()
            }
        }
    }

    /**
     * Splits a scanned location on dots into the five fields: "A.03.2" fills fields 1 to 3 and
     * leaves 4 and 5 empty. Six or more parts match no branch, so only the first field is filled.
     * The result is then validated whatever fields are enabled.
     */
    private fun configLocationComponent(location: String) {
        clearLocation()
        val locationSplit = location.trim().split(".")
        edtCmpLocation1?.setText(locationSplit[0])
        when(locationSplit.size) {
            2 -> {
                edtCmpLocation2?.setText(locationSplit[1])
            }
            3 -> {
                edtCmpLocation2?.setText(locationSplit[1])
                edtCmpLocation3?.setText(locationSplit[2])
            }
            4 -> {
                edtCmpLocation2?.setText(locationSplit[1])
                edtCmpLocation3?.setText(locationSplit[2])
                edtCmpLocation4?.setText(locationSplit[3])
            }
            5 -> {
                edtCmpLocation2?.setText(locationSplit[1])
                edtCmpLocation3?.setText(locationSplit[2])
                edtCmpLocation4?.setText(locationSplit[3])
                edtCmpLocation5?.setText(locationSplit[4])
            }
        }
        val loc = Location(
            edtCmpLocation1?.text.toString(),
            edtCmpLocation2?.text.toString(),
            edtCmpLocation3?.text.toString(),
            edtCmpLocation4?.text.toString(),
            edtCmpLocation5?.text.toString(),
        )
        // Scanned locations are validated at once; typed ones wait for Enter on the last enabled
        // field.
        findLocation(loc)
    }

    /**
     * For each location field k, Enter down validates only when k is the last enabled field
     * (lastIndexLocateCmp == k). Enter up moves to field k+1 if more fields are enabled, else to
     * the barcode field when the location text is non-empty, else back to field 1. If validation
     * failed, the barcode field's focus listener returns focus to field 1 because locationCatch is
     * still null.
     */
    private fun edtLocationKeyPress() {
        edtCmpLocation1?.setOnEditorActionListener{ v, _, event ->
            when(event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when(event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            v.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if(lastIndexLocateCmp == 1)
                            findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            v.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        when {
                            lastIndexLocateCmp > 1 -> {
                                edtCmpLocation2?.requestFocus()
                                edtCmpLocation2?.apply { setSelection(0, text.length) }
                            }
                            location.toString().isNotEmpty() -> edtInventoryBarcodeEan?.requestFocus()
                            else -> edtCmpLocation1?.requestFocus()
                        }
                    }
                }
            }
            // Every editor action on the location fields is consumed, not only Enter.
            return@setOnEditorActionListener true
        }

        // Same scheme as field 1, with field 2 as the candidate last field.
        edtCmpLocation2?.setOnEditorActionListener{ v, _, event ->
            when(event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when(event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if(lastIndexLocateCmp == 2)
                            findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        when {
                            lastIndexLocateCmp > 2 -> {
                                edtCmpLocation3?.requestFocus()
                                edtCmpLocation3?.apply { setSelection(0, text.length) }
                            }
                            location.toString().isNotEmpty() -> edtInventoryBarcodeEan?.requestFocus()
                            else -> edtCmpLocation1?.requestFocus()
                        }
                    }
                }
            }
            return@setOnEditorActionListener true
        }

        // Same scheme with field 3.
        edtCmpLocation3?.setOnEditorActionListener{ v, _, event ->
            when(event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when(event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if(lastIndexLocateCmp == 3)
                            findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        when {
                            lastIndexLocateCmp > 3 -> {
                                edtCmpLocation4?.requestFocus()
                                edtCmpLocation4?.apply { setSelection(0, text.length) }
                            }
                            location.toString().isNotEmpty() -> edtInventoryBarcodeEan?.requestFocus()
                            else -> edtCmpLocation1?.requestFocus()
                        }
                    }
                }
            }
            return@setOnEditorActionListener true
        }

        // Same scheme with field 4.
        edtCmpLocation4?.setOnEditorActionListener{ v, _, event ->
            when(event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when(event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        if(lastIndexLocateCmp == 4)
                            findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            v.text.toString(),
                            edtCmpLocation5?.text.toString()
                        )
                        when {
                            lastIndexLocateCmp > 4 -> {
                                edtCmpLocation5?.requestFocus()
                                edtCmpLocation5?.apply { setSelection(0, text.length) }
                            }
                            location.toString().isNotEmpty() -> edtInventoryBarcodeEan?.requestFocus()
                            else -> edtCmpLocation1?.requestFocus()
                        }
                    }
                }
            }
            return@setOnEditorActionListener true
        }

        // Field 5 is always the last possible field, so Enter down validates with no index check
        // and Enter up never moves to another location field.
        edtCmpLocation5?.setOnEditorActionListener{ v, _, event ->
            when(event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> when(event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            v.text.toString()
                        )
                        findLocation(location)
                    }
                    KeyEvent.ACTION_UP -> {
                        val location = Location(
                            edtCmpLocation1?.text.toString(),
                            edtCmpLocation2?.text.toString(),
                            edtCmpLocation3?.text.toString(),
                            edtCmpLocation4?.text.toString(),
                            v.text.toString()
                        )
                        if(location.toString().isNotEmpty()) edtInventoryBarcodeEan?.requestFocus()
                        else edtCmpLocation1?.requestFocus()
                    }
                }
            }
            return@setOnEditorActionListener true
        }
    }

    fun onViewLocations(view: View) {
    }
}
