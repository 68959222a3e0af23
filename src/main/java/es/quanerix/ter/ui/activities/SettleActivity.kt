/*
 * Screen for recording expiry dates and unit counts of products, read either by a barcode scanner
 * or by typing into a code field. A scan or an Enter in the code field calls findItem, which loads
 * the item from TisaTERApp.DBHelper, shows its name, price and measure, and may prefill the expiry
 * date from a GS1 code. The operator then moves with Enter from code to year, month, day and
 * units, and each field checks its own value. Enter on units calls saveData, which stores a Settle
 * through TisaTERApp.DBAux. The scanner listener is attached in onResume and detached in onPause.
 */
package es.quanerix.ter.ui.activities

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
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.device.Settle
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import java.math.RoundingMode
import java.text.DecimalFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar

class SettleActivity : AppCompatActivity() {

    /**
     * The name "DESCONOCIDO" marks that no item is loaded; findItem, saveData and the focus rules
     * compare against this exact text, and resetView restores it.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    /**
     * Holds the parsed form of the last scan longer than 16 characters, until a reset or a typed
     * lookup; findItem reads its expiry date only when it carries one.
     */
    private var ean128: EAN128? = null
    /**
     * Set by findItem when the item is a scale item with a fixed amount or weight, and passed to
     * the Settle and to saveSettle.
     */
    private var isScale: Boolean = false
    /**
     * The text that was in the code field before findItem replaced it with the item id for scale
     * items.
     */
    private var scaleEan: String = ""
    private var innerScaleType: Int = 0 // 0 = barcode || 1 = amount || 2 = weight

    private var edtSettleBarcodeEan: EditText? = null
    private var edtSettleExpirationYear: EditText? = null
    private var edtSettleExpirationMonth: EditText? = null
    private var edtSettleExpirationDay: EditText? = null
    private var edtSettleUnits: EditText? = null

    private var tvSettleUnitsTotal: TextView? = null
    private var tvSettleProductName: TextView? = null
    private var tvSettleMeasure: TextView? = null
    private var tvSettlePvp: TextView? = null
    private var tvSettleExpirationCount: TextView? = null

