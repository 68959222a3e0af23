/*
 * Captures purchase lines for one provider's delivery document on a barcode-scanner terminal. A
 * code comes from the scanner listener or from Enter in the barcode field. findItem then loads the
 * item, checks whether it may be bought, shows its stock and the totals already captured, and
 * enables the lot, expiration, boxes and units fields to suit the item. The user moves through
 * those fields with Enter, and Escape steps back. Enter in the units field calls saveData, which
 * computes the total units, stores a Buy, records a text summary of the capture and calls
 * resetView. The methods share the current `item` (the "DESCONOCIDO" sentinel means no item), the
 * parameter flags read once in initParameters, and the `keyTabPressed` flag, which the focus
 * listeners consume.
 */
package es.quanerix.ter.ui.activities.buy

import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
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
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.models.device.Buy
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.ERepositionType
import es.quanerix.ter.core.utils.Keyboard
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

import java.text.DecimalFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

/**
 * Screen for entering purchased quantities; it expects the provider, the document name and the
 * location flag as intent extras under the companion object's keys.
 */
class BuyProductActivity : AppCompatActivity() {

    // global variables
    private var provider: Provider? = null
    /**
     * Sentinel for "no item loaded": the Enter handling and the focus listeners compare item.name
     * with "DESCONOCIDO" to decide whether to act, and resetView restores this exact value.
     */
    private var item = Item(0, "DESCONOCIDO")
    /**
     * Document the captured lines belong to; saveData writes it into each Buy, and findItem uses
     * it to add up earlier captures.
     */
    private var documentName = ""
    /**
     * Set only by initParameters; findItem and resetView enable the boxes field from it, so boxes
     * can be entered only when the parameter value is exactly "1".
     */
    private var allowBoxes = false
    private var buyLocked = false
    /**
     * When true, the boxes and units focus listeners insist on a lot for items with lot control.
     */
    private var requiredLot = false
    /**
     * When true, the boxes and units focus listeners run expirationValidate for items with
     * expiration control.
     */
    private var requiredExpiration = false
    /**
     * Copied from the warehouse; when true, findItem rejects items whose reposition type is
     * CENTRAL.
     */
    private var forbiddenPurchase = false
    /**
     * Read from the intent; the location widgets are used only when this and the app-wide location
     * control are both true.
     */
    private var buyLocation = false

    //location
    private var layoutBuyStockGeneral: LinearLayout? = null
    private var layoutBuyLocationControl: LinearLayout? = null
    private var layoutBuyStockLocation: LinearLayout? = null
    private var layoutBuyProductFee: LinearLayout? = null
    private var edtCmpLocation1: TextView? = null
    private var edtCmpLocation2: TextView? = null
    private var edtCmpLocation3: TextView? = null
    private var edtCmpLocation4: TextView? = null
    private var edtCmpLocation5: TextView? = null
    /**
     * Found only when location control is active, so it stays null otherwise.
     */
    private var tvBuyProductStockLocation: TextView? = null

    // virtual keyboard and tab key state
    private var keyboard: Keyboard? = null
    /**
     * Set by the hardware TAB key in onKeyDown and cleared by the first focus listener that reacts
     * to it, so one TAB press redirects focus at most once.
     */
    private var keyTabPressed = false

    /**
     * Parsed from scans longer than 16 characters and dropped by each new scan or typed code;
     * findItem reads its lot and expiration date to prefill those fields.
     */
    private var ean128: EAN128? = null

    // scanner
    private var decoder: BarcodeManager? = null
    /**
     * Kept in a field so onPause can unregister the same instance it registered.
     */
    private var listener: ReadListener? = null

    // gui widgets
    private var edtBuyProductBarcodeEan: EditText? = null
    private var edtBuyProductBoxes: EditText? = null
    private var edtBuyProductUnits: EditText? = null
    private var tvBuyProductBoxesTotal: TextView? = null
    private var tvBuyProductUnitsTotal: TextView? = null
    private var edtBuyProductLot: EditText? = null
    private var edtBuyProductExpirationDay: EditText? = null
    private var edtBuyProductExpirationMonth: EditText? = null
    private var edtBuyProductExpirationYear: EditText? = null
    private var tvBuyProductStockGeneral: TextView? = null
    private var swchBuyProductFee: Switch? = null
    private var tvBuyProductUnitsBoxes: TextView? = null
    private var tvBuyProductMeasure: TextView? = null
    private var tvBuyProductName: TextView? = null

