/*
 * Runs a barcode-driven capture screen that records boxes and units per customer, optional order
 * and product, and saves each line through TisaTERApp.DBAux. The flow is strictly ordered: a
 * customer code, then an optional order barcode, then a product code, then boxes and units, with
 * Enter in the units field calling saveData. The mutable item and customer fields are shared by
 * the scanner listener, the key handlers and the focus listeners, and the name "DESCONOCIDO" marks
 * either one as not yet resolved. Focus listeners send the user back to the customer field until a
 * customer is known, and the keyTabPressed flag carries a Tab press from onKeyDown into the next
 * focus change.
 */
package es.quanerix.ter.ui.activities.invoice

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
import es.quanerix.ter.core.models.db.Customer
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.device.DvInvoice
import es.quanerix.ter.core.utils.EAN
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

class InvoiceActivity : AppCompatActivity() {
    /**
     * Created in initScannerHandle on every resume and detached in onPause, so at most one
     * listener is registered with the live decoder.
     */
    private var listener: ReadListener? = null
    /**
     * Set to null in onPause after the listener is removed, so the next onResume builds a fresh
     * BarcodeManager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Raised by Tab in onKeyDown and cleared by whichever focus listener reacts to it first, so
     * one Tab press causes at most one focus jump.
     */
    private var keyTabPressed: Boolean = false
    /**
     * Holds the parse of the last scan longer than 16 characters. It is only read inside the
     * scanner listener.
     */
    private var ean128: EAN128? = null

    /**
     * Sentinel meaning no product is resolved. Many checks compare item.name with "DESCONOCIDO",
     * so resets must keep that exact name.
     */
    private var item: Item = Item(0,"DESCONOCIDO")
    /**
     * Sentinel meaning no customer is chosen. The focus listeners keep focus on the customer field
     * while the name is still "DESCONOCIDO".
     */
    private var customer: Customer = Customer(0,"DESCONOCIDO")

