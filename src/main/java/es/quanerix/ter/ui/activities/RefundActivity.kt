/*
 * Records product returns on a scanner handheld: a scanned or typed code is looked up, the item's
 * name, price, measure and the units already returned for it are shown, and the user types units
 * and presses Enter to store a return record. The hardware scanner listener (registered in
 * onResume) and the Enter key on the code field both feed findItem, which loads `item` and moves
 * focus to the units field. Enter on the units field then calls saveData, which stores the record
 * and calls resetView to return to the code field. The shared `item` decides the key that returns
 * are stored under and whether the units field accepts decimals and how TAB negates it.
 */
package es.quanerix.ter.ui.activities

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
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

import java.util.Locale

class RefundActivity : AppCompatActivity() {

    private var edtRefundBarcodeEan: EditText? = null
    private var edtRefundUnits: EditText? = null
    private var tvRefundUnitsTotal: TextView? = null
    private var tvRefundProductName: TextView? = null
    private var tvRefundMeasure: TextView? = null
    private var tvRefundPvp: TextView? = null
    /**
     * Sentinel meaning "no item found": findItem and saveData compare the name with "DESCONOCIDO"
     * to choose between the item id and the raw typed code as the return key, and resetView puts
     * this value back.
     */
    private var item = Item(0,"DESCONOCIDO")


    /**
     * Set by TAB in onKeyDown and consumed by the code field's focus listener, which sends focus
     * straight back to the units field instead of staying on the code.
     */
    private var keyTabPressed = false
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null