    /**
     * The order matters: the intent extras are read first, because initViewElements reads
     * buyLocation, and views are found before initParameters sets the enabled state of the boxes
     * field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_buy_product)

        // get selected provider and document from the intent
        provider = intent.getSerializableExtra(INTENT_PROVIDER_OBJECT) as Provider?
        documentName = intent.getStringExtra(INTENT_DOCUMENT_NAME)!!

        // Defaults to false, which keeps the standard stock and fee layout.
        buyLocation = intent.getBooleanExtra(INTENT_HAS_LOCATION, false)

        initViewElements()
        initParameters()
        // Installs the editor-action, text and focus listeners that drive field-to-field
        // navigation.
        initEditTextHandle()
    }

    /**
     * The scanner listener is registered on every resume, because onPause drops the decoder.
     */
    override fun onResume() {
        super.onResume()
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering and nulling the decoder makes the next onResume build a fresh
        // BarcodeManager; errors during removal are ignored so pausing never fails.
        if (decoder != null) {
            try {
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Drops the decoder reference when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    /**
     * Hardware-key shortcuts for the scanner keyboard. Except for the TAB-on-boxes case, which
     * returns at once, every key is also passed on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // The units field uses a comma as the decimal separator, so the keypad period is
                // turned into a comma appended at the end, with the cursor moved after it.
                KeyEvent.KEYCODE_PERIOD -> {
                    if (edtBuyProductUnits?.hasFocus()!!) {
                        edtBuyProductUnits?.setText(edtBuyProductUnits?.text.toString() + ",")
                        edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text!!.length)
                    }
                }

                // TAB flips the sign of the focused quantity, which is how negative purchases are
                // entered; for example, boxes "5" becomes "-5". The flag also tells the focus
                // listeners that focus moved because of TAB.
                KeyEvent.KEYCODE_TAB -> {
                    keyTabPressed = true

                    if (edtBuyProductBoxes?.hasFocus()!! && edtBuyProductBoxes?.text!!.isNotEmpty()) {
                        val value = edtBuyProductBoxes?.text!!.toString().toInt() * (-1)
                        edtBuyProductBoxes?.setText(value.toString())
                        edtBuyProductBoxes?.setSelection(edtBuyProductBoxes?.text!!.length)
                        return super.onKeyDown(keyCode, event)
                    }

                    // Decimal items go through Float with the comma swapped for a dot and back:
                    // "2,5" becomes -2.5 and shows as "-2,5". Whole-unit items go through Int: "3"
                    // becomes "-3".
                    if (edtBuyProductUnits?.hasFocus()!! && edtBuyProductUnits?.text!!.isNotEmpty()) {
                        val value =
                            if (item.allowDecimals) edtBuyProductUnits?.text!!.toString()
                                .replace(",", ".").toFloat() * (-1) else edtBuyProductUnits?.text!!.toString()
                                .toInt() * (-1)
                        edtBuyProductUnits?.setText(value.toString().replace(".", ","))
                        edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text!!.length)
                    }
                }

                // F5 toggles the fee switch, F2 turns it off and F3 shows the last captured
                // summary.
                KeyEvent.KEYCODE_F5 -> swchBuyProductFee?.isChecked = !swchBuyProductFee?.isChecked!!

                KeyEvent.KEYCODE_F2 -> swchBuyProductFee?.isChecked = false

                KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Escape steps back one field and clears it, or ends the purchase; Enter moves focus after an
     * item lookup. The method always returns false, so the key is reported as not handled.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ESCAPE -> {
                    // Escape with a code typed in the barcode field only clears the screen; a
                    // second Escape on the empty field asks to end the purchase.
                    if (edtBuyProductBarcodeEan?.hasFocus()!! && edtBuyProductBarcodeEan?.text!!.isNotEmpty()) {
                        resetView()
                        return false
                    }
                    if (edtBuyProductBarcodeEan?.hasFocus()!!) {
                        val dialog = CustomAlertDialog(this).apply {
                            set("CONFIRMAR", "¿FIN DE LA COMPRA?", "CANCELAR", { dismiss() }, "ACEPTAR", {
                                dismiss()
                                this@BuyProductActivity.finish()
                            })
                        }
                        dialog.show()
                    } else if (edtBuyProductLot?.hasFocus()!!) {
                        resetView()
                    } else if (edtBuyProductExpirationDay?.text!!.isEmpty() && edtBuyProductExpirationMonth?.text!!.isEmpty() && edtBuyProductExpirationYear?.text!!.isEmpty()) {
                        if (edtBuyProductLot?.isEnabled!!) edtBuyProductLot?.requestFocus() else resetView()
                    } else if (edtBuyProductExpirationDay?.hasFocus()!! || edtBuyProductExpirationMonth?.hasFocus()!! || edtBuyProductExpirationYear?.hasFocus()!!) {
                        edtBuyProductExpirationDay?.text!!.clear()
                        edtBuyProductExpirationMonth?.text!!.clear()
                        edtBuyProductExpirationYear?.text!!.clear()
                        edtBuyProductExpirationDay?.requestFocus()
                    } else if (edtBuyProductBoxes?.hasFocus()!!) {
                        edtBuyProductBoxes?.text!!.clear()
                        if (edtBuyProductExpirationDay?.isEnabled!!) edtBuyProductExpirationDay?.requestFocus() else if (edtBuyProductLot?.isEnabled!!) edtBuyProductLot?.requestFocus() else resetView()
                    } else if (edtBuyProductUnits?.hasFocus()!!) {
                        edtBuyProductUnits?.text!!.clear()
                        if (edtBuyProductBoxes?.isEnabled!!) edtBuyProductBoxes?.requestFocus() else if (edtBuyProductExpirationDay?.isEnabled!!) edtBuyProductExpirationDay?.requestFocus() else if (edtBuyProductLot?.isEnabled!!) edtBuyProductLot?.requestFocus() else resetView()
                    }
                }

                // The units field is enabled only after findItem accepts an item, so Enter does
                // nothing after a rejected or unknown code.
                KeyEvent.KEYCODE_ENTER -> if (edtBuyProductUnits?.isEnabled!!) {
                    if (edtBuyProductBarcodeEan?.hasFocus()!! && item.name != "DESCONOCIDO") {
                        if (!tvBuyProductName?.text!!.contains("NO AUTORIZADO")) {
                            // Chooses the first field the item needs. A locked item stays on the
                            // barcode field. Otherwise focus goes to the lot field if the item has
                            // lot control, then to the expiration day if enabled, then to boxes
                            // for items that are not weighed (scaleType 0 and scaleUnits 0) when
                            // boxes are enabled, and otherwise to units.
                            if (item.locked) edtBuyProductBarcodeEan?.requestFocus() else if (item.lotControl) edtBuyProductLot?.requestFocus() else if (edtBuyProductExpirationDay?.isEnabled!!) edtBuyProductExpirationDay?.requestFocus() else if (item.scaleType == 0 && item.scaleUnits == 0f && edtBuyProductBoxes?.isEnabled!!) edtBuyProductBoxes?.requestFocus() else edtBuyProductUnits?.requestFocus()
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
        // onExit ignores its argument, so a new throwaway View is enough to reuse the same
        // confirmation dialog.
        if (item.itemId == R.id.mnuClose) onExit(View(this))
        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks for confirmation; only ACEPTAR finishes the activity and CANCELAR just closes the
     * dialog.
     */
    fun onExit(view: View) {
        val dialog = CustomAlertDialog(this).apply {
            set("CONFIRMAR", "¿FIN DE LA COMPRA?", "CANCELAR", { dismiss() }, "ACEPTAR", {
                dismiss()
                this@BuyProductActivity.finish()
            })
        }
        dialog.show()
    }

    /**
     * Finds the widgets, sets up the optional on-screen keyboard and switches to the location
     * layout when required. Focus starts in the barcode field.
     */
    private fun initViewElements() {
        // gui initial values
        edtBuyProductBarcodeEan = findViewById(R.id.edtBuyProductBarcodeEan)
        edtBuyProductBoxes = findViewById(R.id.edtBuyProductBoxes)
        edtBuyProductUnits = findViewById(R.id.edtBuyProductUnits)
        tvBuyProductBoxesTotal = findViewById(R.id.tvBuyProductBoxesTotal)
        tvBuyProductUnitsTotal = findViewById(R.id.tvBuyProductUnitsTotal)
        edtBuyProductLot = findViewById(R.id.edtBuyProductLot)
        edtBuyProductExpirationDay = findViewById(R.id.edtBuyProductExpirationDay)
        edtBuyProductExpirationMonth = findViewById(R.id.edtBuyProductExpirationMonth)
        edtBuyProductExpirationYear = findViewById(R.id.edtBuyProductExpirationYear)
        tvBuyProductName = findViewById(R.id.tvBuyProductName)
        tvBuyProductMeasure = findViewById(R.id.tvBuyProductMeasure)
        tvBuyProductStockGeneral = findViewById(R.id.tvBuyProductStockGeneral)
        tvBuyProductUnitsBoxes = findViewById(R.id.tvBuyProductUnitsBoxes)
        swchBuyProductFee = findViewById(R.id.swchBuyProductFee)
        // Virtual Keyboard
        keyboard = findViewById(R.id.keyboard)
        // With the virtual keyboard on, the custom Keyboard view writes straight into the barcode
        // field through that field's own InputConnection.
        if (TisaTERApp.isVirtualKeyboardActive) {
            keyboard?.visibility = View.VISIBLE
            edtBuyProductBarcodeEan?.setRawInputType(InputType.TYPE_CLASS_TEXT)
            edtBuyProductBarcodeEan?.setTextIsSelectable(true)
            // Initialize the keyboard component.
            val ic = edtBuyProductBarcodeEan?.onCreateInputConnection(
                EditorInfo()
            )
            keyboard?.setInputConnection(ic)
        }
        edtBuyProductBarcodeEan?.requestFocus()
        //location
        if (TisaTERApp.locationControl && buyLocation) {
            layoutBuyStockGeneral = findViewById(R.id.layoutBuyStockGeneral)
            layoutBuyLocationControl = findViewById(R.id.layoutBuyLocationControl)
            layoutBuyStockLocation = findViewById(R.id.layoutBuyStockLocation)
            layoutBuyProductFee = findViewById(R.id.layoutBuyProductFee)

            layoutBuyStockGeneral?.visibility = View.GONE
            layoutBuyLocationControl?.visibility = View.VISIBLE
            layoutBuyStockLocation?.visibility = View.VISIBLE

            tvBuyProductStockLocation = findViewById(R.id.tvBuyProductStockLocation)

            layoutBuyProductFee?.visibility = View.GONE
            swchBuyProductFee?.visibility = View.GONE

            edtCmpLocation1 = findViewById(R.id.edtCmpLocation1)
            edtCmpLocation2 = findViewById(R.id.edtCmpLocation2)
            edtCmpLocation3 = findViewById(R.id.edtCmpLocation3)
            edtCmpLocation4 = findViewById(R.id.edtCmpLocation4)
            edtCmpLocation5 = findViewById(R.id.edtCmpLocation5)
        }
    }

    /**
     * Creates the decoder if needed and registers a listener that treats every scan like a typed
     * code followed by Enter.
     */
    private fun initScannerHandle() {
        if (decoder == null) decoder = BarcodeManager()
        // Turns on exceptions in the Datalogic API, so a scanner failure reaches the
        // DecodeException handler below instead of passing silently.
        ErrorManager.enableExceptions(true)
        // create listener to handle when we scan a code.
        try {
            listener =
                ReadListener { decodeResult -> // our code was read successfully
                    val lastScannedCode = decodeResult.text!!.trim()

                    if (lastScannedCode.isNotEmpty()) {
                        // some resulting string (won't be null when scanning normally)
                        edtBuyProductBarcodeEan?.setText(lastScannedCode)
                        ean128 = null
                        // Codes longer than 16 characters are parsed as EAN-128. The field then
                        // shows the embedded product EAN, which the lookup below uses.
                        if (lastScannedCode.length > 16) {
                            ean128 = EAN128(lastScannedCode)
                            ean128!!.getData()

                            if (ean128?.productEan!!.isNotEmpty()) {
                                edtBuyProductBarcodeEan?.setText(ean128?.productEan)
                            }
                        }
                        edtBuyProductBarcodeEan?.setSelection(edtBuyProductBarcodeEan?.text!!.length)
                        // get item information
                        findItem(edtBuyProductBarcodeEan?.text.toString(), lastScannedCode.length > 7)

                        // trigger event ENTER
                        onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                    }
                }
            // register the listener with the decoder.
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // there was an error when the scanner was enabled
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init)).setCancelable(false)
                .setPositiveButton(
                    "ACEPTAR"
                ) { dialog, _ -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            // The activity closes right after the error is shown, because capture cannot go on
            // without the scanner.
            finish()
        }
    }

    /**
     * Looks up the scanned or typed code and sets the screen to one of four states: database error
     * (the activity closes), unknown item, rejected item or accepted item. Only the accepted state
     * enables the units field.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvBuyProductName?.setTextColor(getColor(R.color.md_green_800))
        try {
            // codes starting with '.' are searched among the provider items
            item = if (code.startsWith(".")) {
                val codeFiltered = code.substring(1)
                TisaTERApp.DBHelper?.getItemByProvider(codeFiltered, provider?.id!!)!!
            } else {
                TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
            }
        } catch (e: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true)
                .show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(
                applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT,
                true
            ).show()
            resetView()
            tvBuyProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvBuyProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        // A result named "DESCONOCIDO" is treated as not found, the same sentinel resetView uses.
        // Every rejection plays sound 1 and selects the barcode text, so the next code typed or
        // scanned replaces it.
        when (item.name) {
            "DESCONOCIDO" -> {
                Utils.playSound(1)
                edtBuyProductUnits?.isEnabled = false
                edtBuyProductUnits?.text!!.clear()
                tvBuyProductName?.text = resources.getString(R.string.msgItemNotExist)
                tvBuyProductName?.setTextColor(getColor(R.color.md_gray_500))
                edtBuyProductBarcodeEan?.setSelection(0, edtBuyProductBarcodeEan?.text.toString().length)
            }

            else -> {
                // A warehouse that forbids purchases rejects CENTRAL reposition items and shows
                // their reposition type instead of "NO AUTORIZADO".
                if (forbiddenPurchase && item.repositionType == ERepositionType.CENTRAL) {
                    Utils.playSound(1)
                    tvBuyProductName?.text = item.name!!.uppercase(Locale.ROOT) + " (TIPO REP.: " + item.repositionType?.type + ")"
                    tvBuyProductName?.setTextColor(getColor(R.color.colorPrimaryDark))
                    edtBuyProductUnits?.isEnabled = false
                    edtBuyProductUnits?.text!!.clear()
                    edtBuyProductBarcodeEan?.setSelection(0, edtBuyProductBarcodeEan?.text.toString().length)
                    return
                }
                // Needs a provider: when the provider extra is absent, `provider?.id!!` throws
                // here, and the throw is outside the try block above.
                val itemBelongsProvider = TisaTERApp.DBHelper?.isItemBelongsToProvider(
                    provider?.id!!, item.id
                )!!
                when {
                    // `&&` binds tighter than `||`, so an item is rejected when it is on leave,
                    // when it is locked, or when provider control is on and the item has a
                    // provider with id above 0 that is not linked to this provider.
                    item.leave || item.locked || TisaTERApp.providerControl && !itemBelongsProvider && item.provider != null && item.provider?.id!! > 0 -> {
                        Utils.playSound(1)
                        tvBuyProductName?.text = item.name!!.uppercase(Locale.ROOT) + " (NO AUTORIZADO)"
                        tvBuyProductName?.setTextColor(getColor(R.color.md_red_x))
                        edtBuyProductUnits?.isEnabled = false
                        edtBuyProductUnits?.text!!.clear()
                        edtBuyProductBarcodeEan?.setSelection(0, edtBuyProductBarcodeEan?.text.toString().length)
                    }
                    else -> {
                        Utils.playSound(0)
                        // enable controls
                        edtBuyProductUnits?.isEnabled = true

                        // load and show information
                        var boxesTotal = 0f
                        var unitsTotal = 0f
                        TisaTERApp.DBAux?.getBuys(provider?.id!!, documentName, item.id)!!
                            .forEach {
                                boxesTotal += it.boxes
                                unitsTotal += it.units
                            }

                        tvBuyProductName?.text = item.name!!.uppercase(Locale.ROOT)
                        tvBuyProductStockGeneral?.text = Utils.formatDecimalsToString(item.stock)
                        tvBuyProductUnitsBoxes?.text = item.units.toString()
                        tvBuyProductBoxesTotal?.text = Utils.formatDecimalsToString(boxesTotal)
                        tvBuyProductUnitsTotal?.text = Utils.formatDecimalsToString(unitsTotal)
                        // Boxes can be entered only when the parameter allows them and the item
                        // has a units-per-box value above 0, because saveData multiplies boxes by
                        // item.units.
                        edtBuyProductBoxes?.isEnabled = allowBoxes && item.units > 0
                        tvBuyProductMeasure?.text = Utils.fillMeasure(item)
                        // Weighed items with a scale quantity get it prefilled as units; all
                        // others start empty.
                        edtBuyProductUnits?.setText(
                            if (item.scaleType > 0 && item.scaleUnits > 0)
                                Utils.formatDecimalsToString(item.scaleUnits)
                            else ""
                        )
                        edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text.toString().length)

                        // ask lot and expiration
                        if (item.expirationControl || item.lotControl) {
                            expirationLotChangeState(item.lotControl, item.expirationControl)

                            // case with ean128 code
                            if (ean128 != null && ean128?.productEan!!.isNotEmpty()) {
                                val c = Calendar.getInstance()
                                c.time = ean128?.expirationDate!!

                                edtBuyProductLot?.setText(ean128?.lot)
                                edtBuyProductExpirationDay?.setText("%02d".format(Locale.ROOT, c[Calendar.DAY_OF_MONTH]))
                                edtBuyProductExpirationMonth?.setText("%02d".format(Locale.ROOT, c[Calendar.MONTH] + 1))
                                edtBuyProductExpirationYear?.setText(c[Calendar.YEAR].toString())
                            }
                        } else if (item.purchaseExpireDays > 0) {
                            expirationLotChangeState()
                        } else {
                            expirationLotChangeState(false, false)
                        }
                        tvBuyProductName?.setTextColor(getColor(R.color.md_green_800))
                    }
                }
            }
        }
    }

    private fun initEditTextHandle() {
        edtEanKeyPress()
        edtLotKeyPress()
        edtDateKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        edtFocusListener()
    }

    /**
     * Each parameter overrides its default only when its value is non-empty. For the lot,
     * expiration and buyLocked flags any value other than "0" counts as true, but boxes need
     * exactly "1": a value of "2" sets buyLocked to true and allowBoxes to false.
     */
    private fun initParameters() {
        var aux = TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasCompras")!!.value
        if (aux.isNotEmpty()) {
            allowBoxes = aux == "1"
            edtBuyProductBoxes?.isEnabled = allowBoxes
        }
        aux = TisaTERApp.DBHelper?.getParameter("Cap_OpcArticulosBloqCompra")!!.value
        if (aux.isNotEmpty()) buyLocked = if (aux == "0") false else true
        aux = TisaTERApp.DBHelper?.getParameter("Cap_LoteObligatorio")!!.value
        if (aux.isNotEmpty()) requiredLot = if (aux == "0") false else true
        aux = TisaTERApp.DBHelper?.getParameter("Cap_CaducidadObligatorio")!!.value
        if (aux.isNotEmpty()) requiredExpiration = if (aux == "0") false else true

        // A current warehouse must already be loaded in the app, or the `!!` throws.
        forbiddenPurchase = TisaTERApp.warehouse!!.forbiddenPurchase
    }

    /**
     * Turns the current field values into one Buy line. It is reached by Enter in the units field,
     * and it always ends in resetView, even when nothing is saved.
     */
    private fun saveData() {
        // do not save without ItemId
        if (edtBuyProductBarcodeEan?.text!!.isEmpty()) {
            edtBuyProductBarcodeEan?.requestFocus()
            return
        }

        // for items with no expiration date
        var expirationDate = "01/01/1900"
        if (edtBuyProductExpirationDay?.text!!.isNotEmpty()
            && edtBuyProductExpirationMonth?.text!!.isNotEmpty() && edtBuyProductExpirationYear?.text!!.isNotEmpty()
        ) {
            expirationDate = edtBuyProductExpirationDay?.text.toString() + "/" + edtBuyProductExpirationMonth?.text
                .toString() + "/" + edtBuyProductExpirationYear?.text.toString()
        }

        // Empty quantities are written back as "0" so that both the parsing below and the summary
        // text see a number.
        if (edtBuyProductBoxes?.text!!.isEmpty()) edtBuyProductBoxes?.setText("0")
        if (edtBuyProductUnits?.text!!.isEmpty()) edtBuyProductUnits?.setText("0")

        // multiply boxes by items per box and include loose units
        val boxes = edtBuyProductBoxes?.text.toString().replace(',', '.').toFloat()
        // Total units = boxes × units per box + loose units. For example, 2 boxes of 12 plus "3"
        // makes 27, and boxes "-1" with units "0" makes -12.
        val unitsBoxes = boxes * item.units
        val allUnits = unitsBoxes + edtBuyProductUnits?.text.toString().replace(',', '.').toFloat()

        // A code typed with a leading '.' is stored as typed, without the dot, and flagged as
        // filtered; otherwise the item id is used.
        val filtered = edtBuyProductBarcodeEan?.text!!.startsWith(".")
        val itemId = if (filtered)
            edtBuyProductBarcodeEan?.text!!.subSequence(1, edtBuyProductBarcodeEan?.text!!.length)
                .toString() else item.id.toString()
        // A zero total is not saved; the view is still cleared, so Enter on empty quantities just
        // discards the item.
        if (allUnits != 0f) {
            val buy = Buy(
                providerId = provider?.id!!,
                documentCode = documentName,
                itemId = itemId,
                boxes = boxes,
                units = allUnits,
                lot = edtBuyProductLot?.text!!.toString(),
                expiration = expirationDate,
                fee = swchBuyProductFee?.isChecked!!,
                isRef = filtered,
                location = if (edtCmpLocation1 == null) Location() else Location(
                    edtCmpLocation1?.text.toString(), edtCmpLocation2?.text.toString(), edtCmpLocation3?.text.toString(),
                    edtCmpLocation4?.text.toString(), edtCmpLocation5?.text.toString()
                )
            )
            TisaTERApp.DBAux?.saveBuy(buy)

            // Human-readable summary of this capture, stored with the app's capture data for the
            // current action.
            val data = "Proveedor: " + provider?.id + "-" + provider?.name + "\n" +
                    "Albaran: " + documentName + "\n" +
                    "Cod Artículo: " + item.id + "\n" +
                    "Artículo: " + item.name + "\n" +
                    "Lote: " + edtBuyProductLot?.text + "\n" +
                    "Bultos: " + edtBuyProductBoxes?.text + "\n" +
                    "Unidades: " + edtBuyProductUnits?.text

            TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, data)

            Toasty.info(this, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
        }
        resetView()
    }

    /**
     * Returns to the "no item" state with an empty barcode field in focus. Lot and expiration are
     * re-enabled until the next findItem decides which ones the item needs.
     */
    private fun resetView() {
        item = Item(0, "DESCONOCIDO")
        tvBuyProductStockGeneral?.text = ""
        tvBuyProductMeasure?.text = ""
        tvBuyProductUnitsBoxes?.text = ""
        tvBuyProductName?.text = ""
        tvBuyProductBoxesTotal?.text = ""
        tvBuyProductUnitsTotal?.text = ""
        swchBuyProductFee?.isChecked = false
        edtBuyProductBoxes?.isEnabled = allowBoxes
        edtBuyProductUnits?.isEnabled = true
        edtBuyProductLot?.setText("")
        edtBuyProductExpirationDay?.setText("")
        edtBuyProductExpirationMonth?.setText("")
        edtBuyProductExpirationYear?.setText("")
        edtBuyProductBoxes?.text!!.clear()
        edtBuyProductUnits?.text!!.clear()
        edtBuyProductBarcodeEan?.setText("")
        edtBuyProductBarcodeEan?.requestFocus()
        expirationLotChangeState(true, true)
    }

    /**
     * Enter in the barcode field: key-down looks the code up, and if the item was rejected, the
     * text stays selected in the focused field. Returning true consumes the event, so the
     * framework does not also move focus.
     */
    private fun edtEanKeyPress() {
        edtBuyProductBarcodeEan?.setOnEditorActionListener { v, _, event ->
            var isEnter = false
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = v.context
                    .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Asks for the soft keyboard, implicitly, on every Enter in this field.
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                if (v.text.isNotEmpty()) {
                    val code = v.text.toString().trim()
                    ean128 = null
                    findItem(code, v.text.trim().length > 7)
                    if (!edtBuyProductUnits?.isEnabled!!) {
                        edtBuyProductBarcodeEan?.setSelection(0, edtBuyProductBarcodeEan?.text!!.length)
                        edtBuyProductBarcodeEan?.requestFocus()
                    }
                }
                isEnter = true
            }
            // On key-up, a rejected or unknown item keeps focus and the selection on the barcode
            // field, so the next entry replaces the code.
            if (event?.action == KeyEvent.ACTION_UP && !edtBuyProductUnits?.isEnabled!!) {
                edtBuyProductBarcodeEan?.setSelection(0, edtBuyProductBarcodeEan?.text!!.length)
                edtBuyProductBarcodeEan?.requestFocus()
                isEnter = true
            }
            isEnter
        }
    }

    /**
     * Enter (key-up) on the lot moves to the expiration day, boxes or units, whichever comes first
     * and is enabled.
     */
    private fun edtLotKeyPress() {
        edtBuyProductLot?.setOnEditorActionListener { _, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (edtBuyProductLot?.hasFocus()!!) {
                    if (edtBuyProductExpirationDay?.isEnabled!!) {
                        edtBuyProductExpirationDay?.requestFocus()
                    } else if (!edtBuyProductExpirationDay?.isEnabled!! && edtBuyProductBoxes?.isEnabled!!) {
                        edtBuyProductBoxes?.requestFocus()
                    } else {
                        edtBuyProductUnits?.requestFocus()
                    }
                }
            }
            true
        }
    }

