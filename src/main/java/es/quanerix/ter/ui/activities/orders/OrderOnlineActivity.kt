/*
 * Drives a scanning screen that records online order lines: an order barcode comes first, then a
 * product barcode, then a quantity, and each confirmed line is saved to the auxiliary database.
 * Input arrives either from the hardware scanner's read listener or from Enter presses in the
 * three fields, and both paths lead to findItem and then saveData. Which field has focus decides
 * where a scan goes, and focus listeners send the user back to the order field while it is empty.
 * The looked-up item and the scale flags are shared between lookup and save, and resetView clears
 * the product state after each line.
 */
package es.quanerix.ter.ui.activities.orders

import android.content.DialogInterface
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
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
import es.quanerix.ter.core.models.device.OrderOnline
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import java.util.Locale

class OrderOnlineActivity : AppCompatActivity() {

    /**
     * Created in initScannerHandle on each resume and dropped in onPause, so a listener is only
     * registered while the screen is in the foreground.
     */
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    /**
     * Holds the last lookup result. The name "DESCONOCIDO" marks that no product matched; saveData
     * then stores the typed barcode instead of an item id.
     */
    private var item = Item(0, "DESCONOCIDO")
    private var edtOnlineOrderBarcodeEan: EditText? = null
    private var edtOnlineProductBarcodeEan: EditText? = null
    private var edtOnlineUnits: EditText? = null
    private var tvOnlineMeasure: TextView? = null
    private var tvOnlineUnitsTotal: TextView? = null
    private var tvOnlineProductName: TextView? = null
    private var ean128: EAN128? = null
    /**
     * Set by findItem for scale items that carry an amount or a weight, which makes findItem save
     * the line at once without waiting for a quantity.
     */
    private var isScale: Boolean = false
    /**
     * Keeps the scanned barcode of a scale item, because findItem overwrites the product field
     * with the item id before saving.
     */
    private var scaleEan: String = ""
    private var innerScaleType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_online)

        // Views must be looked up before the handlers are attached, because the handlers
        // dereference these fields with !!.
        initViewElements()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // Registering here pairs with the removal in onPause, so the listener is attached again
        // each time the screen returns.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        // Dropping the manager here makes the next onResume build a fresh BarcodeManager. Any
        // exception while removing the listener is ignored.
        if (decoder != null) try {
            decoder!!.removeReadListener(listener)
            decoder = null
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // A period typed in the units field is appended as a comma, the separator this
                // screen uses; saveData turns it back into a dot before parsing.
                KeyEvent.KEYCODE_PERIOD -> if (edtOnlineUnits!!.hasFocus()) {
                    edtOnlineUnits!!.setText(edtOnlineUnits!!.text.toString() + ',')
                    edtOnlineUnits!!.setSelection(edtOnlineUnits!!.text.length)
                }
                KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this@OrderOnlineActivity)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            // Escape steps back one stage. On the order field it clears the text, or leaves
            // the screen when the field is already empty. On the product field it resets the line
            // and unlocks the order field. On the units field it resets the line.
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (edtOnlineOrderBarcodeEan!!.hasFocus()) {
                    if (edtOnlineOrderBarcodeEan!!.text.isNullOrEmpty()) onExit(View(this@OrderOnlineActivity))
                    else edtOnlineOrderBarcodeEan!!.text.clear()
                } else if (edtOnlineProductBarcodeEan!!.hasFocus()) {
                    resetView()
                    edtOnlineOrderBarcodeEan?.isEnabled = true
                    edtOnlineOrderBarcodeEan?.requestFocus()
                } else if (edtOnlineUnits!!.hasFocus()) {
                    resetView()
                    edtOnlineProductBarcodeEan?.requestFocus()
                }
            }
        }
        // Returns false without calling the superclass, so every key-up is reported as unhandled.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // A throwaway View is passed because onExit ignores its argument.
        if (id == R.id.mnuClose) onExit(View(this))

        return super.onOptionsItemSelected(item)
    }

    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtOnlineOrderBarcodeEan = findViewById(R.id.edtOnlineOrderBarcodeEan)
        edtOnlineProductBarcodeEan = findViewById(R.id.edtOnlineProductBarcodeEan)
        edtOnlineUnits = findViewById(R.id.edtOnlineUnits)
        tvOnlineMeasure = findViewById(R.id.tvOnlineMeasure)
        tvOnlineUnitsTotal = findViewById(R.id.tvOnlineUnitsTotal)
        tvOnlineProductName = findViewById(R.id.tvOnlineProductName)
        // The flow starts with the order barcode, so that field gets focus first.
        edtOnlineOrderBarcodeEan?.requestFocus()
    }

    private fun initEditTextHandle() {
        edtOrderKeyPress()
        edtEanKeyPress()
        edtUnitsKeyPress()
        edtFocusListener()
    }

    private fun initScannerHandle() {
        if (decoder == null) decoder = BarcodeManager()
        // Turning on exceptions lets scanner failures surface as the DecodeException caught below.
        ErrorManager.enableExceptions(true)
        try {
            listener = ReadListener { barcodeReadEvent: DecodeResult ->
                val barcode = barcodeReadEvent.text!!.trim()
                if (barcode.isNotEmpty()) {
                    if (edtOnlineProductBarcodeEan!!.hasFocus()) {
                        edtOnlineProductBarcodeEan?.setText(barcode)
                        // Reads longer than 16 characters are parsed as EAN128, and the field
                        // shows the product EAN when one is found. findItem receives the code the
                        // field shows.
                        if (barcode.length > 16) {
                            ean128 = EAN128(barcode)
                            ean128!!.getData()
                            if (ean128!!.productEan.isNotEmpty()) edtOnlineProductBarcodeEan?.setText(
                                ean128!!.productEan
                            )
                        }
                        edtOnlineProductBarcodeEan?.setSelection(edtOnlineProductBarcodeEan!!.text.length)
                        // Lengths over 7 are flagged as a barcode lookup, and shorter ones are
                        // not. For example, "1234" gives false and a 13-digit EAN gives true.
                        // edtEanKeyPress uses the same rule.
                        val code = edtOnlineProductBarcodeEan!!.text.toString()
                        findItem(code, (code.length > 7))
                    } else if (edtOnlineOrderBarcodeEan!!.hasFocus()) {
                        // A scan into the order field behaves like Enter there: it plays a sound,
                        // fills the field and moves focus to the product field.
                        Utils.playSound(0)
                        edtOnlineOrderBarcodeEan?.setText(barcode)
                        edtOnlineOrderBarcodeEan?.setSelection(barcode.length)
                        edtOnlineProductBarcodeEan?.requestFocus()
                    }
                }

            }
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // If the listener cannot be registered, the dialog is shown and the activity finishes
            // right away.
            val ad = AlertDialog.Builder(this@OrderOnlineActivity)
            ad.setTitle("ERROR!!!")
            ad.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { di: DialogInterface, _: Int ->
                    di.dismiss()
                }

            val alert = ad.create()
            alert.show()
            finish()
        }
    }

    private fun findItem(ean: String, isBarcode: Boolean) {
        // The colour is reset to green first because the earlier paths leave it red or gray.
        tvOnlineProductName?.setTextColor(getColor(R.color.md_green_800))

        try {
            // A database error ends the activity. Any other failure resets the line and shows the
            // code as not allowed.
            item = TisaTERApp.DBHelper!!.getItem(ean, isBarcode)
        } catch (e: SQLiteException) {
            Toasty.error(
                applicationContext,
                getString(R.string.msgDBError),
                Toast.LENGTH_SHORT,
                true
            ).show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(
                applicationContext,
                getString(R.string.msgUnexpectedError),
                Toast.LENGTH_SHORT,
                true
            ).show()
            resetView()
            tvOnlineProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvOnlineProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            // Items that have left or are locked are shown as not authorised and the units field
            // is disabled. The barcode text is selected so the next input replaces it, and nothing
            // is saved.
            if (item.leave || item.locked) {
                Utils.playSound(1)
                tvOnlineProductName?.text =
                    item.name!!.uppercase(Locale.ROOT) + " (NO AUTORIZADO)"
                tvOnlineProductName?.setTextColor(getColor(R.color.md_red_x))
                edtOnlineUnits?.isEnabled = false
                edtOnlineProductBarcodeEan?.setSelection(
                    0,
                    edtOnlineProductBarcodeEan?.text.toString().length
                )
                return
            } else {
                Utils.playSound(0)
                // Adds up the units already recorded for this order and item. For example, earlier
                // lines of 2 and 1.5 give 3.5, which is then formatted for display.
                val orders = TisaTERApp.DBAux!!.getOrdersOnline(
                    edtOnlineOrderBarcodeEan?.text.toString(),
                    item.id.toLong()
                )
                var totalOrderUnits = 0f
                for (order in orders) {
                    totalOrderUnits += order.units
                }

                tvOnlineProductName?.text = item.name!!.uppercase(Locale.ROOT)
                tvOnlineUnitsTotal?.text = Utils.formatDecimalsToString(totalOrderUnits)
                edtOnlineUnits?.isEnabled = true
                // For scale items the raw barcode is kept in scaleEan and the product field shows
                // the item id.
                if (item.scaleType > 0) {
                    scaleEan = edtOnlineProductBarcodeEan!!.text.toString()
                    edtOnlineProductBarcodeEan?.setText(item.id.toString())
                    if (item.scaleAmount > 0 || item.scaleWeight > 0) {
                        // The scale's units are shown with a comma, and the field is locked so the
                        // value cannot be edited. isScale then triggers an immediate save at the
                        // end of findItem.
                        edtOnlineUnits?.setText(
                            item.scaleUnits.toString().replace(".", ",")
                        )
                        edtOnlineUnits?.setSelection(0, edtOnlineUnits?.text.toString().length)
                        edtOnlineUnits?.isEnabled = false
                        isScale = true
                        // 1 when the scale gives an amount, 2 when it gives a weight
                        innerScaleType =
                            if (item.scaleAmount > 0) 1
                            else 2
                    }
                }

                tvOnlineMeasure?.text = Utils.fillMeasure(item)
            }
        } else {
            Utils.playSound(1)
            tvOnlineProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvOnlineProductName?.setTextColor(getColor(R.color.md_gray_500))
            edtOnlineProductBarcodeEan?.setSelection(
                0,
                edtOnlineProductBarcodeEan?.text.toString().length
            )
        }

        // Focus moves to units only when that field is enabled. Blocked items and scale items with
        // an amount or weight have disabled it.
        if (edtOnlineUnits!!.isEnabled) edtOnlineUnits?.requestFocus()

        if (isScale) saveData()
    }

    private fun saveData() {
        // With no product code, focus goes back to the product field and nothing is saved. An
        // empty units field becomes "0", but only when it is enabled.
        if (edtOnlineProductBarcodeEan!!.text.length == 0) {
            edtOnlineProductBarcodeEan?.requestFocus()
            return
        } else {
            if (edtOnlineUnits!!.text.length == 0) {
                if (edtOnlineUnits!!.isEnabled) edtOnlineUnits?.setText("0")
            }
        }

        val orderEan = edtOnlineOrderBarcodeEan!!.text.toString()
        val productEan: String
        val scaleAmount: Float
        val scaleWeight: Float
        // A known item is saved under its id together with its scale values. An unmatched product
        // is saved under the typed text with zero scale values.
        if (item.name != "DESCONOCIDO") {
            scaleAmount = item.scaleAmount
            scaleWeight = item.scaleWeight
            productEan = item.id.toString()
        } else {
            productEan = edtOnlineProductBarcodeEan?.text.toString()
            scaleAmount = 0f
            scaleWeight = 0f
        }
        // Commas are turned into dots so that toFloat can parse the units, for example "2,5"
        // becomes 2.5f.
        val order = OrderOnline(
            orderEan, productEan,
            edtOnlineUnits?.text.toString().replace(',', '.').toFloat(), scaleAmount, scaleWeight,
            innerScaleType, scaleEan
        )

        TisaTERApp.DBAux?.saveOrderOnline(order)

        Toasty.info(
            applicationContext,
            getString(R.string.msgDataCaptured),
            Toast.LENGTH_SHORT,
            true
        ).show()

        // After the first saved line the order field is locked, so later lines stay on the same
        // order. Escape on the product field unlocks it again.
        edtOnlineOrderBarcodeEan?.isEnabled = false

        resetView()
    }

    private fun resetView() {
        // The order field is not cleared here, so the next product goes onto the current order.
        item = Item(0L, "DESCONOCIDO")
        isScale = false
        innerScaleType = 0
        scaleEan = ""
        tvOnlineMeasure?.text = ""
        tvOnlineProductName?.text = ""
        tvOnlineUnitsTotal?.text = ""
        edtOnlineUnits?.isEnabled = true
        edtOnlineUnits!!.text.clear()
        edtOnlineProductBarcodeEan!!.text.clear()
        edtOnlineProductBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress() {
        edtOnlineProductBarcodeEan?.setOnEditorActionListener { v, _, event ->
            var handled = false
            // Only an Enter key-down triggers a lookup, using the trimmed text. Empty text does no
            // lookup, but the event is still consumed.
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val inputManager = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                if (v.text.isNotEmpty()) {
                    val barcode = v.text.toString().trim()
                    val isEAN = ((v.text.trim().length) > 7)
                    findItem(barcode, isEAN)
                }
                handled = true
            }
            handled
        }
    }

    private fun edtUnitsKeyPress() {
        edtOnlineUnits?.setOnEditorActionListener { v, _, event ->
            var handled = false
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Confirming an empty quantity saves the line as "0".
                if ((v.text).isEmpty()) v.text = "0"
                saveData()
                handled = true
            }
            handled
        }

        edtOnlineUnits?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // When the item does not allow decimals, a typed separator is removed by cutting
                // off the last character.
                if (!item.allowDecimals && (s.contains(",") || s.contains("."))) {
                    (s as Editable).replace(0, s.length, s.toString().substring(0, s.length - 1))
                } else {
                    // A separator typed into an empty field becomes "0,".
                    if ((edtOnlineUnits?.length() == 1) && (s[0] == ',' || s[0] == '.')) {
                        edtOnlineUnits?.setText("0,")
                        edtOnlineUnits?.setSelection(edtOnlineUnits!!.text!!.length)
                    } else {
                        // A trailing dot is turned into a comma, for example "12." becomes "12,".
                        if ((edtOnlineUnits!!.length() > 1) && s[s.length - 1] == '.') {
                            edtOnlineUnits?.setText(
                                    edtOnlineUnits!!.text.toString().replace('.', ',')
                            )
                            edtOnlineUnits?.setSelection(edtOnlineUnits!!.text!!.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Only one decimal comma is allowed: drop the last one
                var cont = 0
                for (singleChar: Char in s) if (",".contains(singleChar)) ++cont
                if (cont > 1) {
                    // For example, "1,2," holds two commas, so the last one is removed and the
                    // result is "1,2".
                    val lastCommaIndex = s.lastIndexOf(",")
                    edtOnlineUnits?.setText(s.removeRange(lastCommaIndex..lastCommaIndex))
                    edtOnlineUnits?.setSelection(edtOnlineUnits?.text!!.length)

                }
            }
        })
    }

    private fun edtOrderKeyPress() {
        edtOnlineOrderBarcodeEan?.setOnEditorActionListener { _, _, event ->
            var handled = false
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter on the order field moves on without checking the order code.
                edtOnlineProductBarcodeEan?.requestFocus()
                Utils.playSound(0)
                handled = true
            }
            handled
        }
    }

    private fun edtFocusListener() {
        edtOnlineProductBarcodeEan?.onFocusChangeListener =
                OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // The product field cannot keep focus while the order field is blank;
                        // focus goes straight back to the order field.
                        if (edtOnlineOrderBarcodeEan!!.text.trim().isEmpty()) edtOnlineOrderBarcodeEan?.requestFocus()
                    }
                }

        edtOnlineUnits?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The same guard applies to the units field, so a quantity cannot be entered
                // before an order code exists.
                if (edtOnlineOrderBarcodeEan!!.text.trim().isEmpty()) edtOnlineOrderBarcodeEan?.requestFocus()
            }
        }

    }
}
