/*
 * Runs a regularization capture screen: the operator enters a pin code, then scans or types an
 * item code, then a signed quantity that is stored as a Regularization through TisaTERApp.DBAux.
 * Focus moves pin field → code field → units field, driven by editor-action listeners, hardware
 * key handlers and focus listeners that all read and write the shared item, pin and keyTabPressed
 * state. The hardware scanner listener is attached in onResume and removed in onPause, and scanned
 * codes take the same findItem path as typed ones. saveData checks the running total against
 * maxUnits, and extractData stores the record, hands a text summary to TisaTERApp and clears the
 * form for the next item.
 */
package es.quanerix.ter.ui.activities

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
import es.quanerix.ter.core.models.db.Pin
import es.quanerix.ter.core.models.device.Regularization
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

class RegularizationActivity : AppCompatActivity() {
    /**
     * item and pin start as placeholders with id 0 and name "DESCONOCIDO"; every comparison of
     * item.name with that string means "no item loaded", and resetView puts the item placeholder
     * back.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    private var pin: Pin = Pin(0, "DESCONOCIDO")

    private var context: Context? = null
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    private var ean128: EAN128? = null

    private var edtRegularizationPin: EditText? = null
    private var edtRegularizationBarcodeEan: EditText? = null
    private var edtRegularizationUnits: EditText? = null
    private var tvRegularizationPinName: TextView? = null
    private var tvRegularizationProductName: TextView? = null
    private var tvRegularizationMeasure: TextView? = null
    private var tvRegularizationUnitsTotal: TextView? = null

    /**
     * Limit on the accumulated units before confirmation is asked; it stays 0 when the parameter
     * is empty, so then any positive total opens the confirmation dialog.
     */
    private var maxUnits: Float = 0f
    /**
     * Set by the Tab key in onKeyDown and read by the focus listeners, so a focus change caused by
     * Tab can be sent to the units field.
     */
    private var keyTabPressed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regularization)

        context = this

        // The views must be bound first: the listeners are attached through these nullable fields,
        // and the ?. calls would silently skip a null field.
        initViewElements()
        initParameters()
        initTextViewEventHandle()
    }

    override fun onResume() {
        super.onResume()
        // A new BarcodeManager is created on every resume because onPause drops the decoder after
        // removing the listener.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        if (decoder != null) {
            try {
                // Removing the listener stops scans from reaching this screen while it is paused;
                // any exception thrown here is ignored.
                decoder?.removeReadListener(listener)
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
        if ((event != null) && (event.action == KeyEvent.ACTION_DOWN)) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_TAB -> {
                    keyTabPressed = true
                    // Tab in the units field flips the sign of the quantity: "3" becomes "-3", and
                    // with decimals allowed "1,5" is parsed as 1.5, negated to -1.5 and shown as
                    // "-1,5".
                    if (edtRegularizationUnits?.hasFocus() == true) {
                        val units: Editable? = edtRegularizationUnits?.text
                        if (units != null && units.isNotEmpty()) {
                            val unitsNeg: Number = if (item.allowDecimals) {
                                units.toString().replace(",", ".").toFloat() * -1
                            } else {
                                units.toString().toInt() * -1
                            }
                            edtRegularizationUnits?.setText(unitsNeg.toString().replace(".", ","))
                            // The caret goes to the end so further typing appends to the number.
                            edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                        }
                    }
                }
                KeyEvent.KEYCODE_PERIOD -> {
                    if (edtRegularizationUnits?.hasFocus() == true) {
                        // The period key appends a comma, the decimal separator used on screen;
                        // the TextWatcher below removes it again for items without decimals and
                        // drops a second comma.
                        edtRegularizationUnits?.setText("${edtRegularizationUnits?.text},")
                        edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                    }
                }
                KeyEvent.KEYCODE_F3 -> {
                    Utils.showLastCapture(this)
                }
            }
        }
        // The key is still passed to the default handling after the cases above.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if ((event != null) && (event.action == KeyEvent.ACTION_UP)) { when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Releasing Enter in the code field only moves on to the units field once a
                    // known item is loaded.
                    if (edtRegularizationBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO") {
                        edtRegularizationUnits?.requestFocus()
                    }
                }
                // Escape steps back one level: on the pin field it exits when the field is empty
                // and otherwise clears the pin; on the code field it clears item data and reopens
                // the pin field; elsewhere it clears item data and keeps the pin.
                KeyEvent.KEYCODE_ESCAPE -> {
                    if (edtRegularizationPin?.hasFocus() == true) {
                        if (edtRegularizationPin?.length() == 0) { onExit(View(this)) }
                        else {
                            edtRegularizationPin?.text?.clear()
                            tvRegularizationPinName?.text = ""
                            pin = Pin(0, "DESCONOCIDO")
                        }
                    } else if (edtRegularizationBarcodeEan?.hasFocus() == true) {
                        resetView(true)
                        edtRegularizationPin?.isEnabled = true
                        edtRegularizationPin?.requestFocus()
                    } else {
                        resetView(true)
                    }
                }
            }
        }
        // Every key-up then goes on to the default handling, which closes the screen on back.
        return super.onKeyUp(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Closing from the menu takes the same exit path as Escape on an empty pin field.
            R.id.mnuClose -> { onExit(View(this)) }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only calls onBackPressed; the view argument is not read, so callers here pass a new View.
     */
    fun onExit(view: View) { onBackPressed() }

    /*
      Enlaza las variables de los elementos con sus correspondientes controles.
    */
    private fun initViewElements() {
        edtRegularizationPin = findViewById(R.id.edtRegularizationPin)
        edtRegularizationBarcodeEan = findViewById(R.id.edtRegularizationBarcodeEan)
        edtRegularizationUnits = findViewById(R.id.edtRegularizationUnits)
        tvRegularizationPinName = findViewById(R.id.tvRegularizationPinName)
        tvRegularizationProductName = findViewById(R.id.tvRegularizationProductName)
        tvRegularizationMeasure = findViewById(R.id.tvRegularizationMeasure)
        tvRegularizationUnitsTotal = findViewById(R.id.tvRegularizationUnitsTotal)

        // Capture starts on the pin field.
        edtRegularizationPin?.requestFocus()
    }

    /*
      Carga los parámetros con sus correspondientes valores.
    */
    private fun initParameters() {
        // The parameter lookup result is asserted non-null, so a missing row throws during
        // onCreate, and a non-numeric value throws in toFloat.
        val limitedUnitsString = TisaTERApp.DBHelper?.getParameter("Reg_LimiteMaxUnd")?.value!!
        if (limitedUnitsString.isNotEmpty()) { maxUnits = limitedUnitsString.toFloat() }
    }

    /*
      Gobierna los eventos de tecla y los mensajes entre controles.
    */
    private fun initTextViewEventHandle() {
        // All listeners are attached once, here in onCreate.
        edtPinKeyPress()
        edtFocusListener()
        edtEanKeyPress()
        edtUnitsKeyPress()
    }

    /*
      Gobierna la pulsación de tecla sobre la clave.
    */
    private fun edtPinKeyPress() {
        // On Enter the trimmed text is looked up as an integer pin; a pin with id > 0 is shown in
        // green and focus moves to the code field, otherwise a "does not exist" message is shown
        // in gray and focus stays. The listener always returns true, so every editor action on
        // this field is consumed.
        edtRegularizationPin?.setOnEditorActionListener { v, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val input = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                input.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                if (v.text.isNotEmpty()) {
                    // Text that is not an integer is looked up as pin 0, which does not exist.
                    pin = TisaTERApp.DBHelper?.getPin(v.text.toString().trim().toIntOrNull() ?: 0)!!
                    if (pin.id > 0) {
                        tvRegularizationPinName?.text = pin.description
                        tvRegularizationPinName?.setTextColor(getColor(R.color.md_green_800))
                        edtRegularizationBarcodeEan?.requestFocus()
                    } else {
                        tvRegularizationPinName?.text = "LA CLAVE REG. ${v.text} NO EXISTE"
                        tvRegularizationPinName?.setTextColor(getColor(R.color.md_gray_500))
                    }
                }
            }
            true
        }
    }

    /*
      Gobierna la pulsación de tecla sobre el código.
    */
    private fun edtEanKeyPress() {
        edtRegularizationBarcodeEan?.setOnEditorActionListener { v, _, event ->
            when {
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) -> {
                    val input = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    input.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                    if (v.text.isNotEmpty()) {
                        val code = v.text.toString().trim()
                        // The code length picks the lookup mode: codes longer than 7 characters
                        // are searched as barcodes, e.g. a 13-digit code, while a 4-digit code is
                        // searched as an item id.
                        findItem(code, code.length > 7)
                    }
                    true
                }
                (event?.action == KeyEvent.ACTION_UP) -> {
                    if (item.name != "DESCONOCIDO") { edtRegularizationUnits?.requestFocus() }
                    true
                }
                else -> { false }
            }
        }
    }

    private fun initScannerHandle() {
        if (decoder == null) { decoder = BarcodeManager() }

        // Makes the Datalogic SDK report errors as exceptions, so the DecodeException catch below
        // can receive them.
        ErrorManager.enableExceptions(true)

        try {
            // Each scan is trimmed and written to the code field; codes longer than 16 characters
            // are parsed as EAN128, and the field then shows the extracted productEan when there
            // is one. The lookup below uses the code the field shows, in barcode mode when it is
            // longer than 7 characters.
            listener = ReadListener { result ->
                val code = result.text.trim()
                if (code.isNotEmpty()) {
                    edtRegularizationBarcodeEan?.setText(code)
                    if (code.length > 16) {
                        ean128 = EAN128(code)
                        ean128?.getData()
                        if (!ean128?.productEan.isNullOrEmpty()) {
                            edtRegularizationBarcodeEan?.setText(ean128?.productEan)
                        }
                    }
                    edtRegularizationBarcodeEan?.setSelection(edtRegularizationBarcodeEan!!.text.length)
                    findItem(edtRegularizationBarcodeEan!!.text.toString(), edtRegularizationBarcodeEan!!.text.length > 7)
                    // After a scan finds an item, focus moves to the units field so the quantity
                    // can be typed at once.
                    if (item.name != "DESCONOCIDO") { edtRegularizationUnits?.requestFocus() }
                }
            }
            decoder?.addReadListener(listener)
        }
        catch (e: DecodeException) {
            // If the scanner cannot be set up, an alert is shown and the activity is finished.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog: DialogInterface, _ -> dialog.dismiss() }
            val alert: AlertDialog = builder.create()
            alert.show()

            finish()
        }
    }

    /*
      Busca el artículo del código indicado y muestra sus datos.
    */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvRegularizationProductName?.setTextColor(getColor(R.color.md_green_800))
        try {
            // A database error finishes the activity; any other failure clears the item data and
            // shows the code as not allowed, and in both cases nothing below runs.
            item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (e: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            resetView()
            tvRegularizationProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvRegularizationProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }
        if (item.name != "DESCONOCIDO") {
            // Items on leave or locked play the error sound and are shown in red as not
            // authorized; the code text is selected so the next typed or scanned code replaces it.
            if (item.leave || item.locked) {
                Utils.playSound(1)
                tvRegularizationProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                tvRegularizationProductName?.setTextColor(getColor(R.color.md_red_x))
                edtRegularizationBarcodeEan?.setSelection(0, edtRegularizationBarcodeEan?.text?.length!!)
            } else {
                Utils.playSound(0)
                // Averiguamos si el item estaba capturado y seleccionamos las unidades
                val regularizations: List<Regularization>? = TisaTERApp.DBAux?.getRegularizations(pin.id, item.id)

                val units = if (regularizations?.size!! > 0) regularizations[0].units else 0f

                tvRegularizationProductName?.text = item.name!!.uppercase()
                tvRegularizationUnitsTotal?.text = Utils.formatDecimalsToString(units)

                // For scale items the code field is rewritten to the item id, and when scaleUnits
                // > 0 the quantity is prefilled with a comma as decimal separator.
                if (item.scaleType > 0) { edtRegularizationBarcodeEan?.setText(item.id.toString()) }
                if ((item.scaleType > 0) && (item.scaleUnits > 0)) {
                    edtRegularizationUnits?.setText(Utils.formatDecimalsToString(item.scaleUnits).replace(".", ","))
                    edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                }
                tvRegularizationMeasure?.text = Utils.fillMeasure(item)

                tvRegularizationProductName?.setTextColor(getColor(R.color.md_green_800))
            }
        } else {
            // Unknown code: error sound, code text selected for replacement, and quantity, measure
            // and total cleared.
            Utils.playSound(1)
            tvRegularizationProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvRegularizationProductName?.setTextColor(getColor(R.color.md_gray_500))
            edtRegularizationBarcodeEan?.setSelection(0, edtRegularizationBarcodeEan?.text?.length!!)
            edtRegularizationUnits?.text?.clear()
            tvRegularizationMeasure?.text = ""
            tvRegularizationUnitsTotal?.text = ""
        }
    }

    /*
      Gobierna la pulsación de tecla sobre las unidades.
    */
    private fun edtUnitsKeyPress() {
        edtRegularizationUnits?.setOnEditorActionListener { v, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty quantity is taken as "0", which saveData treats as "clear and save
                // nothing".
                if (v.text.isEmpty()) { v.text = "0" }
                saveData()
            }
            true
        }

        edtRegularizationUnits?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Without decimals, a separator anywhere makes the last character be cut off, on
                // the basis that it was just typed: "12," becomes "12".
                if ((!item.allowDecimals) && (s?.contains(",") == true || s?.contains(".") == true)) {
                    val cadena: String = s.toString().substring(0, s!!.length - 1)
                    (s as Editable).replace(0, s.length, cadena)
                } else {
                    // With decimals, a lone "," or "." becomes "0,", and a trailing "." after
                    // other characters turns every dot into a comma, e.g. "3." → "3,".
                    if (edtRegularizationUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                        edtRegularizationUnits?.setText("0,")
                        edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                    } else if ((edtRegularizationUnits?.length()!! > 1) && (s != null && s[s.length - 1] == '.'))  {
                        edtRegularizationUnits?.setText(edtRegularizationUnits?.text!!.toString().replace('.', ','))
                        edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // More than one comma removes the last one, e.g. "1,5," → "1,5"; setText fires the
                // watcher again, which then finds one comma and stops.
                val count: Int = s?.count { it == ',' }!!
                if (count > 1) {
                    val index = s!!.lastIndexOf(",")
                    val cadena: CharSequence = s.removeRange(index..index)
                    edtRegularizationUnits?.setText(cadena)
                    edtRegularizationUnits?.setSelection(edtRegularizationUnits?.text?.length!!)
                }
            }
        })
    }

    /*
      Confirma la acción de captura antes de enviar los datos a guardar a la base de datos.
    */
    private fun saveData() {
        // Saving needs a code; with an empty code field focus goes back there and nothing is
        // stored.
        if (edtRegularizationBarcodeEan?.text.isNullOrEmpty()) {
            edtRegularizationBarcodeEan?.requestFocus()
            return
        }

        val numUnits: Float = edtRegularizationUnits?.text.toString().replace(',', '.').toFloat()
        var totalUnits = 0f

        // A zero quantity clears the item data and disables the pin field without storing
        // anything.
        if (numUnits == 0f) {
            resetView()
            edtRegularizationBarcodeEan?.requestFocus()
        } else {
            // The new total is the displayed saved total plus the entered quantity: "4,5" shown
            // and "2" typed gives 6.5, which with maxUnits 5 opens the confirmation dialog.
            val units = tvRegularizationUnitsTotal?.text?.toString()
            if (!units.isNullOrEmpty()) { totalUnits = units.replace(',', '.').toFloat() }

            totalUnits += edtRegularizationUnits?.text.toString().replace(',', '.').toFloat()
            // A known item is saved by its id; otherwise the raw text of the code field is saved.
            val code = if (item.name != "DESCONOCIDO") item.id.toString() else edtRegularizationBarcodeEan?.text.toString()

            if (totalUnits > maxUnits) {
                val dlg = CustomAlertDialog(this)
                // Cancel keeps the entry so it can be corrected; Accept saves it anyway.
                dlg.set("CONFIRMAR", "Las unidades a regularizar supera el límite establecido. ¿Es correcto?", "CANCELAR", {
                    edtRegularizationUnits?.setSelectAllOnFocus(true)
                    dlg.dismiss()
                },
                "ACEPTAR", {
                    extractData(code)
                    dlg.dismiss()
                })
                dlg.show()
            }
            else extractData(code)
        }
    }

    /*
      Lanza el método para enviar los datos a la base de datos.
    */
    private fun extractData(code: String) {
        // The record joins the current pin id, the chosen code and the quantity parsed again from
        // the units field with comma turned to dot.
        val regularization = Regularization(
            pin.id,
            code,
            edtRegularizationUnits?.text.toString().replace(',', '.').toFloat()
        )
        TisaTERApp.DBAux?.saveRegularization(regularization)

        // A multi-line summary of the capture is handed to TisaTERApp under the current action,
        // which must be non-null here or the assertion throws.
        val data = "Clave: ${pin.id}\nCod Artículo: ${item.id}\nArtículo: ${item.name}\nMedidas: ${tvRegularizationMeasure?.text}\nUnidades: ${edtRegularizationUnits?.text}"
        TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, data)

        Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()

        // The default reset disables the pin field, so the same pin stays fixed for the following
        // items until Escape reopens it.
        resetView()
        edtRegularizationBarcodeEan?.requestFocus()
    }

    /*
      Borra todos los datos mostrados en la actividad.
    */
    private fun resetView(resetAll: Boolean = false) {
        // With resetAll false the pin field is disabled; with resetAll true its enabled state is
        // left unchanged and focus goes to the code field. Both modes clear the item and all item
        // fields.
        item = Item(0, "DESCONOCIDO")

        if (!resetAll) {
            edtRegularizationPin?.isEnabled = false
        }

        edtRegularizationBarcodeEan?.text?.clear()
        edtRegularizationUnits?.text?.clear()
        tvRegularizationProductName?.text = ""
        tvRegularizationMeasure?.text = ""
        tvRegularizationUnitsTotal?.text = ""

        if (resetAll) {
            edtRegularizationBarcodeEan?.requestFocus()
        }
    }

    /*
      Gobierna el focus sobre los diferentes controles.
    */
    private fun edtFocusListener() {
        // When the pin field gains focus because of Tab, the flag is cleared and focus goes on to
        // the units field.
        edtRegularizationPin?.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus && keyTabPressed) {
                keyTabPressed = false
                edtRegularizationUnits?.requestFocus()
            }
        }

        edtRegularizationBarcodeEan?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus in the code field clears the Tab flag.
                keyTabPressed = false
                if (keyTabPressed) { edtRegularizationUnits?.requestFocus() }
            }
        }

        edtRegularizationUnits?.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus && !keyTabPressed && item.name == "DESCONOCIDO") {
                keyTabPressed = false
                edtRegularizationPin?.requestFocus()
            }
        }
    }
}
