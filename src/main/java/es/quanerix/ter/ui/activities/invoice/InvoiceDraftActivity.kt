/*
 * Captures invoice-draft lines on a Datalogic handheld. A code arrives from the scanner listener
 * or from Enter in the code field and goes to findItem, which looks it up in the database, shows
 * the product's name, measure and price, and moves focus to the units field. Enter in the units
 * field runs saveData, which stores a pre-invoice record and a capture summary, then resetView
 * clears the form for the next product. The item field is shared state: it holds the last lookup,
 * and a name of "DESCONOCIDO" means no product is loaded. The scanner listener is attached in
 * onResume and detached in onPause.
 */
package es.quanerix.ter.ui.activities.invoice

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
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

class InvoiceDraftActivity : AppCompatActivity() {

    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    private var edtInvoiceDraftBarcodeEan: EditText? = null
    private var edtInvoiceDraftUnits: EditText? = null
    private var tvInvoiceDraftProductName: TextView? = null
    private var tvInvoiceDraftMeasure: TextView? = null
    private var tvInvoiceDraftPvp: TextView? = null
    /**
     * Placeholder for "no product loaded". findItem and saveData compare the name against
     * "DESCONOCIDO", and resetView puts this placeholder back.
     */
    private var item = Item(0L, "DESCONOCIDO")
    /**
     * Holds the most recent parse of a scanned code longer than 16 characters.
     */
    private var ean128: EAN128? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_invoice_draft)

        this.initViewElements()
        this.initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, because onPause detaches the listener and nulls the decoder.
        this.initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        if (this.decoder != null) {
            try {
                // Any exception while detaching is swallowed, so pausing never fails because of
                // the scanner.
                this.decoder!!.removeReadListener(this.listener)
                this.decoder = null
            }
            catch (ex: Exception) { }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        this.decoder = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN)
                when (event.keyCode) {
                    KeyEvent.KEYCODE_PERIOD -> {
                        if (this.edtInvoiceDraftUnits?.hasFocus() == true) {
                            // In the units field the period key appends a comma, the decimal
                            // separator used here. The resulting text change also passes through
                            // the units TextWatcher.
                            this.edtInvoiceDraftUnits?.setText("${this.edtInvoiceDraftUnits?.text},")
                            this.edtInvoiceDraftUnits?.setSelection(this.edtInvoiceDraftUnits?.text!!.length)
                        }
                    }
                    KeyEvent.KEYCODE_F3 -> {
                        Utils.showLastCapture(this)
                    }
                }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Escape clears the form when either field has text. It leaves the screen only when
            // the empty code field has focus. The method always returns false.
            if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ESCAPE)
                if (this.edtInvoiceDraftBarcodeEan?.hasFocus() == true) {
                    if (this.edtInvoiceDraftBarcodeEan!!.text.isEmpty())
                        // onExit ignores its argument, so a fresh View is passed only to match its
                        // signature.
                        this.onExit(View(this))
                    else
                        this.resetView()
                }
                else if (this.edtInvoiceDraftUnits?.hasFocus() == true) {
                    this.resetView()
                }
        }

        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.mnuClose -> {
                this.onExit(View(this))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun onExit(view: View) {
        this.onBackPressed()
    }

    private fun initViewElements() {
        this.edtInvoiceDraftBarcodeEan = this.findViewById(R.id.edtInvoiceDraftBarcodeEan)
        this.edtInvoiceDraftUnits = this.findViewById(R.id.edtInvoiceDraftUnits)
        this.tvInvoiceDraftProductName = this.findViewById(R.id.tvInvoiceDraftProductName)
        this.tvInvoiceDraftMeasure = this.findViewById(R.id.tvInvoiceDraftMeasure)
        this.tvInvoiceDraftPvp = this.findViewById(R.id.tvInvoiceDraftPvp)

        this.edtInvoiceDraftBarcodeEan?.requestFocus()
    }

    private fun initScannerHandle() {
        if (this.decoder == null)
            this.decoder = BarcodeManager()

        // Makes scanner failures throw, so a failure in addReadListener reaches the
        // DecodeException handler below.
        ErrorManager.enableExceptions(true)

        try {
            this.listener = ReadListener { result ->
                var code = result.text.trim()
                if (code.isNotEmpty()) {
                    this.edtInvoiceDraftBarcodeEan?.setText(code)

                    // A code longer than 16 characters is parsed as EAN-128. If a product EAN
                    // comes out of it, the field shows that EAN, and findItem below receives what
                    // the field shows.
                    if (code.length > 16) {
                        this.ean128 = EAN128(code)
                        this.ean128?.getData()

                        if (this.ean128?.productEan!!.isNotEmpty())
                            this.edtInvoiceDraftBarcodeEan?.setText(this.ean128?.productEan)
                    }

                    this.edtInvoiceDraftBarcodeEan?.setSelection(this.edtInvoiceDraftBarcodeEan!!.text.length)
                    // The same length rule as manual entry applies. A code longer than 7
                    // characters is looked up as a barcode, so a 13-digit scan is a barcode
                    // lookup. Shorter codes such as "4711" are looked up as an item id.
                    this.findItem(this.edtInvoiceDraftBarcodeEan!!.text.toString(), this.edtInvoiceDraftBarcodeEan!!.text.length > 7)
                }
            }
            this.decoder!!.addReadListener(this.listener)
        }
        catch (de: DecodeException) {
            // A scanner that cannot be initialised shows a non-cancelable error dialog, and the
            // activity finishes.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(this.getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, id ->
                    dialog.dismiss()
                }
            builder.create().show()
            this.finish()
        }
    }

    private fun findItem(code: String, isBarcode: Boolean) {
        // Resets the name colour to green first, because an earlier lookup may have left it red or
        // gray.
        this.tvInvoiceDraftProductName?.setTextColor(this.getColor(R.color.md_green_800))

        try {
            this.item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)
        }
        catch (ex: SQLiteException) {
            Toasty.error(
                applicationContext, getString(R.string.msgDBError), Toasty.LENGTH_SHORT, true).show()
            this.finish()
            return
        }
        catch (ex: Exception) {
            Toasty.error(
                applicationContext, getString(R.string.msgUnexpectedError), Toasty.LENGTH_SHORT, true).show()

            this.resetView()
            this.tvInvoiceDraftProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            this.tvInvoiceDraftProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (this.item.name != "DESCONOCIDO") {
            // Comprobar si el artículo no está autorizado.
            if (this.item.leave) {
                Utils.playSound(1)

                this.tvInvoiceDraftProductName?.text = "${this.item.name?.uppercase()} (NO AUTORIZADO)"
                this.tvInvoiceDraftProductName?.setTextColor(this.getColor(R.color.md_red_x))
                this.edtInvoiceDraftBarcodeEan?.setSelection(0, this.edtInvoiceDraftBarcodeEan?.text.toString().length)

                return
            }

            Utils.playSound(0)

            this.tvInvoiceDraftProductName?.text = this.item.name?.uppercase()
            // The promotional price is shown when inPromotion is set, otherwise the normal price,
            // both with two decimals.
            this.tvInvoiceDraftPvp?.text =
                if (this.item.inPromotion)
                    Utils.formatDecimalsToString(this.item.promotionalPrice, 2)
                else Utils.formatDecimalsToString(this.item.normalPrice, 2)
            this.tvInvoiceDraftMeasure?.text = Utils.fillMeasure(this.item)

            // For items with a positive scaleType, the code field is replaced by the item's id.
            if (this.item.scaleType > 0)
                this.edtInvoiceDraftBarcodeEan?.setText("${this.item.id}")

            // A positive scaleUnits prefills the quantity, with any dot in the formatted value
            // turned into a comma. The cursor is then moved to the end.
            if (this.item.scaleType > 0 && this.item.scaleUnits > 0) {
                this.edtInvoiceDraftUnits?.setText(
                    Utils.formatDecimalsToString(this.item.scaleUnits).replace(".", ",")
                )

                this.edtInvoiceDraftUnits?.setSelection(this.edtInvoiceDraftUnits?.text.toString().length)
            }

            this.edtInvoiceDraftUnits?.requestFocus()
        }
        else {
            // Unknown code: it plays sound 1, shows the not-exist message in gray, selects the
            // code for overwriting and blanks the product fields.
            Utils.playSound(1)

            this.tvInvoiceDraftProductName?.text = this.resources.getString(R.string.msgItemNotExist)
            this.tvInvoiceDraftProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            this.edtInvoiceDraftBarcodeEan?.setSelection(
                0, this.edtInvoiceDraftBarcodeEan?.text.toString().length)

            this.tvInvoiceDraftMeasure?.text = ""
            this.tvInvoiceDraftPvp?.text = ""
            this.edtInvoiceDraftUnits?.text?.clear()
        }
    }

    private fun initEditTextHandle() {
        this.edtEanKeyPress()
        this.edtUnitsKeyPress()
    }

    private fun saveData() {
        // With an empty code, nothing is saved and focus returns to the code field.
        if (this.edtInvoiceDraftBarcodeEan?.text!!.isEmpty()) {
            this.edtInvoiceDraftBarcodeEan?.requestFocus()
            return
        }

        // An empty quantity is stored as 0.
        if (this.edtInvoiceDraftUnits?.text!!.isEmpty())
            this.edtInvoiceDraftUnits?.setText("0")

        // A found product is saved by its id. An unknown code is saved as typed, so it is still
        // recorded.
        val itemId: String =
            if (this.item.name != "DESCONOCIDO") this.item.id.toString()
            else this.edtInvoiceDraftBarcodeEan?.text.toString()

        // The comma separator is turned back into a dot for toFloat, so "2,5" becomes 2.5.
        val model = BaseModel(
            "",
            itemId,
            this.edtInvoiceDraftUnits?.text.toString().replace(',', '.').toFloat()
        )

        TisaTERApp.DBAux?.savePreInvoice(model)

        // Text summary of the capture. It is stored under the current action, which must be
        // non-null here or the !! throws.
        val data =
            "Cod Artículo: ${this.item.id}" +
            "\nArtículo: ${this.item.name}" +
            "\nMedidas: ${this.tvInvoiceDraftMeasure?.text}" +
            "\nPVP: ${this.tvInvoiceDraftPvp?.text}" +
            "\nUnidades: ${this.edtInvoiceDraftUnits?.text}"

        TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, data)

        Toasty.info(
            applicationContext, getString(R.string.msgDataCaptured), Toasty.LENGTH_SHORT, true).show()

        // Clears the form and returns focus to the code field for the next product.
        this.resetView()
    }

    private fun resetView() {
        // Restoring the placeholder also drops the previous item's allowDecimals, which the units
        // TextWatcher reads.
        this.item = Item(0L, "DESCONOCIDO")

        this.tvInvoiceDraftMeasure?.text = ""
        this.tvInvoiceDraftProductName?.text = ""
        this.tvInvoiceDraftPvp?.text = ""
        this.edtInvoiceDraftUnits?.text?.clear()
        this.edtInvoiceDraftBarcodeEan?.text?.clear()
        this.edtInvoiceDraftBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress() {
        this.edtInvoiceDraftBarcodeEan?.setOnEditorActionListener { view: TextView, _: Int, keyEvent: KeyEvent? ->
            var result = false

            if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

                if (view.text.isNotEmpty())
                    // The trimmed text follows the same rule as scans. More than 7 characters is a
                    // barcode lookup, otherwise an id lookup.
                    this.findItem(view.text.toString().trim(), view.text.trim().length > 7)

                result = true
            }

            result
        }
    }

    private fun edtUnitsKeyPress() {
        this.edtInvoiceDraftUnits?.setOnEditorActionListener { view: TextView, _: Int, keyEvent: KeyEvent? ->
            var result = false

            if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty quantity is shown as "0" before saving.
                if (view.text.isEmpty()) view.text = "0"

                this.saveData()

                result = true
            }

            result
        }

        this.edtInvoiceDraftUnits?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The item's allowDecimals decides whether a separator is kept. When it is false
                // and a comma or dot appears, the last character is dropped, so "12," becomes
                // "12". Editing s triggers this watcher again with the separator gone.
                if (!this@InvoiceDraftActivity.item.allowDecimals) {
                    if (s != null) {
                        if (s.contains(",") || s.contains(".")) {
                            val text = s.toString().substring(0, s.length - 1)
                            (s as Editable).replace(0, s.length, text)
                        }
                    }
                }
                else {
                    // Comprobar si sólo hemos pasado una coma.
                    if (this@InvoiceDraftActivity.edtInvoiceDraftUnits?.length() == 1 &&
                        (s?.get(0) == ',' || s?.get(0) == '.')) {
                        // A lone separator is expanded to "0,", and the cursor is moved to the
                        // end.
                        this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setText("0,")
                        this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setSelection(this@InvoiceDraftActivity.edtInvoiceDraftUnits?.text!!.length)
                    }
                    else {
                        // Cambiar punto por caracter de coma como separador de decimal.
                        if (this@InvoiceDraftActivity.edtInvoiceDraftUnits?.length()!! > 1 &&
                            (s != null && s[s.length-1] == '.')) {
                            this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setText(
                                this@InvoiceDraftActivity.edtInvoiceDraftUnits?.text.toString().replace('.', ','))
                            this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setSelection(this@InvoiceDraftActivity.edtInvoiceDraftUnits?.text!!.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Counts commas. If there is more than one, the last comma is removed, so "1,5,"
                // becomes "1,5". The cursor is then put at the end.
                var charCount = 0
                s?.forEach { c -> if (",".contains(c)) charCount += 1 }
                if (charCount > 1) {
                    val index = s.toString().lastIndexOf(",")
                    this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setText(s.toString().removeRange(index..index))
                    this@InvoiceDraftActivity.edtInvoiceDraftUnits?.setSelection(this@InvoiceDraftActivity.edtInvoiceDraftUnits?.text!!.length)
                }
            }
        })
    }
}