    /**
     * Each date part is completed on Enter key-down and focus moves on key-up, so the padded value
     * is in place before the next part gets focus.
     */
    private fun edtDateKeyPress() {
        // listener for expiration day
        edtBuyProductExpirationDay?.setOnEditorActionListener { v, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // An empty day becomes today's day, a single digit is padded ("7" becomes
                        // "07"), and values above 31 are cut to "31".
                        if (v.text.isEmpty()) {
                            v.text = Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString()
                        }
                        if (v.text.length == 1) {
                            v.text = "0" + v.text
                        }
                        if (v.text.toString().toInt() > 31) {
                            v.text = "31"
                        }
                    }

                    KeyEvent.ACTION_UP -> edtBuyProductExpirationMonth?.requestFocus()
                }
            }
            true
        }

        // listener for expiration month
        edtBuyProductExpirationMonth?.setOnEditorActionListener { v, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Calendar months count from 0, hence the +1; the month is then padded and
                        // cut to "12" the same way as the day.
                        if (v.text.isEmpty()) {
                            v.text =
                                (Calendar.getInstance()[Calendar.MONTH] + 1).toString()
                        }
                        if (v.text.length == 1) {
                            v.text = "0" + v.text
                        }
                        if (v.text.toString().toInt() > 12) {
                            v.text = "12"
                        }
                    }

                    KeyEvent.ACTION_UP -> edtBuyProductExpirationYear?.requestFocus()
                }
            }
            true
        }

        // listener for expiration year
        edtBuyProductExpirationYear?.setOnEditorActionListener { v, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // An empty year becomes the current year, and a two-digit year gets the
                        // "20" prefix ("25" becomes "2025"); other lengths are left unchanged.
                        if (v.text.isEmpty()) {
                            v.text = Calendar.getInstance()[Calendar.YEAR].toString()
                        }
                        if (v.text.length == 2) {
                            v.text = "20" + v.text
                        }
                    }

                    KeyEvent.ACTION_UP -> if (edtBuyProductBoxes?.isEnabled!!) {
                        edtBuyProductBoxes?.requestFocus()
                    } else {
                        edtBuyProductUnits?.requestFocus()
                    }
                }
            }
            true
        }
    }

    private fun edtBoxKeyPress() {
        // Empty boxes become "0" before focus moves to units.
        edtBuyProductBoxes?.setOnEditorActionListener { v, _, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text!!.isEmpty()) {
                    v.text = "0"
                }
                edtBuyProductUnits?.requestFocus()
            }
            true
        }
    }

    private fun edtUnitsKeyPress() {
        // Enter on units saves the line; an empty field is first set to "0".
        edtBuyProductUnits?.setOnEditorActionListener { v, _, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.text!!.isEmpty()) {
                    v.text = "0"
                }
                saveData()
            }
            true
        }

        // Keeps the units text a valid comma-decimal number while typing. Calls to setText inside
        // the watcher trigger it again, but the new text no longer matches the branch that made
        // the change.
        edtBuyProductUnits?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For whole-unit items, any separator is removed by dropping the last character,
                // which is the separator when it was typed at the end.
                if (!item.allowDecimals && s != null && (s.contains(",") || s.contains("."))) {
                    val value = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, value)
                } else if (!item.allowDecimals && s != null && (s.contains(",") || s.contains("."))) {
                    val value = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, value)
                } else if (edtBuyProductUnits?.length() == 1 && s != null &&
                    (s[0] == ',' || s[0] == '.')) {
                    edtBuyProductUnits?.setText("0,")
                    edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text!!.length)
                } else if (edtBuyProductUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
                    edtBuyProductUnits?.setText(edtBuyProductUnits?.text!!.toString().replace('.', ','))
                    edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text!!.length)
                }
            }

            // A second comma is removed at its last position: "1,2," becomes "1,2".
            override fun afterTextChanged(s: Editable?) {
                // only one decimal comma is allowed
                val count = s?.count { it == ',' }
                if (count!! > 1) {
                    val lastComma = s!!.lastIndexOf(",")
                    edtBuyProductUnits?.setText(s.removeRange(lastComma..lastComma))
                    edtBuyProductUnits?.setSelection(edtBuyProductUnits?.text!!.length)
                }
            }
        })
    }

    /**
     * Expiration only, without lot; findItem uses it for items that need a minimum shelf life but
     * have no lot or expiration control.
     */
    private fun expirationLotChangeState() {
        edtBuyProductLot?.isEnabled = false
        edtBuyProductExpirationDay?.isEnabled = true
        edtBuyProductExpirationMonth?.isEnabled = true
        edtBuyProductExpirationYear?.isEnabled = true
    }

    /**
     * Sets the lot field and all three date parts together, so the day, month and year are always
     * either all enabled or all disabled.
     */
    private fun expirationLotChangeState(enabledLot: Boolean, enabledExpiration: Boolean) {
        edtBuyProductLot?.isEnabled = enabledLot
        edtBuyProductExpirationDay?.isEnabled = enabledExpiration
        edtBuyProductExpirationMonth?.isEnabled = enabledExpiration
        edtBuyProductExpirationYear?.isEnabled = enabledExpiration
    }

    /**
     * Focus listeners first react to a pending TAB by redirecting focus and clearing the flag.
     * Without a pending TAB, moving into boxes or units runs the lot check first, then the
     * expiration check, for a loaded item.
     */
    private fun edtFocusListener() {
        edtBuyProductBarcodeEan?.onFocusChangeListener = OnFocusChangeListener { _, gainFocus ->
            if (gainFocus && keyTabPressed) {
                keyTabPressed = false
                edtBuyProductUnits?.requestFocus()
            }
        }

        edtBuyProductBoxes?.onFocusChangeListener = OnFocusChangeListener { _, gainFocus ->
            if (gainFocus && item.name != "DESCONOCIDO") {
                if (keyTabPressed) {
                    keyTabPressed = false
                    edtBuyProductBoxes?.requestFocus()
                } else if (edtBuyProductLot?.text!!.isEmpty() && item.lotControl && requiredLot) {
                    lotValidate()
                } else if (item.expirationControl && requiredExpiration) {
                    expirationValidate()
                }
            }
        }

        edtBuyProductUnits?.onFocusChangeListener = OnFocusChangeListener { _, gainFocus ->
            if (gainFocus && item.name != "DESCONOCIDO") {
                if (keyTabPressed) {
                    keyTabPressed = false
                    // After TAB, focus landing on units is sent to boxes.
                    edtBuyProductBoxes?.requestFocus()
                } else if (edtBuyProductLot?.text!!.isEmpty() && item.lotControl && requiredLot) {
                    lotValidate()
                } else if (item.expirationControl && requiredExpiration) {
                    expirationValidate()
                }
            }
        }

        // After TAB, focus landing on the fee switch goes to units, or to boxes when units is
        // disabled.
        swchBuyProductFee?.onFocusChangeListener = OnFocusChangeListener { _, gainFocus ->
            if (gainFocus && keyTabPressed) {
                keyTabPressed = false
                if (edtBuyProductUnits?.isEnabled!!) {
                    edtBuyProductUnits?.requestFocus()
                } else if (edtBuyProductBoxes?.isEnabled!!) {
                    edtBuyProductBoxes?.requestFocus()
                }
            }
        }
    }

    /**
     * Modal reminder that sends focus back to the lot field once OK is pressed.
     */
    private fun lotValidate() {
        val dialog = CustomAlertDialog(this).apply {
            set("¡ATENCIÓN!", "El lote es obligatorio.", null, null, "OK", {
                edtBuyProductLot?.requestFocus()
                dismiss()
            })
        }
        dialog.show()
    }

    /**
     * Rejects a missing date, a date in the past, or a date no more than purchaseExpireDays days
     * away. The user is sent back to the day field, and any parse error clears all three parts.
     */
    private fun expirationValidate() {
        try {
            var message = ""
            if (edtBuyProductExpirationDay?.text!!.isEmpty()
                || edtBuyProductExpirationMonth?.text!!.isEmpty() || edtBuyProductExpirationYear?.text!!.isEmpty()
            ) {
                message = "La fecha de caducidad es obligatoria."
            } else {
                //check past expiration date
                val enteredDate = Calendar.getInstance()
                // Calendar is lenient, so an impossible day rolls into the next month here; the
                // before-today test uses that rolled date.
                enteredDate.set(
                    edtBuyProductExpirationYear?.text.toString().toInt(),
                    edtBuyProductExpirationMonth?.text.toString().toInt() - 1,
                    edtBuyProductExpirationDay?.text.toString().toInt()
                )
                // Times are set to midnight on both sides, so a date equal to today is not counted
                // as past.
                enteredDate[Calendar.HOUR_OF_DAY] = 0
                enteredDate[Calendar.MINUTE] = 0
                enteredDate[Calendar.SECOND] = 0
                enteredDate[Calendar.MILLISECOND] = 0
                val currentDate = Calendar.getInstance()
                currentDate[Calendar.HOUR_OF_DAY] = 0
                currentDate[Calendar.MINUTE] = 0
                currentDate[Calendar.SECOND] = 0
                currentDate[Calendar.MILLISECOND] = 0
                if (enteredDate.time.before(currentDate.time)) {
                    message = "No permitido, artículo caducado."
                } else {
                    val df = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                    // The pattern needs two-digit day and month; an unpadded part such as "7"
                    // throws and ends in the format-error alert. The default SMART resolver turns
                    // a day past the month's end into its last day, so "31/04" becomes 30 April.
                    val eDate = LocalDate.parse(
                        edtBuyProductExpirationDay?.text.toString() + "/"
                                + edtBuyProductExpirationMonth?.text.toString() + "/"
                                + edtBuyProductExpirationYear?.text.toString(),
                        df
                    )
                    // Writes the resolved day back, so the field shows, for example, "30" instead
                    // of "31".
                    if (edtBuyProductExpirationDay?.text.toString().toInt() != eDate.dayOfMonth) {
                        edtBuyProductExpirationDay?.setText(
                            Integer.toString(
                                eDate.dayOfMonth
                            )
                        )
                    }
                    //check days from eDate
                    val dFormat = DecimalFormat("00")
                    val c = Calendar.getInstance()
                    val day = dFormat.format(c[Calendar.DAY_OF_MONTH].toDouble())
                    val month = dFormat.format((c[Calendar.MONTH] + 1).toDouble())
                    val cDate = LocalDate.parse(
                        day + "/" + month + "/" + c[Calendar.YEAR], df
                    )
                    // Days from today to expiration; with purchaseExpireDays 10, an expiration
                    // exactly 10 days away gives 10 ≤ 10 and is refused.
                    val diffInDays = ChronoUnit.DAYS.between(cDate, eDate)
                    if (diffInDays <= item.purchaseExpireDays) {
                        message = "No permitida, artículo cerca a caducar."
                    }
                }
            }
            if (message.isNotEmpty()) {
                val dialog = CustomAlertDialog(this).apply {
                    set("¡ATENCIÓN!", message, null, null, "OK", {
                        edtBuyProductExpirationDay?.setSelection(0, edtBuyProductExpirationDay?.text!!.length)
                        edtBuyProductExpirationDay?.requestFocus()
                        dismiss()
                    })
                }
                dialog.show()
            }
        } catch (e: Exception) {
            Utils.showAlert(this, "Formato de fecha incorrecta.")
            edtBuyProductExpirationDay?.text!!.clear()
            edtBuyProductExpirationMonth?.text!!.clear()
            edtBuyProductExpirationYear?.text!!.clear()
            edtBuyProductExpirationDay?.requestFocus()
        }
    }

    /**
     * Intent extra keys read in onCreate: the Serializable Provider, the document name and the
     * location flag.
     */
    companion object {
        val INTENT_PROVIDER_OBJECT = "INTENT_PROVIDER_OBJECT"
        val INTENT_DOCUMENT_NAME = "INTENT_DOCUMENT_NAME"
        val INTENT_HAS_LOCATION = "INTENT_HAS_LOCATION"
    }
}
