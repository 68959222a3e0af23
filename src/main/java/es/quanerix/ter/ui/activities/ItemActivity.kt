/*
 * Looks up an article by a code that is either scanned or typed, and shows its name, prices, stock
 * and measure. F2 records the article for a label and F1 records it for management. onCreate binds
 * the views, reads the buy-lock parameter and installs the Enter handler. onResume registers a
 * scanner listener and onPause removes it. Both the scanner and Enter paths call findItem, which
 * fills `item` and the screen. saveLabel and saveManage read that `item` together with the field
 * text, so a lookup should come before them.
 */
package es.quanerix.ter.ui.activities

import android.database.sqlite.SQLiteException
import android.os.Bundle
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
import androidx.core.content.ContextCompat

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.DecodeResult
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

class ItemActivity : AppCompatActivity() {

    /**
     * These are nullable and assigned only in initViewElements. Most updates use ?. and do nothing
     * if a view is missing, but edtItemBarcodeEan is dereferenced with !! in several places.
     */
    private var tvItemName: TextView? = null
    private var tvItemCode: TextView? = null
    private var tvItemMeasure: TextView? = null
    private var tvItemPvp: TextView? = null
    private var tvItemPvpProm: TextView? = null
    private var tvItemStock: TextView? = null
    private var tvItemActionMsg: TextView? = null
    private var tvItemPvpPromoLabel: TextView? = null
    private var edtItemBarcodeEan: EditText? = null

    /**
     * Holds the result of the last lookup. The name "DESCONOCIDO" marks "no item", and findItem,
     * saveManage and saveLabel all compare against it; resetView puts it back.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    /**
     * Holds "LABEL" or "MANAGE". It is set by saveLabel, saveManage and resetView, and F3 shows
     * the last capture only while it is "LABEL".
     */
    private var actionType = "LABEL"

    private var decoder: BarcodeManager? = null
    private var ean128: EAN128? = null

    /**
     * Assigned in initScannerHandle before it is registered. onPause touches it only when decoder
     * is non-null, and decoder becomes non-null only inside initScannerHandle.
     */
    private lateinit var listener: ReadListener

