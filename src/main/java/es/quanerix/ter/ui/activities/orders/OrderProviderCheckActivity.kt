/*
 * Records units of received items against a provider order, keeping entries in a fixed order. The
 * user first enters an order number. Then they scan or type a product code, which findItem looks
 * up to show the item and the units already recorded for that order. Last, they type units and
 * press Enter, and saveData stores the entry. The scanner listener is registered in onResume and
 * removed in onPause. The shared state is `item`, the item currently looked up, and
 * `keyTabPressed`, a flag set by Tab and consumed by the focus listeners.
 */
package es.quanerix.ter.ui.activities.orders

import android.content.Context
import android.content.DialogInterface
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
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

class OrderProviderCheckActivity : AppCompatActivity() {
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    private var ean128: EAN128? = null

    /**
     * Placeholder with id 0; findItem treats the name "DESCONOCIDO" as "no item found", and
     * resetView puts this placeholder back after every entry.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    /**
     * Set by Tab in onKeyDown and cleared by the next focus gain on the order or barcode field,
     * which then sends focus on to the units field.
     */
    private var keyTabPressed: Boolean = false

    private var edtProviderCheckOrder: EditText? = null
    private var edtProviderCheckBarcodeEan: EditText? = null
    private var edtProviderCheckUnits: EditText? = null
    private var tvProviderCheckProductName: TextView? = null
    private var tvProviderCheckMeasure: TextView? = null
    private var tvProviderCheckUnitsTotal: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_provider_check)

        initViewElements()
        initTextViewEventHandle()
    }

    override fun onResume() {
        super.onResume()
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        // Nulling the decoder makes onResume build a fresh BarcodeManager; any exception thrown
        // while removing the listener is swallowed.
        decoder?.let {
            try {
                it.removeReadListener(listener)
                decoder = null
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (it.keyCode) {
                    // The period key types the decimal comma into the units field
                    KeyEvent.KEYCODE_PERIOD -> {
                        edtProviderCheckUnits?.let { edt ->
                            if (edt.hasFocus()) {
                                // Appends the comma at the end whatever the caret position; the
                                // TextWatcher in edtUnitsKeyPress strips a second comma if one
                                // already exists.
                                edt.setText("${edt.text},")
                                edt.setSelection(edt.text.length)
                            }
                        }
                    }
                    // Tab toggles the sign of the units
                    KeyEvent.KEYCODE_TAB -> {
                        keyTabPressed = true
                        edtProviderCheckUnits?.let {edt ->
                            if (edt.hasFocus()) {
                                val txt = edt.text
                                if (txt.isNotEmpty()) {
                                    // Negates the current value, parsing the display comma as a
                                    // decimal point. For example, "2,5" with decimals allowed
                                    // becomes -2.5 and is shown as "-2,5"; "3" without decimals
                                    // becomes "-3".
                                    val unitsValue = if (item.allowDecimals) txt.toString().replace(",", ".").toFloat() * -1 else txt.toString().toInt() * -1
                                    edt.setText(unitsValue.toString().replace(".", ","))
                                    edt.setSelection(edt.text.length)
                                }
                            }
                        }
                    }
                    KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this)
                }
            }
        }

        // Returning false reports the key as not consumed by this handler.
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            // Escape steps back one level. On the order field it clears the text, or exits if the
            // field is already empty. On the barcode field it resets everything and re-enables the
            // order field. On the units field it resets without touching the order field's enabled
            // state.
            if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                edtProviderCheckOrder?.let { edt ->
                    if (edt.hasFocus()) {
                        if (edt.text.isEmpty()) onExit(View(this))
                        else edt.text.clear()
                    } else {
                        edtProviderCheckBarcodeEan?.let { view ->
                            if (view.hasFocus()) {
                                resetView(true)
                                edtProviderCheckOrder?.let { ed -> ed.isEnabled = true }
                                edtProviderCheckOrder?.requestFocus()
                            } else {
                                if (edtProviderCheckUnits?.hasFocus() == true) {
                                    resetView(true)
                                }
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
        when (item.itemId) {
            // The close menu item goes through the same exit path as Escape on an empty order
            // field.
            R.id.mnuClose -> onExit(View(this))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Accepts a View so it can act as a click handler; the body only performs back navigation.
     */
    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtProviderCheckOrder = findViewById(R.id.edtProviderCheckOrder)
        edtProviderCheckBarcodeEan = findViewById(R.id.edtProviderCheckBarcodeEan)
        edtProviderCheckUnits = findViewById(R.id.edtProviderCheckUnits)
        tvProviderCheckProductName = findViewById(R.id.tvProviderCheckProductName)
        tvProviderCheckMeasure = findViewById(R.id.tvProviderCheckMeasure)
        tvProviderCheckUnitsTotal = findViewById(R.id.tvProviderCheckUnitsTotal)
        // Focus starts on the order field, because the focus listeners redirect the other two
        // fields here while the order number is empty.
        edtProviderCheckOrder?.requestFocus()
    }

    private fun initTextViewEventHandle() {
        edtEanKeyPress()
        edtUnitsKeyPress()
        edtFocusListener()
    }

    private fun edtEanKeyPress() {
        edtProviderCheckBarcodeEan?.setOnEditorActionListener { v, _, event ->
            var ret = false
            // Only Enter on key-down triggers a lookup. Codes longer than 7 characters are
            // searched as barcodes, so "84123456" is a barcode and "1234" is an item code.
            if ((event?.action == KeyEvent.ACTION_DOWN) && (event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                if (v.text.isNotEmpty()) {
                    findItem(v.text.toString().trim(), (v.text.trim().length > 7))
                }
                ret = true
            }
            ret
        }
    }

    private fun initScannerHandle() {
        // Recreated here because onPause sets decoder to null.
        if (decoder == null) decoder = BarcodeManager()
        // Makes scanner SDK failures surface as exceptions, so the DecodeException catch below can
        // handle them.
        ErrorManager.enableExceptions(true)

        try {
            listener = ReadListener { decodeResult ->
                val txt = decodeResult.text.trim()
                if (txt.isNotEmpty()) {
                    edtProviderCheckBarcodeEan?.setText(txt)
                    // Reads longer than 16 characters are parsed as GS1-128, and the field shows
                    // the extracted product EAN when there is one. findItem receives the code the
                    // field shows.
                    if (txt.length > 16) {
                        ean128 = EAN128(txt)
                        ean128?.let {
                            it.getData()
                            val ean = it.productEan
                            if (!ean.isNullOrEmpty()) {
                                edtProviderCheckBarcodeEan?.setText(ean128?.productEan)
                            }
                        }
                    }

                    // Moves the caret to the end of whichever text the field now holds.
                    edtProviderCheckBarcodeEan?.setSelection(edtProviderCheckBarcodeEan?.text?.length ?: 0)
                    val code = edtProviderCheckBarcodeEan?.text.toString()
                    findItem(code, (code.length > 7))
                }
            }

            decoder?.addReadListener(listener)
        }
        catch (e: DecodeException) {
            // If the scanner cannot be set up, a non-cancelable alert is shown and the activity
            // finishes.
            val returnListener = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }

            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("ERROR!!!")
            alertDialog.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR", returnListener)
                .create()
                .show()
            finish()
        }
    }

    /**
     * Looks up the code and updates the display in one of four ways. A database error closes the
     * activity. Any other error resets the view and shows the "not allowed" message. A blocked
     * item (leave or locked) is rejected with focus left on the barcode. A found item fills in its
     * totals and moves focus to the units field.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvProviderCheckProductName?.setTextColor(this.getColor(R.color.md_green_800))

        try {
            // A null helper throws NullPointerException here, which falls into the generic
            // Exception branch below.
            item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)
        }
        catch (e: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toasty.LENGTH_SHORT, true).show()
            finish()
            return
        }
        catch (e: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toasty.LENGTH_SHORT, true).show()
            // resetView() with its default argument also disables the order field.
            resetView()
            tvProviderCheckProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvProviderCheckProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            if (item.leave || item.locked) {
                Utils.playSound(1)
                tvProviderCheckProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                tvProviderCheckProductName?.setTextColor(this.getColor(R.color.md_red_x))
                tvProviderCheckProductName?.visibility = View.VISIBLE
                // Selects the whole barcode so the next scan or keystroke replaces it. The early
                // return skips moving focus to the units field.
                edtProviderCheckBarcodeEan?.setSelection(0, edtProviderCheckBarcodeEan?.text.toString().length)
                return
            }
            else Utils.playSound(0)

            // The order field text must parse as an Int. The total comes from the first row
            // returned for this order and item, or is 0 when there are no rows.
            val units = TisaTERApp.DBAux!!.getOrdersProviderCheck(edtProviderCheckOrder?.text.toString().toInt(), item.id)
                .let {
                    if (it.isNotEmpty()) it[0].units else 0f
                }

            tvProviderCheckProductName?.text = item.name!!.uppercase()
            tvProviderCheckUnitsTotal?.text = Utils.formatDecimalsToString(units)
            // Prefills units with scaleUnits only when both scaleType and scaleUnits are positive;
            // otherwise the field is left empty for manual entry.
            edtProviderCheckUnits?.setText(if (item.scaleType > 0 && item.scaleUnits > 0) Utils.formatDecimalsToString(item.scaleUnits) else "")
            tvProviderCheckMeasure?.text = Utils.fillMeasure(item)
            tvProviderCheckProductName?.setTextColor(this.getColor(R.color.md_green_800))
            edtProviderCheckUnits?.setSelection(edtProviderCheckUnits?.text.toString().length)
        }
        else {
            Utils.playSound(1)
            tvProviderCheckProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvProviderCheckProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            edtProviderCheckBarcodeEan?.setSelection(0, edtProviderCheckBarcodeEan?.text.toString().length)
        }

        // Reached for found items and for unknown codes, but not for blocked items, which return
        // earlier.
        edtProviderCheckUnits?.requestFocus()
    }

    private fun edtUnitsKeyPress() {
        edtProviderCheckUnits?.setOnEditorActionListener { v, _, event ->
            var ret = false
            if ((event?.action == KeyEvent.ACTION_DOWN) && (event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Enter on an empty field becomes "0", which saveData treats as "skip saving, just
                // reset".
                if (v.text.isEmpty()) v.text = "0"
                saveData()
                ret = true
            }
            ret
        }

        edtProviderCheckUnits?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Allows at most one comma by deleting the last one. For example, "1,5," becomes
                // "1,5" and the caret moves to the end.
                val count = s?.count { n -> n == ',' } ?: 0
                if (count > 1) {
                    val position = s?.lastIndexOf(",") ?: -1
                    edtProviderCheckUnits?.setText(s?.removeRange(position..position))
                    edtProviderCheckUnits?.setSelection(edtProviderCheckUnits?.text?.length ?: 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For items without decimals, a comma or period anywhere causes the final
                // character to be dropped, which is the separator when it was typed at the end:
                // "12," becomes "12".
                if (!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)) {
                    (s as Editable).replace(0, s.length, s.toString().substring(0, s.length - 1))
                } else {
                    // A lone separator is expanded to "0,", so "." or "," typed first shows as
                    // "0,".
                    if (edtProviderCheckUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                        edtProviderCheckUnits?.setText("0,")
                        edtProviderCheckUnits?.setSelection(edtProviderCheckUnits?.text?.length ?: 0)
                    } else {
                        // A trailing period after other text becomes a comma: "1." turns into
                        // "1,". Each setText here fires this watcher again.
                        if ((edtProviderCheckUnits?.length() ?: 0) > 1 && s?.get(s.length - 1) == '.') {
                            edtProviderCheckUnits?.setText(edtProviderCheckUnits?.text.toString().replace('.', ','))
                            edtProviderCheckUnits?.setSelection(edtProviderCheckUnits?.text?.length ?: 0)
                        }
                    }
                }
            }
        })
    }

    /**
     * With no code entered, focus simply returns to the barcode field. Otherwise the units are
     * saved when they are non-zero, including negative values produced by Tab. In both of those
     * cases resetView() disables the order field, so the order number stays fixed while further
     * items are checked.
     */
    private fun saveData() {
        if (edtProviderCheckBarcodeEan?.text.isNullOrEmpty()) {
            edtProviderCheckBarcodeEan?.requestFocus()
        } else {
            // The display comma is converted to a point for parsing, so "2,5" is read as 2.5.
            val units = edtProviderCheckUnits?.text.toString().replace(',', '.').toFloat()
            if (units != 0f) {
                // The item id is passed as a String, and the third value is always 0.
                val order = Order(edtProviderCheckOrder?.text.toString().toInt(), item.id.toString(), 0f, units)
                TisaTERApp.DBAux?.saveOrderProviderCheck(order)

                // A readable summary of the entry, stored as capture data under the current
                // action.
                val data = "Cod Pedido: ${order.baseId}\n" +
                        "Cod Artículo: ${item.id}\n" +
                        "Artículo: ${item.name}\n" +
                        "Unidades: ${edtProviderCheckUnits?.text}"
                TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, data)

                Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toasty.LENGTH_SHORT, true).show()
            }
            resetView()
        }
    }

    /**
     * resetAll = true leaves the order field's enabled state unchanged; the default disables it.
     * Focus goes to the barcode field, and its focus listener sends it on to the order field when
     * the order is empty.
     */
    private fun resetView(resetAll: Boolean = false) {
        item = Item(0, "DESCONOCIDO")
        edtProviderCheckBarcodeEan?.text?.clear()
        edtProviderCheckUnits?.text?.clear()
        if (!resetAll) edtProviderCheckOrder?.isEnabled = false
        tvProviderCheckProductName?.text = ""
        tvProviderCheckMeasure?.text = ""
        tvProviderCheckUnitsTotal?.text = ""
        edtProviderCheckBarcodeEan?.requestFocus()
    }

    private fun edtFocusListener() {
        // The order field honours a pending Tab by passing focus to the units field.
        edtProviderCheckOrder?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtProviderCheckUnits?.requestFocus()
                }
            }
        }

        edtProviderCheckBarcodeEan?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The barcode field cannot hold focus until an order number exists; a pending Tab
                // is consumed only once an order number has been entered.
                if ((edtProviderCheckOrder?.text ?: "").trim().isEmpty()) {
                    edtProviderCheckOrder?.requestFocus()
                } else {
                    if (keyTabPressed) {
                        keyTabPressed = false
                        edtProviderCheckUnits?.requestFocus()
                    }
                }
            }
        }

        edtProviderCheckUnits?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The units field enforces the same rule: without an order number, focus goes back
                // to the order field.
                if ((edtProviderCheckOrder?.text ?: "").trim().isEmpty()) {
                    edtProviderCheckOrder?.requestFocus()
                }
            }
        }
    }
}