    /**
     * Created in initScannerHandle and set back to null in onPause, so each resume builds a fresh
     * BarcodeManager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Kept so that onPause can remove the same listener instance that initScannerHandle added.
     */
    private var listener: ReadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle)

        initViewElements()
        initEditTextHandle()
    }


    override fun onResume() {
        super.onResume()

        // The scanner is attached on every resume because onPause detaches it and drops the
        // decoder.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        decoder?.let {
            try {
                // Any error while detaching is swallowed, so the decoder is then left non-null and
                // initScannerHandle reuses it.
                it.removeReadListener(listener!!)
                decoder = null
            } catch (ignore: Exception) { }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Limpiamos explícitamente
        decoder = null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.main, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The close entry leaves the screen the same way the back key does.
            R.id.mnuClose -> onExit(View(this))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Typing a period while the units field has focus appends a comma and moves the cursor to
        // the end, so the comma is used as the decimal separator.
        if( event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_PERIOD ) {
            if(edtSettleUnits?.hasFocus() == true) {

                edtSettleUnits?.let {
                    it.setText("${it.text},")
                }

                edtSettleUnits?.let {
                    it.setSelection(it.text!!.length)
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {

        // Escape in the code field leaves the screen when it is empty and clears the form
        // otherwise; in any date or units field it always clears the form.
        if(event?.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            when {
                edtSettleBarcodeEan?.hasFocus() == true -> {
                    if (edtSettleBarcodeEan!!.text.isEmpty()) {
                        onExit(View(this))
                    } else {
                        resetView()
                    }
                }
                edtSettleExpirationYear?.hasFocus() == true
                        || edtSettleExpirationMonth?.hasFocus() == true
                        || edtSettleExpirationDay?.hasFocus() == true
                        || edtSettleUnits?.hasFocus() == true -> {
                    resetView()
                }
            }
        }

        // Every key-up then goes on to the default handling, which closes the screen on back.
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The view argument is unused; it lets this method serve as a layout click handler and is also
     * called with a throwaway View from the menu and key code.
     */
    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtSettleBarcodeEan = findViewById(R.id.edtSettleBarcodeEan)
        edtSettleUnits = findViewById(R.id.edtSettleUnits)
        edtSettleExpirationYear = findViewById(R.id.edtSettleExpirationYear)
        edtSettleExpirationMonth = findViewById(R.id.edtSettleExpirationMonth)
        edtSettleExpirationDay = findViewById(R.id.edtSettleExpirationDay)
        tvSettleUnitsTotal = findViewById(R.id.tvSettleUnitsTotal)
        tvSettleProductName = findViewById(R.id.tvSettleProductName)
        tvSettleMeasure = findViewById(R.id.tvSettleMeasure)
        tvSettlePvp = findViewById(R.id.tvSettlePvp)
        tvSettleExpirationCount = findViewById(R.id.tvSettleExpirationCount)
        // Focus starts on the code field so that typed or scanned input goes there first.
        edtSettleBarcodeEan?.requestFocus()
    }

    private fun initScannerHandle() {
        if(decoder == null)
            decoder = BarcodeManager()

        // Makes the scanner library throw DecodeException instead of reporting errors silently,
        // which the catch below depends on.
        ErrorManager.enableExceptions(true)

        try {

            listener = ReadListener { barcodeReadEvent ->
                val barcodeData =  barcodeReadEvent.text!!.trim()
                barcodeData.let {
                    if (it.isNotEmpty()) {
                        edtSettleBarcodeEan?.setText(it)
                        ean128 = null
                        // Codes longer than 16 characters are parsed as EAN128, and the field then
                        // shows the product EAN taken from it when there is one.
                        if(it.length > 16) {
                            ean128 = EAN128(it)
                            ean128?.getData()
                            if (ean128!!.productEan.isNotEmpty())
                                edtSettleBarcodeEan?.setText(ean128!!.productEan)

                        }
                        edtSettleBarcodeEan?.setSelection(edtSettleBarcodeEan!!.text.length)
                        // findItem receives the code the field shows, the extracted product EAN
                        // when there is one, and treats it as a barcode when it is longer than 7
                        // characters.
                        findItem(edtSettleBarcodeEan!!.text.toString(), edtSettleBarcodeEan!!.text.length > 7)
                        // Focus jumps to the year field only when the lookup found an item and the
                        // code field still has focus.
                        if(edtSettleBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO")
                            edtSettleExpirationYear?.requestFocus()
                    }
                }
            }

            decoder?.addReadListener(listener!!)

        } catch (exception: DecodeException) {
            // If the scanner cannot be set up, an error dialog is shown and the activity is
            // finished.
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle("ERROR!!!")
            alertDialogBuilder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            finish()
        }
    }

    /**
     * Looks up code as a barcode or as an internal id and fills the product labels and fields from
     * the result. A database error closes the screen; any other failure, including a null result
     * from getItem, clears the form and shows the not-allowed text in gray. The name label is
     * reset to green first, so a new lookup drops the red or gray color of an earlier one.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvSettleProductName?.setTextColor(getColor(R.color.md_green_800))
        isScale = false
        try {
            item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (sqlException: SQLiteException) {
            Toasty.error(applicationContext,
                getString(R.string.msgDBError),
                Toast.LENGTH_SHORT,
                true).show()
            finish()
            return
        } catch (exception: Exception) {
            Toasty.error(applicationContext,
                getString(R.string.msgUnexpectedError),
                Toast.LENGTH_SHORT,
                true).show()
            resetView()
            tvSettleProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvSettleProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if(item.name != "DESCONOCIDO") {
            // Items with the leave flag play sound 1 and are shown in red with "(NO AUTORIZADO)";
            // others play sound 0.
            if(item.leave) {
                Utils.playSound(1)
                tvSettleProductName?.let {
                    it.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                }
                tvSettleProductName?.setTextColor(getColor(R.color.md_red_x))
            } else {
                Utils.playSound(0)
                tvSettleProductName?.let {
                    it.text = item.name!!.uppercase()
                }
            }

            tvSettlePvp?.let {
                // The promotional price is shown instead of the normal one when the item is in
                // promotion, formatted with 2 decimals.
                it.text = if (item.inPromotion)
                    Utils.formatDecimalsToString(item.promotionalPrice, 2)
                else
                    Utils.formatDecimalsToString(item.normalPrice, 2)
            }

            tvSettleMeasure?.let {
                it.text = Utils.fillMeasure(item)
            }

            // For scale items the scanned code is saved in scaleEan and the field is switched to
            // the item id, which saveData then stores as the code.
            if(item.scaleType > 0) {
                scaleEan = edtSettleBarcodeEan?.text!!.toString()
                edtSettleBarcodeEan?.setText(item.id.toString())
            }

            // A scale item with a fixed amount or weight starts with 1 unit; innerScaleType
            // becomes 1 when an amount is set, and 2 when only a weight is set.
            if(item.scaleType > 0 && (item.scaleAmount > 0f || item.scaleWeight > 0f)) {
                edtSettleUnits?.setText("1")
                edtSettleUnits?.setSelection(edtSettleUnits?.text.toString().length)
                isScale = true
                innerScaleType = if(item.scaleAmount > 0f)
                    1
                else
                    2
            }

            val barcodeEan = item.barcodes?.get(0)?.barcode

            // The expiry date is prefilled only when the item has a first barcode and a GS1 code
            // with an expiry date was scanned; otherwise the date fields are cleared for manual
            // entry.
            if (!barcodeEan.isNullOrEmpty() && ean128?.expirationDate != null) {
                ean128?.getData()
                val df = DecimalFormat("00")
                df.roundingMode = RoundingMode.DOWN

                val c = Calendar.getInstance()
                c.time = ean128?.expirationDate!!

                // Only the last two digits of the year are shown, to match the two-digit year
                // field.
                edtSettleExpirationYear?.setText(c.get(Calendar.YEAR).toString().substring(2..3))
                // Calendar months count from 0, so 1 is added; the "00" format pads single digits,
                // for example 3 becomes "03".
                edtSettleExpirationMonth?.setText(df.format(c.get(Calendar.MONTH) + 1))
                edtSettleExpirationDay?.setText(df.format(c.get(Calendar.DAY_OF_MONTH)))

                checkExpirationDate(c)
            } else {
                edtSettleExpirationYear?.text!!.clear()
                edtSettleExpirationMonth?.text!!.clear()
                edtSettleExpirationDay?.text!!.clear()
            }
        } else {
            Utils.playSound(1)
            tvSettleProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvSettleProductName?.setTextColor(getColor(R.color.md_gray_500))
            // When no item matches, the whole code is selected so the next input replaces it.
            edtSettleBarcodeEan?.setSelection(0, edtSettleBarcodeEan?.text.toString().length)

        }
    }

    private fun initEditTextHandle() {
        edtEanKeyPress()
        edtDateKeyPress()
        edtUnitsKeyPress()
    }

    /**
     * Validates the form, refuses expired dates, and stores a Settle when the unit count is not
     * zero. After a save, or when units are zero, the form is cleared; an empty code or an expired
     * date leaves the form as it is.
     */
    private fun saveData() {
        if(edtSettleBarcodeEan?.text!!.isEmpty()) {
            edtSettleBarcodeEan?.requestFocus()
            return
        }

        val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yy")
        val df = DecimalFormat("00")

        val c = Calendar.getInstance()
        // Empty date fields get defaults: the current two-digit year, the current month, and the
        // last day of the current month, since c still holds today at this point.
        if(edtSettleExpirationYear?.text!!.isEmpty()) {
            edtSettleExpirationYear?.setText(c.get(Calendar.YEAR).toString().substring(2..3))
        }
        if(edtSettleExpirationMonth?.text!!.isEmpty()) {
            edtSettleExpirationMonth?.setText(df.format(c.get(Calendar.MONTH) + 1))
        }
        if(edtSettleExpirationDay?.text!!.isEmpty()) {
            edtSettleExpirationDay?.setText(df.format(c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        // The year stays two-digit here, so c holds for example year 25; the text built below is
        // parsed with the "yy" pattern, which reads 25 as 2025.
        c.set(Calendar.YEAR, edtSettleExpirationYear?.text.toString().toInt())
        c.set(Calendar.MONTH, edtSettleExpirationMonth?.text.toString().toInt() - 1)
        c.set(Calendar.DAY_OF_MONTH, edtSettleExpirationDay?.text.toString().toInt())

        // For fields 25, 3 and 31, the text "31/03/25" is parsed into the day 2025-03-31.
        val expirationDate = LocalDate.parse("${df.format(c.get(Calendar.DAY_OF_MONTH).toString().toDouble())}/" +
                "${df.format((c.get(Calendar.MONTH) + 1).toString().toDouble())}/" +
                c.get(Calendar.YEAR), dateFormatter)

        val currentDateCal = Calendar.getInstance()
        // Today is built in the same two-digit form so that both dates go through the same "yy"
        // parsing.
        val currentDate = LocalDate.parse("${df.format(currentDateCal.get(Calendar.DAY_OF_MONTH).toString().toDouble())}/" +
                "${df.format((currentDateCal.get(Calendar.MONTH) + 1).toString().toDouble())}/" +
                currentDateCal.get(Calendar.YEAR).toString().substring(2..3), dateFormatter)

        // Diferencia entre fecha introducida y hoy. Si es menor de 0 es que es caducado
        val expirationDaysCount = ChronoUnit.DAYS.between(currentDate, expirationDate) + 1L
        // The count is the day difference plus one, so an expiry today gives 1 and an expiry two
        // days back gives -1; negative counts block the save.
        if(expirationDaysCount < 0) {
            val dialog = AlertDialog.Builder(this).create()
            dialog.setTitle("INFO")
            dialog.setMessage("Fecha no Admitida. Artículo Caducado.")
            dialog.setButton(
                AlertDialog.BUTTON_NEUTRAL, "OK"
            ) { d, _ ->
                d.dismiss()
            }

            dialog.show()
            return
        }

        // Commas are turned into dots before parsing, so "1,5" becomes 1.5.
        val units = edtSettleUnits?.text.toString().replace(',', '.').toFloat()
        if(units != 0f) {
            // A known item is stored by its id; otherwise the raw code typed in the field is
            // stored.
            val code = if(item.name != "DESCONOCIDO")
                item.id.toString()
            else
                edtSettleBarcodeEan?.text.toString()

            val year = edtSettleExpirationYear?.text.toString().toInt()
            val month = edtSettleExpirationMonth?.text.toString().toInt()
            val day = edtSettleExpirationDay?.text.toString().toInt()

            val settle = Settle(code, units, year, month, day, item.scaleAmount, item.scaleWeight, isScale, scaleEan, innerScaleType)
            // saveSettle receives isScale both inside the Settle and as a separate argument.
            TisaTERApp.DBAux?.saveSettle(settle, isScale)

            Toasty.info(applicationContext,
                getString(R.string.msgDataCaptured),
                Toast.LENGTH_SHORT,
                true).show()
        }

        resetView()
    }

    private fun resetView() {
        // Clearing the item makes the focus checks and the code choice in saveData treat the form
        // as empty.
        item = Item(0, "DESCONOCIDO")
        isScale = false
        ean128 = null

        tvSettleMeasure?.text = ""
        tvSettleProductName?.text = ""
        tvSettleUnitsTotal?.text = ""
        tvSettlePvp?.text = ""
        tvSettleExpirationCount?.text = ""

        edtSettleUnits?.text!!.clear()
        edtSettleBarcodeEan?.text!!.clear()
        edtSettleExpirationYear?.text!!.clear()
        edtSettleExpirationMonth?.text!!.clear()
        edtSettleExpirationDay?.text!!.clear()

        // Focus goes back to the code field so the next scan or entry starts a new record.
        edtSettleBarcodeEan?.requestFocus()
    }

    private fun edtEanKeyPress() {
        if (edtSettleBarcodeEan != null) {
            // Enter on key-down looks up the trimmed code, which is treated as a barcode when
            // longer than 7 characters and as an id otherwise, without the data of an earlier GS1
            // scan; on key-up focus moves to the year when an item was found.
            edtSettleBarcodeEan?.setOnEditorActionListener { v, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            val imm = v.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                            if(v.text.isNotEmpty()) {
                                val isBarcode = v.text.toString().trim().length > 7
                                val barcode = v.text.toString().trim()
                                ean128 = null
                                findItem(barcode, isBarcode)
                            }
                        }
                        KeyEvent.ACTION_UP -> {
                            if(edtSettleBarcodeEan?.hasFocus() == true && item.name != "DESCONOCIDO")
                                edtSettleExpirationYear?.requestFocus()
                        }
                    }
                }
                // The listener always returns true, so the editor action is consumed and the
                // default Enter handling does not run.
                true
            }
        }
    }

    private fun edtUnitsKeyPress() {
        if (edtSettleUnits != null) {
            edtSettleUnits?.setOnEditorActionListener { v, _, event ->
                if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (v.text.isEmpty())
                        v.text = "0"
                    saveData()
                }
                true
            }
        }
        if (edtSettleUnits != null) {
            edtSettleUnits?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // When the item does not allow decimals, the last character is dropped as soon
                    // as a comma or period appears, so "12," becomes "12".
                    if(!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)) {
                        val newString = s.toString().substring(0, s.toString().length - 1)
                        (s as Editable).replace(0, s.length, newString)
                    } else if(edtSettleUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
                        edtSettleUnits?.setText("0,")
                        edtSettleUnits?.setSelection(edtSettleUnits?.text!!.length)
                    } else if(edtSettleUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
                        // setText inside the watcher calls it again; the second pass sees no
                        // trailing period and stops.
                        edtSettleUnits?.setText(edtSettleUnits?.text.toString().replace('.', ','))
                        edtSettleUnits?.setSelection(edtSettleUnits?.text!!.length)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // When more than one comma is present the last one is removed, so "1,2,"
                    // becomes "1,2".
                    val counter = s?.count { it == ',' }
                    if(counter!! > 1) {
                        // borramos el último encontrado
                        val lastIndex = s.lastIndexOf(",")
                        edtSettleUnits?.setText(s.removeRange(lastIndex..lastIndex))
                        edtSettleUnits?.setSelection(edtSettleUnits?.text!!.length)
                    }
                }

            })
        }
    }

    private fun edtDateKeyPress() {
        if (edtSettleExpirationYear != null){
            // Enter on key-down bounds the year to between the current two-digit year and the one
            // ten years on; on key-up focus moves to the month.
            edtSettleExpirationYear?.setOnEditorActionListener { v, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    when(event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            val currentDate = Calendar.getInstance()
                            val minYear = currentDate.get(Calendar.YEAR).toString().substring(2, 4)
                            currentDate.add(Calendar.YEAR, 10)
                            val maxYear = currentDate.get(Calendar.YEAR).toString().substring(2, 4)
                            // An empty or one-digit entry, or one below the current year, becomes
                            // the current year; one more than ten years ahead becomes that upper
                            // limit.
                            if(v.text.isEmpty() || v.text.length == 1 || v.text.toString().toInt() < minYear.toInt())
                                v.text = minYear
                            if(v.text.toString().toInt() > maxYear.toInt())
                                v.text = maxYear
                        }
                        KeyEvent.ACTION_UP -> {
                            edtSettleExpirationMonth?.requestFocus()
                        }
                    }
                }
                true
            }
        }
        if (edtSettleExpirationMonth != null){
            // Enter on key-down fills and bounds the month; on key-up focus moves to the day.
            edtSettleExpirationMonth?.setOnEditorActionListener { v, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    when(event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            if(v.text!!.isEmpty())
                                v.text = (Calendar.getInstance().get(Calendar.MONTH) + 1).toString() // Por defecto el mes actual
                            // Month 0 becomes 1 and anything above 12 becomes 12; the result is
                            // padded, so "7" becomes "07".
                            if(v.text.toString().toInt() == 0)
                                v.text = "1"
                            if(v.text.toString().toInt() > 12)
                                v.text = "12"
                            v.text = v.text.padStart(2, '0')
                        }
                        KeyEvent.ACTION_UP -> {
                            edtSettleExpirationDay?.requestFocus()
                        }
                    }
                }
                true
            }
        }
        if (edtSettleExpirationDay != null) {
            // Enter on key-down bounds the day to the month built from the year and month fields,
            // pads it, and shows how many days remain; on key-up focus moves to the units field.
            edtSettleExpirationDay?.setOnEditorActionListener { v, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            val c = Calendar.getInstance()
                            // The two-digit year is prefixed with "20" so the month length,
                            // including leap years, comes out right.
                            c.set(Calendar.YEAR, "20${edtSettleExpirationYear?.text}".toInt())
                            c.set(Calendar.MONTH, edtSettleExpirationMonth?.text.toString().toInt() - 1)
                            // An empty day, 0, or a day past the end of the month becomes the last
                            // day; for example 31 in a 30-day month becomes 30.
                            if(v.text.toString().isEmpty() || v.text.toString().toInt() == 0 || v.text.toString()
                                    .toInt() > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                v.text = c.getActualMaximum(Calendar.DAY_OF_MONTH).toString()
                                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
                            } else {
                                c.set(Calendar.DAY_OF_MONTH, v.text.toString().toInt())
                            }
                            v.text = v.text.padStart(2, '0')
                            checkExpirationDate(c)
                        }
                        KeyEvent.ACTION_UP -> {
                            edtSettleUnits?.requestFocus()
                        }
                    }
                }
                true
            }
        }
    }

    /**
     * Shows on the screen how many days remain until the date in c, or that the item has expired.
     * Unlike saveData it reads a four-digit year from c, so callers must pass a Calendar with the
     * full year. The count is the day difference plus one, and only negative values are shown as
     * expired.
     */
    private fun checkExpirationDate(c: Calendar) {
        val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        val df = DecimalFormat("00")

        val expirationDate = LocalDate.parse("${df.format(c.get(Calendar.DAY_OF_MONTH).toString().toDouble())}/"
                + "${df.format((c.get(Calendar.MONTH) + 1).toString().toDouble())}/"
                + c.get(Calendar.YEAR), dateFormatter)

        val currentDateCal = Calendar.getInstance()
        val currentDate = LocalDate.parse("${df.format(currentDateCal.get(Calendar.DAY_OF_MONTH).toString().toDouble())}/" +
                "${df.format((currentDateCal.get(Calendar.MONTH) + 1).toString().toDouble())}/" +
                currentDateCal.get(Calendar.YEAR), dateFormatter)

        // Diferencia entre fecha introducida y hoy. Si es menor de 0 es que es caducado
        val expirationDaysCount = ChronoUnit.DAYS.between(currentDate, expirationDate) + 1L

        // The label is cleared first, then set to the expired text or to the number of remaining
        // days.
        tvSettleExpirationCount?.text = ""
        if(expirationDaysCount < 0)
            tvSettleExpirationCount?.text = "El artículo está caducado"
        else
            tvSettleExpirationCount?.text = "Caduca en $expirationDaysCount día(s)"
    }
}