    /**
     * Stays false unless the parameter read in initParameters equals "1". When true, items flagged
     * as locked are shown as not authorised.
     */
    private var buyLocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)

        // Views must be bound first, because edtEanKeyPress silently skips attaching its listener
        // when the field is still null.
        initViewElements()
        initParameters()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // A fresh listener is registered on every resume. onPause nulls decoder, so a new
        // BarcodeManager is created here each time.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        if (decoder != null) {
            try {
                // Exceptions are ignored so the pause completes. If removal throws, decoder stays
                // non-null and the next onResume reuses it.
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (ex: Exception) { }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Each key press acts once on ACTION_DOWN, and the event is always passed on to super as
        // well.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_F2 -> saveLabel()
                KeyEvent.KEYCODE_F1 -> saveManage()
                KeyEvent.KEYCODE_F3 -> {
                    if (actionType == "LABEL") {
                        Utils.showLastCapture(this, actionType)
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            // With an empty field, Escape leaves the screen; otherwise it only clears it, so two
            // presses are needed to exit after a lookup.
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (edtItemBarcodeEan!!.text.isEmpty()) {
                    onExit(View(this))
                } else {
                    resetView()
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
        if (item.itemId == R.id.mnuClose) {
            onExit(View(this))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The View argument is unused; callers in this class pass a throwaway View(this).
     */
    fun onExit(view: View) {
        onBackPressed()
    }

    /** Private things */
    private fun initViewElements() {
        edtItemBarcodeEan = findViewById(R.id.edtItemBarcodeEan)
        edtItemBarcodeEan?.requestFocus()

        tvItemName = findViewById(R.id.tvItemName)
        tvItemMeasure = findViewById(R.id.tvItemMeasure)
        tvItemPvp = findViewById(R.id.tvItemPvp)
        tvItemPvpProm = findViewById(R.id.tvItemPvpProm)
        tvItemStock = findViewById(R.id.tvItemStock)
        tvItemCode = findViewById(R.id.tvItemCode)
        tvItemActionMsg = findViewById(R.id.tvItemActionMsg)
        tvItemPvpPromoLabel = findViewById(R.id.tvItemPvpPromoLabel)
    }

    private fun initScannerHandle() {
        if (decoder == null) {
            decoder = BarcodeManager()
        }
        // Exceptions are enabled so that scanner setup failures surface as the DecodeException
        // handled below.
        ErrorManager.enableExceptions(true)
        try {
            // Trimmed empty reads are ignored. Reads longer than 16 characters are parsed as
            // EAN128, and the field shows the extracted product EAN when there is one. findItem
            // receives what the field shows. Text longer than 7 characters is searched as a
            // barcode: "1234" is searched as an item code, while a 13-digit EAN is searched as a
            // barcode.
            listener = ReadListener { rd: DecodeResult ->
                var text: String = rd.text!!
                text = text.trim()
                if (text.isNotEmpty()) {
                    edtItemBarcodeEan?.setText(text)
                    if (text.length > 16) {
                        ean128 = EAN128(text)
                        ean128!!.getData()
                        if (ean128!!.productEan!!.isNotEmpty()) {
                            edtItemBarcodeEan?.setText(ean128!!.productEan)
                        }
                    }

                    edtItemBarcodeEan?.setSelection(edtItemBarcodeEan!!.text.length)

                    findItem(edtItemBarcodeEan!!.text.toString(), edtItemBarcodeEan!!.text.length > 7)
                }
            }

            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // The activity is finished right after the error dialog is shown, so the screen is not
            // left without a scanner.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss() }
            val alert: AlertDialog = builder.create()
            alert.show()

            finish()
        }
    }

    private fun findItem(code: String, isBarcode: Boolean) {
        tvItemActionMsg?.text = ""
        // The message and colour are reset before every lookup so that a previous "not authorised"
        // or "not found" style does not carry over.
        tvItemName?.setTextColor(this.getColor(R.color.md_green_800))

        try {
            // If DBHelper or its result is null, the !! throws a NullPointerException, which lands
            // in the generic catch and shows the "code not allowed" message.
            item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (ex: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (ex: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            resetView()
            tvItemName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvItemName?.setTextColor(this.getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            tvItemName?.text = item.name!!.uppercase()

            // The article is unauthorised when leave is set, or when it is locked and buyLocked is
            // on. Its data is still shown, with a suffix and a different colour.
            if (item.leave || (item.locked && buyLocked)) {
                Utils.playSound(1)
                tvItemName?.text = "${tvItemName?.text} (NO AUTORIZADO)"
                tvItemName?.setTextColor(this.getColor(R.color.colorPrimaryDark))
            } else {
                Utils.playSound(0)
            }
            tvItemPvp?.text = Utils.formatDecimalsToString(item.normalPrice, 2)
            tvItemPvpProm?.text = Utils.formatDecimalsToString(item.promotionalPrice, 2)
            tvItemStock?.text = Utils.formatDecimalsToString(item.stock)
            tvItemCode?.text = item.id.toString()
            tvItemMeasure?.text = Utils.fillMeasure(item)

            // The promo label is highlighted only for a promotional price above zero; a price of 0
            // is shown in grey.
            if (item.promotionalPrice > 0f) {
                tvItemPvpPromoLabel?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                tvItemPvpPromoLabel?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_900))
            }
        } else {
            Utils.playSound(1)
            tvItemName?.text = resources.getString(R.string.msgItemNotExist)
            tvItemName?.setTextColor(this.getColor(R.color.md_gray_500))
        }

        // Selecting the whole code means the next typed input replaces it.
        edtItemBarcodeEan!!.setSelection(0, edtItemBarcodeEan!!.text.length)
    }

    private fun initParameters() {
        // An empty value counts as absent and leaves buyLocked false. Only "1" turns it on, and
        // any other non-empty value turns it off.
        var valueAux: String? = TisaTERApp.DBHelper?.getParameter("Cap_OpcArticulosBloqCompra")!!.value
        valueAux = if (valueAux!!.isNotEmpty()) valueAux else null

        if (valueAux != null)
            buyLocked = (valueAux == "1")
    }

    private fun initEditTextHandle() {
        edtEanKeyPress()
    }

    private fun resetView() {
        item = Item(0, "DESCONOCIDO")
        // After a reset, actionType becomes "MANAGE", so F3 does nothing until the next label
        // save.
        actionType = "MANAGE"
        tvItemMeasure?.text = ""
        tvItemName?.text = ""
        tvItemPvp?.text = ""
        tvItemPvpProm?.text = ""
        tvItemStock?.text = ""
        tvItemCode?.text = ""
        tvItemPvpPromoLabel?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_900))

        edtItemBarcodeEan!!.text.clear()
        edtItemBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress() {
        if (edtItemBarcodeEan != null) {
            edtItemBarcodeEan!!.setOnEditorActionListener { view, actionId, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val keyboard = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

                    if (view.text.isNotEmpty()) {
                        val code: String = view.text.toString().trim()
                        findItem(code, view.text.trim().length > 7)
                    }
                }
                true
            }
        }
    }

    private fun saveManage() {
        if (edtItemBarcodeEan!!.text.isNotEmpty()) {
            this.actionType = "MANAGE"
            // When the last lookup found an article, its id is saved; otherwise the raw field text
            // is saved. `item` reflects the last lookup, not necessarily the current text.
            val code: String = if (item.name != "DESCONOCIDO") item.id.toString() else edtItemBarcodeEan!!.text.toString()

            // A record is saved with an empty first field, the code and a quantity of 1f.
            val management = BaseModel("", code, 1f)
            TisaTERApp.DBAux?.saveManagement(management)

            Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
            tvItemActionMsg?.text = "- AÑADIDO A GESTIÓN -"
            edtItemBarcodeEan?.setSelection(edtItemBarcodeEan!!.text.length)
        } else {
            Utils.showAlert(this, "El artículo es obligatorio.")
        }
    }

    private fun saveLabel() {
        if (edtItemBarcodeEan!!.text.isNotEmpty()) {
            this.actionType = "LABEL"
            val code: String = if (item.name != "DESCONOCIDO") item.id.toString() else edtItemBarcodeEan!!.text.toString()

            val labelCapture = BaseModel("", code, 1f)
            TisaTERApp.DBAux?.saveLabel(labelCapture)

            // The summary is built from the values currently displayed, so it matches the screen.
            // It is stored under "LABEL" through setCaptureData.
            val data: String = ("Cod Artículo: ${item.id}\n" +
                "Artículo: ${item.name}\n" +
                "Medidas: ${tvItemMeasure?.text}\n" +
                "PVP: ${tvItemPvp?.text}\n" +
                "PVP PROMO: ${tvItemPvpProm?.text}")

            TisaTERApp.setCaptureData(this.actionType, data)

            Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
            tvItemActionMsg?.text = " - ETIQUETA GENERADA - "
            edtItemBarcodeEan?.setSelection(edtItemBarcodeEan!!.text.length)
        } else {
            Utils.showAlert(this, "El artículo es obligatorio.")
        }
    }
}