    /**
     * Holds the last parsed long code; only its productEan is read here.
     */
    private var ean128: EAN128? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        this.initViewElements()
        this.initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        this.initScannerHandle()
    }

    override fun onPause() {
        // Removing the listener and dropping the decoder means the next onResume builds a fresh
        // BarcodeManager and listener; any error while detaching is ignored.
        super.onPause()
        if (decoder != null) {
            try {
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (ex: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        /* Libera el decodificador */
        decoder = null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // onExit only needs a View to match a click-handler signature, so a throwaway View is
            // passed.
            R.id.mnuClose -> this.onExit(View(this))
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!=null && event.action == KeyEvent.ACTION_DOWN) {

            when (event.keyCode) {
                KeyEvent.KEYCODE_PERIOD -> {
                    /* Signo , */
                    if (edtRefundUnits?.hasFocus()!!){
                        edtRefundUnits?.setText("${edtRefundUnits?.text},")
                        edtRefundUnits?.setSelection(edtRefundUnits?.text!!.length)
                    }
                }
                KeyEvent.KEYCODE_TAB -> {
                    /* Cambia el signo de las unidades */
                    keyTabPressed = true
                    if (edtRefundUnits?.hasFocus()!!){
                        if (edtRefundUnits?.text!!.isNotEmpty()) {
                            // Negates the units, parsing with a dot and showing with a comma: with
                            // decimals "2,5" becomes -2.5 and then "-2,5", while "3" becomes
                            // "-3,0" because a Float is printed; without decimals "3" becomes -3
                            // and then "-3".
                            var newValue = if (item.allowDecimals) {
                                edtRefundUnits?.text!!.toString().replace(",",".").toFloat() * (-1)
                            }
                            else { edtRefundUnits?.text!!.toString().toInt() * (-1) }

                            edtRefundUnits?.setText(newValue.toString().replace(".",","))
                            edtRefundUnits?.setSelection(edtRefundUnits?.text!!.length)
                        }
                    }
                }
                else -> {}
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!=null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ESCAPE -> {
                    // ESC on an empty code field leaves the screen, on a filled code field it only
                    // clears it, and on the units field it clears everything; every key then goes
                    // on to the default handling, which closes the screen on back.
                    if (edtRefundBarcodeEan?.hasFocus()!!) {
                        if (edtRefundBarcodeEan?.text!!.length == 0)
                            onExit(View(this))
                        else
                            resetView()
                    } else if (edtRefundUnits?.hasFocus()!!) {
                        resetView()
                    }
                }
                else -> {}
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtRefundBarcodeEan = this.findViewById(R.id.edtRefundBarcodeEan)
        edtRefundUnits = this.findViewById(R.id.edtRefundUnits)
        tvRefundUnitsTotal = this.findViewById(R.id.tvRefundUnitsTotal)
        tvRefundProductName = this.findViewById(R.id.tvRefundProductName)
        tvRefundMeasure = this.findViewById(R.id.tvRefundMeasure)
        tvRefundPvp = this.findViewById(R.id.tvRefundPvp)

        // Focus starts on the code field so the first scan or keystroke lands there.
        edtRefundBarcodeEan?.requestFocus()
    }

    private fun initScannerHandle() {
        // onPause sets decoder to null, so in practice a new BarcodeManager is made on every
        // resume.
        if (decoder == null) decoder = BarcodeManager()

        /* Activa las excepciones del dispositivo */
        ErrorManager.enableExceptions(true)

        try {
            this.listener = ReadListener { data ->
                /* Este se ejecuta al ser leido */
                val scanData: String = data.text.trim()

                if (scanData.isNotEmpty()) {
                    edtRefundBarcodeEan?.setText(scanData)
                    /* Es de tamaño EAN128, lo gestiona */
                    if (scanData.length > 16) {
                        this.ean128 = EAN128(scanData)
                        ean128?.getData()

                        /** Si se obtuvo información de código producto */
                        if (ean128?.productEan!!.isNotEmpty()) {
                            edtRefundBarcodeEan?.setText(ean128?.productEan)
                        }
                    }

                    /* Cursor fin del texto */
                    val end: Int = edtRefundBarcodeEan?.text?.length ?: 0
                    // findItem gets the code the field shows, the extracted EAN when there is one,
                    // and treats it as a barcode when it is longer than 7 characters, so a 13-digit
                    // EAN is a barcode lookup and a 5-character code is not.
                    edtRefundBarcodeEan?.setSelection(end)

                    /* Busca en DB el articulo y posiciona al editText de uds.*/
                    findItem(edtRefundBarcodeEan?.text.toString(), end > 7)
                }
            }

            decoder!!.addReadListener(listener)

        } catch (ex: DecodeException) {
            // The alert is shown and finish() is called right away, so the screen closes without
            // waiting for the button.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(this.getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog: DialogInterface, id: Int -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()

            finish()
        }
    }

    private fun findItem(code: String, isBarcode: Boolean) {
        // The name colour goes back to green first, because earlier lookups may have left it red
        // or gray.
        tvRefundProductName?.setTextColor(this.getColor(R.color.md_green_800))

        try {
            // A null result is forced with !!, so a missing item or database helper throws and
            // ends in the generic catch ("code not allowed"); only an SQLiteException closes the
            // screen.
            this.item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (exc: SQLiteException) {
            Toasty.error(this.applicationContext, this.getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            this.finish()
            return
        } catch (ex: Exception) {
            Toasty.error(this.applicationContext, this.getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            this.resetView()
            tvRefundProductName?.text = this.resources.getString(R.string.msgCodeNotAllowed)
            tvRefundProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            return
        }

        // Same key rule as saveData, so the total found here covers exactly the records saved for
        // this item or unknown code.
        var idItem = if (this.item.name != "DESCONOCIDO") item.id.toString() else edtRefundBarcodeEan?.text.toString()
        val refunds = TisaTERApp.DBAux?.getRefunds(idItem)!!
        var units = 0f
        // Adds up earlier returns, e.g. records of 2 and 1.5 units give 3.5.
        for (model in refunds) {
            units += model.units
        }

        if (item.name != "DESCONOCIDO") {
            // Items flagged leave play the alert sound, show "(NO AUTORIZADO)" in red, and select
            // the whole code so the next scan or keystroke replaces it; the early return keeps
            // focus off the units field.
            if (item.leave) {
                /* Sonido de alerta */
                Utils.playSound(1)

                tvRefundProductName?.text = "${item.name!!.uppercase(Locale.ROOT)} (NO AUTORIZADO)"
                tvRefundProductName?.setTextColor(this.getColor(R.color.md_red_x))

                edtRefundBarcodeEan?.setSelection(0, edtRefundBarcodeEan?.text.toString().length)
                return
            } else {
                /* Sonido de aceptación */
                Utils.playSound(0)

                /* Carga en pantalla el producto, pvp y uds.*/
                tvRefundProductName?.text = item.name!!.uppercase(Locale.ROOT)

                // The promotional price is shown when the item is in promotion, otherwise the
                // normal price, both with two decimals.
                tvRefundPvp?.text = if (item.inPromotion)
                    Utils.formatDecimalsToString(item.promotionalPrice, 2)
                else Utils.formatDecimalsToString(item.normalPrice, 2)

                tvRefundUnitsTotal?.text = Utils.formatDecimalsToString(units)
                tvRefundMeasure?.text = Utils.fillMeasure(item)

                /* Si tiene unidades que vienen por peso, las carga */
                if (item.scaleType > 0 && item.scaleUnits > 0) {
                    edtRefundUnits?.setText( Utils.formatDecimalsToString(item.scaleUnits ).replace(".", ",") )
                    edtRefundUnits?.setSelection(edtRefundUnits?.text.toString().length)
                }
            }
        } else {
            /* Sonido de alerta */
            Utils.playSound(1)

            // An unknown code still shows the running total stored under the raw code, and focus
            // still moves to units so it can be recorded.
            tvRefundProductName?.text = this.resources.getString(R.string.msgItemNotExist)
            tvRefundProductName?.setTextColor(this.getColor(R.color.md_gray_500))

            tvRefundUnitsTotal?.text = Utils.formatDecimalsToString(units)

            edtRefundBarcodeEan?.setSelection(0, edtRefundBarcodeEan?.text.toString().length)
        }

        // Reached for normal and unknown items, not for items flagged leave.
        edtRefundUnits?.requestFocus()
    }

    private fun initEditTextHandle() {
        this.edtFocusListener()
        this.edtEanKeyPress()
        this.edtUnitsKeyPress()
    }

    private fun saveData() {
        /* Sin código no se graba nada */
        if (edtRefundBarcodeEan?.text!!.length==0) {
            edtRefundBarcodeEan?.requestFocus()
            return
        }

        /* Si están vacías las unidades pone 0 */
        if (edtRefundUnits?.text!!.length==0) edtRefundUnits?.setText("0")

        // Comma text is turned into a dot before parsing, e.g. "2,5" gives 2.5 and "-3" gives
        // -3.0.
        var unidadesTotales = edtRefundUnits?.text.toString().replace(',','.').toFloat()

        var idItem = if (item.name != "DESCONOCIDO") item.id.toString() else edtRefundBarcodeEan?.text.toString()
        val refund = BaseModel("", idItem, unidadesTotales)

        /* Graba la devolución */
        TisaTERApp.DBAux?.saveRefund(refund)
        // After the save, the info toast is shown and the screen cleared for the next code.
        Toasty.info(this.applicationContext, this.getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()

        /* Limpia la pantalla para la siguiente lectura */
        this.resetView()
    }

    private fun resetView() {
        /* Vacía la pantalla y vuelve al código */
        item = Item(0, "DESCONOCIDO")

        this.tvRefundMeasure?.text = ""
        this.tvRefundProductName?.text = ""
        this.tvRefundUnitsTotal?.text = ""
        this.tvRefundPvp?.text = ""

        edtRefundUnits?.text!!.clear()
        edtRefundBarcodeEan?.text!!.clear()
        edtRefundBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress() {
        edtRefundBarcodeEan?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                /* Deja el teclado en pantalla visible */
                val inputManager: InputMethodManager = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                // Trimmed text is looked up with the same more-than-7-characters barcode rule as
                // scans.
                if (v.text.isNotEmpty()) this.findItem(v.text.toString().trim(), v.text.trim().length > 7)
                true
            } else false
        }
    }

    private fun edtUnitsKeyPress() {
        edtRefundUnits?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                /* Si están vacías las unidades pone 0 */
                if (v.text!!.isEmpty()) v.text = "0"
                this.saveData()
                true
            } else false
        }

        edtRefundUnits?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                /* Solo se admite una coma */
                val contadorComas = charCount(s)
                if (contadorComas!! > 1) {
                    var pos = s!!.lastIndexOf(",")
                    edtRefundUnits?.setText(s.removeRange(pos..pos))
                    edtRefundUnits?.setSelection(edtRefundUnits?.text!!.length)
                    return
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                /* Desactiva decimales */
                if ((!item.allowDecimals) && (s != null) && (s.contains(",") || s.contains(".")))  {
                    // When the item does not allow decimals, text containing a comma or dot loses
                    // its last character, e.g. "3," becomes "3".
                    val newText = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, newText)
                    return
                }

                // A lone separator becomes "0,", e.g. typing "." gives "0,".
                if ((edtRefundUnits != null) && (edtRefundUnits!!.length() == 1) && (s != null) && (s[0] == ',' || s[0] == '.')) {
                    edtRefundUnits?.setText("0,")
                    edtRefundUnits?.setSelection(edtRefundUnits?.text!!.length)
                    return
                }

                // A dot typed after other characters turns every dot into a comma, e.g. "1."
                // becomes "1,".
                if ((edtRefundUnits?.length()!! > 1) && (s != null) && (s[s.length-1] == '.')) {
                    edtRefundUnits?.setText(edtRefundUnits?.text!!.toString().replace('.',','))
                    edtRefundUnits?.setSelection(edtRefundUnits?.text!!.length)
                    return
                }
            }

            private fun charCount(s: Editable?): Int? {
                // Counts commas only; returns null when there is no text.
                if (s == null) return null
                var count = 0
                val str = ","
                for (i in 0 until s.length) {
                    if (str.contains(s[i])) count++
                }
                return count
            }
        })
    }

    private fun edtFocusListener(){
        edtRefundBarcodeEan?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus && keyTabPressed) {
                keyTabPressed = false
                edtRefundUnits?.requestFocus()
            }
        }
    }

}