    private var edtInvoiceCustomer: EditText? = null
    private var edtInvoiceOrderBarcodeEan: EditText? = null
    private var edtInvoiceBarcodeEan: EditText? = null
    private var edtInvoiceBoxes: EditText? = null
    private var edtInvoiceUnits: EditText? = null
    private var tvInvoiceCustomerName: TextView? = null
    private var tvInvoiceMeasure: TextView? = null
    private var tvInvoiceUnitsBoxes: TextView? = null
    private var tvInvoiceBoxesTotal: TextView? = null
    private var tvInvoiceUnitsTotal: TextView? = null
    private var tvInvoiceProductName: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)

        // Views must be bound before the listeners are attached, because every handler reads these
        // nullable fields.
        initViewElements()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // The scanner is connected here rather than in onCreate because onPause detaches it, and
        // each return to the screen has to reconnect it.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        val barcodeManager: BarcodeManager? = decoder
        if (barcodeManager != null) {
            try {
                // Detaching the listener stops scans from reaching this screen while it is in the
                // background. Any exception is swallowed, and then decoder stays non-null.
                barcodeManager.removeReadListener(listener)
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
        // Only key-down events take part. A null event or any other action goes straight to the
        // default handling.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) return super.onKeyDown(keyCode, event)

        when(event.keyCode){
            KeyEvent.KEYCODE_TAB -> {
                keyTabPressed = true
                // Tab in a non-empty boxes field flips its sign, for example "5" becomes "-5", and
                // moves the cursor to the end. The method returns early so the units branch cannot
                // also run.
                if (edtInvoiceBoxes?.hasFocus() == true && edtInvoiceBoxes?.text != null && edtInvoiceBoxes?.text!!.isNotEmpty()) {
                    val value = (edtInvoiceBoxes?.text.toString().toInt() * -1)
                    edtInvoiceBoxes?.setText(value.toString())
                    edtInvoiceBoxes?.setSelection(edtInvoiceBoxes?.text?.length ?: 0)
                    return super.onKeyDown(keyCode, event)
                }
                if (edtInvoiceUnits?.hasFocus() == true && edtInvoiceUnits?.text != null && edtInvoiceUnits?.text!!.isNotEmpty()) {
                    var value:Number
                    // Decimal items are parsed as Float after turning the comma into a dot. For
                    // example "2,5" becomes 2.5, then -2.5, and is shown as "-2,5". Other items go
                    // through toInt.
                    if (item.allowDecimals) { value = (edtInvoiceUnits?.text.toString().replace(',', '.').toFloat() * -1) }
                    else { value = (edtInvoiceUnits?.text.toString().toInt() * -1) }
                    edtInvoiceUnits?.setText(value.toString().replace('.', ','))
                    edtInvoiceUnits?.setSelection(edtInvoiceUnits?.text?.length ?: 0)
                }
            }
            KeyEvent.KEYCODE_PERIOD->{
                if (edtInvoiceUnits?.hasFocus() == true) {
                    // The period key appends a comma to the units text, so decimals are always
                    // shown with a comma.
                    edtInvoiceUnits?.setText("${edtInvoiceUnits?.text},")
                    edtInvoiceUnits?.setSelection(edtInvoiceUnits?.text?.length ?: 0)
                }
            }
            KeyEvent.KEYCODE_F3->{
                Utils.showLastCapture(this)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Every branch returns false, so key-up events are never marked as consumed by this
        // activity.
        if (event == null || event.action != KeyEvent.ACTION_UP) return false

        when(event.keyCode){
            KeyEvent.KEYCODE_ENTER -> {
                // Enter on the product field moves on only once a product has been resolved. It
                // goes to boxes when that field is enabled, which findItem allows only when
                // item.units > 0, and to units otherwise. The scanner listener calls this method
                // directly with a synthetic Enter to advance after a scan.
                if (edtInvoiceBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO") {
                    if (edtInvoiceBoxes?.isEnabled == true) { edtInvoiceBoxes?.requestFocus() }
                    else { edtInvoiceUnits?.requestFocus() }
                    return false
                }
            }
            KeyEvent.KEYCODE_ESCAPE -> {
                // Escape on the customer field exits the screen when the field is empty. When it
                // is not empty, it clears the whole capture and sets customer back to the
                // sentinel.
                if (edtInvoiceCustomer?.hasFocus() == true) {
                    if (edtInvoiceCustomer?.text?.length == 0){
                        onExit(View(this))
                    } else {
                        resetView()
                        tvInvoiceCustomerName?.text = ""
                        edtInvoiceCustomer?.text?.clear()
                        edtInvoiceOrderBarcodeEan?.text?.clear()
                        customer = Customer(0,"DESCONOCIDO")
                        edtInvoiceCustomer?.requestFocus()
                    }
                    return false
                }

                // Escape on the order or product field unlocks the customer and order fields that
                // saveData locked, then clears the current line and the order.
                if (edtInvoiceOrderBarcodeEan?.hasFocus() == true || edtInvoiceBarcodeEan?.hasFocus() == true) {
                    edtInvoiceCustomer?.isEnabled = true
                    edtInvoiceOrderBarcodeEan?.isEnabled = true
                    resetView()
                    edtInvoiceOrderBarcodeEan?.text?.clear()
                    edtInvoiceCustomer?.requestFocus()
                    return false
                }

                // Escape on boxes or units discards only the current line and keeps the customer
                // and order.
                if (edtInvoiceBoxes?.hasFocus() == true || edtInvoiceUnits?.hasFocus() == true) {
                    resetView()
                    return false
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
        if (item.itemId == R.id.mnuClose) { onExit(View(this)) }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the back navigation, so both the menu close item and Escape on an empty customer field
     * leave the screen the same way.
     */
    fun onExit(view: View) { onBackPressed() }

    private fun initViewElements(){
        edtInvoiceCustomer = findViewById(R.id.edtInvoiceCustomer)
        edtInvoiceOrderBarcodeEan = findViewById(R.id.edtInvoiceOrderBarcodeEan)
        edtInvoiceBarcodeEan = findViewById(R.id.edtInvoiceBarcodeEan)
        edtInvoiceBoxes = findViewById(R.id.edtInvoiceBoxes)
        edtInvoiceUnits = findViewById(R.id.edtInvoiceUnits)
        tvInvoiceCustomerName = findViewById(R.id.tvInvoiceCustomerName)
        tvInvoiceMeasure = findViewById(R.id.tvInvoiceMeasure)
        tvInvoiceUnitsBoxes = findViewById(R.id.tvInvoiceUnitsBoxes)
        tvInvoiceBoxesTotal = findViewById(R.id.tvInvoiceBoxesTotal)
        tvInvoiceUnitsTotal = findViewById(R.id.tvInvoiceUnitsTotal)
        tvInvoiceProductName = findViewById(R.id.tvInvoiceProductName)

        // Capture always starts at the customer field. The focus listeners also push focus back
        // here while the customer is unknown.
        edtInvoiceCustomer?.requestFocus()
    }

    private fun initScannerHandle () {
        if (decoder == null) decoder = BarcodeManager()

        // Turns on exceptions for the device library, so a failure to register the listener comes
        // up as the DecodeException handled below.
        ErrorManager.enableExceptions(true)
        try {
            listener = ReadListener { result ->
                val barcode = result.text.trim()

                // Scans that are empty after trimming are ignored.
                if (barcode.isEmpty()) return@ReadListener

                // A scan counts as a product code only when the product field has focus, and as an
                // order code only when the order field has focus. In any other field it is
                // dropped.
                if (edtInvoiceBarcodeEan?.hasFocus() == true) {
                    edtInvoiceBarcodeEan?.setText(barcode)

                    // Scans longer than 16 characters are parsed with EAN128. The field then shows
                    // the productEan taken from the scan if there is one, and findItem receives
                    // what the field shows.
                    if (barcode.length > 16) {
                        ean128 = EAN128(barcode)
                        ean128?.getData()
                        if (ean128?.productEan != null && ean128?.productEan!!.isNotEmpty()) {
                            edtInvoiceBarcodeEan?.setText(ean128?.productEan)
                        }
                    }

                    edtInvoiceBarcodeEan?.setSelection(edtInvoiceBarcodeEan?.text?.length ?: 0)
                    // Codes longer than 7 characters are looked up with isBarcode true. Shorter
                    // ones are looked up with false.
                    findItem(edtInvoiceBarcodeEan!!.text.toString(), edtInvoiceBarcodeEan!!.text.length > 7)
                    onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                } else if (edtInvoiceOrderBarcodeEan?.hasFocus() == true) {
                    orderCodeValidating(barcode)
                }
            }

            decoder!!.addReadListener(listener!!)
        } catch (de: DecodeException) {
            // If the scanner cannot be initialised, the screen shows a non-cancelable alert and
            // then calls finish, because capture depends on scanning.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                    .setCancelable(false)
                    .setPositiveButton("ACEPTAR") { di, _ -> di.dismiss() }

            val alert = builder.create()
            alert.show()
            finish()
        }
    }

    private fun findItem(code: String, isBarcode: Boolean) {
        // The product label is reset to green at the start of every lookup, because the earlier
        // result may have left it grey or in the primary-dark colour.
        tvInvoiceProductName?.setTextColor(getColor(R.color.md_green_800))
        try { item = TisaTERApp.DBHelper!!.getItem(code, isBarcode) }
        catch (e: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError),Toast.LENGTH_SHORT,true).show()
            finish()
            return
        } catch (e: Exception){
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError),Toast.LENGTH_SHORT,true).show()
            resetView()
            tvInvoiceProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvInvoiceProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            // Items flagged leave are rejected. The name gets a "(NO AUTORIZADO)" suffix and the
            // product text is selected so the next scan or typed code replaces it. The item goes
            // back to the sentinel, so Enter does not move on to boxes or units with it. The early
            // return skips the totals and scale handling.
            if (item.leave) {
                Utils.playSound(1)
                tvInvoiceProductName?.text = item.name!!.uppercase()+" (NO AUTORIZADO)"
                tvInvoiceProductName?.setTextColor(getColor(R.color.colorPrimaryDark))
                edtInvoiceBarcodeEan?.setSelection(0,edtInvoiceBarcodeEan?.text.toString().length)
                item = Item(0,"DESCONOCIDO")
                return
            }

            Utils.playSound(0)
            tvInvoiceProductName?.text = item.name!!.uppercase()

            // Boxes can be entered only when item.units, the per-box multiplier used in saveData,
            // is positive.
            edtInvoiceBoxes?.isEnabled = item.units > 0
            tvInvoiceMeasure?.text = Utils.fillMeasure(item)
        } else {
            // An unknown code plays sound 1, the same sound as a rejected item. The code can still
            // be captured with units only, because boxes are disabled and focus goes to units.
            Utils.playSound(1)

            tvInvoiceProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvInvoiceProductName?.setTextColor(getColor(R.color.md_gray_500))
            edtInvoiceBoxes?.isEnabled = false
            edtInvoiceUnits?.requestFocus()
        }

        // Earlier captures are keyed by the item id when the item is known and by the raw code
        // when it is not, which matches the product value that saveData stores.
        val productCode: String = if (item.name != "DESCONOCIDO") { item.id.toString() } else { code }

        // Get & Show total invoiced
        var totalBoxes = 0f
        var totalUnits = 0f
        // Sums every saved line for this customer and product. For example, lines with boxes 2 and
        // 1 and units 24 and 12 give totals of 3 and 36.
        TisaTERApp.DBAux!!.getInvoices(customer.id, productCode).forEach {
            totalBoxes += it.boxes
            totalUnits += it.units
        }
        tvInvoiceBoxesTotal?.text = Utils.formatDecimalsToString(totalBoxes)
        tvInvoiceUnitsTotal?.text = Utils.formatDecimalsToString(totalUnits)
        tvInvoiceUnitsBoxes?.text = item.units.toString()

        // For scale items the product field is replaced with the item id. When the item has
        // positive scaleUnits, units is also pre-filled using a comma as the decimal mark.
        if (item.scaleType > 0) { edtInvoiceBarcodeEan?.setText(item.id.toString()) }
        if (item.scaleType > 0 && item.scaleUnits > 0) {
            edtInvoiceUnits?.setText(Utils.formatDecimalsToString(item.scaleUnits).replace(".", ","))
        }
    }

    private fun initEditTextHandle(){
        // Editor-action handlers and focus listeners are attached once in onCreate. The units
        // field also gets the TextWatcher that normalises decimals.
        edtCustomerKeyPress()
        edtOrderKeyPress()
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        edtFocusListener()
    }

    private fun saveData(){
        // Nothing is saved without a product code. Focus goes back to the product field instead.
        if (edtInvoiceBarcodeEan?.text?.length == 0) {
            edtInvoiceBarcodeEan?.requestFocus()
            return
        }

        if (edtInvoiceOrderBarcodeEan?.text != null && edtInvoiceOrderBarcodeEan?.text!!.isNotEmpty() && edtInvoiceOrderBarcodeEan?.text.toString() != "--") {
            // A non-empty order that is not "--" and has exactly 13 characters must pass
            // EAN.isValid. If it fails, the order is cleared and the line is not saved.
            if (edtInvoiceOrderBarcodeEan?.text.toString().length == 13 && !EAN.isValid(edtInvoiceOrderBarcodeEan?.text.toString())) {
                Utils.playSound(1)
                val dialog = CustomAlertDialog(this)
                dialog.set("¡ATENCIÓN!", "Código de barras de Pedido incorrecto.", null, null, "OK"){
                    edtInvoiceOrderBarcodeEan?.text?.clear()
                    edtInvoiceOrderBarcodeEan?.requestFocus()
                    dialog.dismiss()
                }
                dialog.show()
                return
            }
        }

        // Empty quantities are saved as "0", and an empty order as "--". Because these values go
        // into the fields themselves, the float parsing below always has text to read.
        if(edtInvoiceBoxes?.text?.length == 0){ edtInvoiceBoxes?.setText("0") }
        if(edtInvoiceUnits?.text?.length == 0){ edtInvoiceUnits?.setText("0") }
        if (edtInvoiceOrderBarcodeEan?.text?.length == 0) { edtInvoiceOrderBarcodeEan?.setText("--") }

        val order = if (edtInvoiceOrderBarcodeEan?.text.toString() != "--") {
            // The stored order is the barcode with its leading zeros removed and its last
            // character dropped. For example "0001234567895" becomes "1234567895" and then
            // "123456789".
            edtInvoiceOrderBarcodeEan?.text.toString().replace(Regex("^0+"), "").dropLast(1)
        } else { edtInvoiceOrderBarcodeEan?.text.toString() }

        // An order that is still longer than 10 characters after that trimming, or that is no
        // integer, is rejected. The current line is cleared as well.
        if (order != "--" && (order.length > 10 || order.toIntOrNull() == null)) {
            val dialog = CustomAlertDialog(this)
            dialog.set("¡ATENCIÓN!", "Código de barras de Pedido incorrecto.", null, null, "OK"){
                edtInvoiceOrderBarcodeEan?.requestFocus()
                dialog.dismiss()
            }
            dialog.show()
            edtInvoiceOrderBarcodeEan?.text?.clear()
            resetView()
            edtInvoiceOrderBarcodeEan?.requestFocus()
            return
        }

        // Total units are boxes times units per box plus loose units. For example 2 boxes with
        // item.units 12 plus "3,5" units gives 27.5.
        var units = edtInvoiceBoxes?.text.toString().replace(',', '.').toFloat() * item.units
        units += edtInvoiceUnits?.text.toString().replace(',', '.').toFloat()

        val itemData = DvInvoice(
                customer.id,
                if(item.name != "DESCONOCIDO") item.id.toString() else edtInvoiceBarcodeEan?.text.toString(),
                edtInvoiceBoxes?.text.toString().replace(',', '.').toFloat(),
                units,
                if (order.toIntOrNull() == null) 0 else order.toInt()
        )

        TisaTERApp.DBAux?.saveInvoice(itemData)
        val data = StringBuilder().apply {
            append("Cliente: ").append(customer.id).append('-').append(customer.name)
            append("\nPedido: --")
            append("\nCod Artículo: ").append(item.id)
            append("\nArtículo: ").append(item.name)
            append("\nBultos: ").append(edtInvoiceBoxes?.text)
            append("\nUnidades: ").append(edtInvoiceUnits?.text)
        }.toString()
        // Records a readable summary of the line under the current action's name. The summary
        // always writes "Pedido: --" whatever order was entered.
        TisaTERApp.setCaptureData(TisaTERApp.currentAction!!.action, data)

        Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
        // After the first saved line the customer and order fields are locked, so later lines
        // belong to the same customer and order until Escape unlocks them.
        edtInvoiceCustomer?.isEnabled = false
        edtInvoiceOrderBarcodeEan?.isEnabled = false
        resetView()
    }

    private fun resetView() {
        // Clears only the current line. The customer, the order field and the locks set by
        // saveData are left as they are.
        item = Item(0,"DESCONOCIDO")
        tvInvoiceMeasure?.text = ""
        tvInvoiceUnitsBoxes?.text = ""
        tvInvoiceProductName?.text = ""
        tvInvoiceBoxesTotal?.text = ""
        tvInvoiceUnitsTotal?.text = ""
        edtInvoiceBoxes?.text?.clear()
        edtInvoiceUnits?.text?.clear()
        edtInvoiceBarcodeEan?.text?.clear()
        // Focus returns to the product field, where its focus listener sends it on to the customer
        // field if no customer is set.
        edtInvoiceBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress(){
        edtInvoiceBarcodeEan?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Asks for the soft keyboard after Enter. Only the Enter key-down is consumed, and
                // other actions pass through.
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                if (v.text.isNotEmpty()) {
                    // Uses the same length rule as the scanner path: more than 7 trimmed
                    // characters means a barcode lookup.
                    val isBarcode = (v.text.toString().trim().length > 7)
                    findItem(v.text.toString().trim(), isBarcode)
                }

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun edtOrderKeyPress(){
        edtInvoiceOrderBarcodeEan?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter on an empty order field skips the order and goes to the product field.
                // Typed orders go through the same check as scanned ones.
                if (v.text.isEmpty()) {
                    edtInvoiceBarcodeEan?.requestFocus()
                } else {
                    orderCodeValidating(v.text.toString())
                }

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun edtBoxKeyPress() {
        edtInvoiceBoxes?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) {
                    // Enter on an empty boxes field fills it with "0" and consumes the key. It
                    // does not move focus.
                    v.text = "0"
                }

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun edtUnitsKeyPress() {
        edtInvoiceUnits?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isEmpty()) {
                    v.text = "0"
                }
                // Enter on the units field is the only place that saves a line.
                saveData()

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        edtInvoiceUnits?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-decimal items reject any separator by dropping the last character. This
                // assumes the separator was just typed at the end of the text.
                if (!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)){
                    val text = s!!.substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, text)
                } else {
                    // A separator typed as the first character becomes "0,", and a dot typed later
                    // becomes a comma. Both changes call setText, which runs this watcher again on
                    // text that now uses commas.
                    if (edtInvoiceUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                        edtInvoiceUnits?.setText("0,")
                        edtInvoiceUnits?.setSelection(edtInvoiceUnits?.text?.length ?: 0)
                    } else if (edtInvoiceUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
                        edtInvoiceUnits?.setText(edtInvoiceUnits?.text.toString().replace('.', ','))
                        edtInvoiceUnits?.setSelection(edtInvoiceUnits?.text?.length ?: 0)
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // Stops a second comma from being kept. For example "1,2," becomes "1,2" by
                // removing the last comma.
                val commaCount = s?.count { ",".contains(it) }
                if (commaCount != null && commaCount > 1) {
                    val lastComa = s!!.lastIndexOf(",")
                    edtInvoiceUnits?.setText(s.removeRange(lastComa..lastComa))
                    edtInvoiceUnits?.setSelection(edtInvoiceUnits?.text?.length ?: 0)
                }
            }
        })
    }

    private fun edtCustomerKeyPress(){
        edtInvoiceCustomer?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text.isNotEmpty()){
                    // Looks up the customer by the typed number, or 0 for a text that is no number.
                    // An unknown number shows a grey message and leaves focus here, so the focus
                    // listeners keep sending the user back to this field.
                    customer = TisaTERApp.DBHelper!!.getCustomer(v.text.toString().toIntOrNull() ?: 0)

                    if (customer.name != "DESCONOCIDO") {
                        // A known customer whose name is empty is shown as "SIN NOMBRE".
                        tvInvoiceCustomerName?.text = if (customer.name == "") "SIN NOMBRE" else customer.name
                        tvInvoiceCustomerName?.setTextColor(getColor(R.color.md_green_800))
                        edtInvoiceBarcodeEan?.requestFocus()
                    } else {
                        tvInvoiceCustomerName?.text = "EL CLIENTE NO EXISTE"
                        tvInvoiceCustomerName?.setTextColor(getColor(R.color.md_gray_500))
                    }
                }

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun edtFocusListener() {
        edtInvoiceCustomer?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && keyTabPressed) {
                keyTabPressed = false
                if (edtInvoiceUnits?.isEnabled == true) { edtInvoiceUnits?.requestFocus() }
                else { if (edtInvoiceBoxes?.isEnabled == true) edtInvoiceBoxes?.requestFocus() }
            }
        }

        edtInvoiceOrderBarcodeEan?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && keyTabPressed) {
                keyTabPressed = false
                if (edtInvoiceUnits?.isEnabled == true) { edtInvoiceUnits?.requestFocus() }
                else { if (edtInvoiceBoxes?.isEnabled == true) edtInvoiceBoxes?.requestFocus() }
            }
        }

        edtInvoiceBarcodeEan?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // While no customer is resolved, the product field gives focus straight back to
                // the customer field.
                if (customer.name == "DESCONOCIDO") {
                    edtInvoiceCustomer?.requestFocus()
                } else {
                    if (keyTabPressed) {
                        keyTabPressed = false
                        if (edtInvoiceUnits?.isEnabled == true) { edtInvoiceUnits?.requestFocus() }
                        else { if (edtInvoiceBoxes?.isEnabled == true) edtInvoiceBoxes?.requestFocus() }
                    }
                }
            }
        }

        edtInvoiceBoxes?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (customer.name == "DESCONOCIDO") {
                    edtInvoiceCustomer?.requestFocus()
                }
            }
        }

        edtInvoiceUnits?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (customer.name == "DESCONOCIDO") {
                    edtInvoiceCustomer?.requestFocus()
                } else {
                    // If a Tab press brings focus to units, focus moves to boxes. Because
                    // keyTabPressed was cleared, a later focus change in boxes does not jump
                    // again.
                    if (keyTabPressed) {
                        keyTabPressed = false
                        edtInvoiceBoxes?.requestFocus()
                    }
                }
            }
        }
    }

    private fun orderCodeValidating(text: String){
        // Only 13-character codes that pass EAN.isValid are accepted. They are written back into
        // the field and focus moves on to the product. Any other code plays sound 1 and opens a
        // dialog that clears the field and refocuses it.
        if (text.length == 13 && EAN.isValid(text)) {
            Utils.playSound(0)
            edtInvoiceOrderBarcodeEan?.setText(text)
            edtInvoiceBarcodeEan?.requestFocus()
        } else {
            Utils.playSound(1)

            val dialog = CustomAlertDialog(this)
            dialog.set("¡ATENCIÓN!", "Código de barras de Pedido incorrecto.", null, null, "OK"){
                edtInvoiceOrderBarcodeEan?.text?.clear()
                edtInvoiceOrderBarcodeEan?.requestFocus()
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
