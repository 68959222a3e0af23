/*
 * Records stock movements for scanned or typed barcodes. A code comes either from the built-in
 * scanner or from pressing Enter in the code field. findItem looks it up through
 * TisaTERApp.DBHelper and shows the name, price, measure and the units already recorded in
 * TisaTERApp.DBAux. Enter in the units field then has saveData store a BaseModel holding the item
 * id, or the raw code when the article is unknown, plus the units. The field item holds the last
 * article found and is shared by the lookup, the save and the units TextWatcher. The scanner
 * listener is attached in onResume and removed in onPause, so scans only arrive while the screen
 * is in front.
 */
package es.quanerix.ter.ui.activities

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

/**
 * Alta de movimientos
 */
class ManageActivity : AppCompatActivity() {

    /**
     * These view references stay null until initViewElements runs in onCreate, and the !! uses
     * elsewhere depend on that order.
     */
    private var edtManageBarcodeEan: EditText? = null
    private var edtManageUnits: EditText? = null
    private var tvManageUnitsTotal: TextView? = null
    private var tvManageProductName: TextView? = null
    private var tvManageMeasure: TextView? = null
    private var tvManagePvp: TextView? = null

    /**
     * Marks "no article": every check compares name against "DESCONOCIDO". An unknown code keeps
     * this value, so saveData stores the raw barcode text instead of an id.
     */
    private var item: Item = Item(0, "DESCONOCIDO")
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    /**
     * Holds the parse of the last scan longer than 16 characters and is replaced on each such
     * scan.
     */
    private var ean128: EAN128? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage)

        // Views must be bound before the editor listeners are attached, because those listeners
        // dereference the fields.
        initViewElements()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // The scanner is set up here rather than in onCreate so it is rebuilt each time the screen
        // returns after onPause released it.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Removes the listener and drops the manager so the next onResume creates a new
            // BarcodeManager. Any exception from the scanner library here is ignored, so pausing
            // always completes.
            decoder?.apply {
                removeReadListener(listener)
                decoder = null
            }
        } catch (e: Exception) { }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.decoder = null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close entry leaves the same way as ESC on an empty code field, and the event still
        // falls through to the default handling.
        if (item.itemId == R.id.mnuClose) this.onExit(View(this))

        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // La tecla punto añade la coma decimal en el campo de unidades
            if (event.keyCode == KeyEvent.KEYCODE_PERIOD) {
                // This applies only in the units field. The comma is appended at the end, e.g.
                // "12" becomes "12,", and the cursor is moved after it; the TextWatcher then
                // validates the result.
                if (edtManageUnits!!.hasFocus()) {
                    edtManageUnits?.setText("${edtManageUnits?.text},")
                    edtManageUnits?.setSelection(edtManageUnits!!.text.length)
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            // ESC: salir si no hay código, si no restablecer la vista
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (edtManageBarcodeEan!!.hasFocus()) {
                    if (edtManageBarcodeEan!!.text.isEmpty()) this.onExit(View(this))
                    else resetView()
                } else if (edtManageUnits!!.hasFocus()) resetView()
            }
        }

        // Returning false leaves every key-up unconsumed, ESC included.
        return false
    }

    /** EVENTOS **/
    fun onExit(view: View) {
        onBackPressed()
    }

    /** METODOS **/
    /**
     * Inicializar los elementos de la vista
     */
    private fun initViewElements() {
        edtManageBarcodeEan = findViewById(R.id.edtManageBarcodeEan)
        edtManageUnits = findViewById(R.id.edtManageUnits)
        tvManageUnitsTotal = findViewById(R.id.tvManageUnitsTotal)
        tvManageProductName = findViewById(R.id.tvManageProductName)
        tvManageMeasure = findViewById(R.id.tvManageMeasure)
        tvManagePvp = findViewById(R.id.tvManagePvp)

        edtManageBarcodeEan?.requestFocus()
    }

    /**
     * Inicializar lector incluido en el dispositivo móvil
     */
    private fun initScannerHandle() {
        if (this.decoder == null) decoder = BarcodeManager()

        // With exceptions enabled, scanner failures surface as DecodeException, which the catch
        // below turns into an error dialog.
        ErrorManager.enableExceptions(true)

        try {
            listener = ReadListener { readerResult ->
                val code = readerResult.text
                // Scans are trimmed and empty reads are ignored. Codes over 16 characters are
                // parsed as EAN-128, and the code field shows productEan when it is not empty;
                // findItem receives what the field shows. Codes over 7 characters are
                // looked up as EAN: a 13-digit code gives isEAN true, a 6-digit code false.
                val trimmed = code.trim()
                if (trimmed.isNotEmpty()) {
                    edtManageBarcodeEan?.setText(trimmed)
                    if (trimmed.length > 16) {
                        this.ean128 = EAN128(trimmed)
                        // Procesar los datos del código EAN-128
                        this.ean128!!.getData()
                        if (this.ean128?.productEan!!.isNotEmpty()) {
                            edtManageBarcodeEan?.setText(this.ean128?.productEan)
                        }
                    }
                    edtManageBarcodeEan?.setSelection(edtManageBarcodeEan!!.text.length)
                    findItem(edtManageBarcodeEan!!.text.toString(), edtManageBarcodeEan!!.text.length > 7)
                }
            }

            // Registration sits inside the try, so a DecodeException raised here also leads to the
            // dialog and finish().
            decoder!!.addReadListener(this.listener)
        } catch (e: DecodeException) {
            // Mostrar mensaje de error y cerrar la actividad.
            val builder = AlertDialog.Builder(this@ManageActivity)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ ->
                    dialog.dismiss()
                }
            val alert = builder.create()
            alert.show()

            finish()
        }
    }

    /**
     * Localizar artículo
     * @param barcode código de barras
     * @param isEAN indica si es EAN
     */
    private fun findItem(barcode: String, isEAN: Boolean) {
        tvManageProductName?.setTextColor(getColor(R.color.md_green_800))
        try {
            // A null result makes !! throw, which lands in the generic catch below and is reported
            // as an unexpected error with the view reset.
            item = TisaTERApp.DBHelper!!.getItem(barcode, isEAN)!!
        } catch (e: SQLiteException) {
            // A database failure closes the screen, whereas other errors keep it open for another
            // code.
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()

            finish()
            return
        } catch (e: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()

            resetView()
            tvManageProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvManageProductName?.setTextColor(getColor(R.color.md_gray_500))

            return
        }

        // Movements are keyed by the item id when the article is known, otherwise by the text in
        // the code field. This is the same key saveData uses, so soFar adds up earlier saves for
        // the article; e.g. saves of 2 and 3,5 give 5.5.
        var code = if (item.name != "DESCONOCIDO") item.id.toString() else edtManageBarcodeEan?.text.toString()
        var soFar = 0F
        TisaTERApp.DBAux!!.getManagements(code).forEach {
            soFar += it.units
        }

        if (item.name != "DESCONOCIDO") {
            // leave marks an article that cannot be moved. Its name is tagged and the whole code
            // text is selected so the next typed code replaces it; no units are prefilled.
            if (!item.leave) {
                Utils.playSound(0)

                tvManageProductName?.text = item.name!!.uppercase()
                // The promotional price is shown only while inPromotion is set, and both prices
                // use two decimals.
                tvManagePvp?.text = if (item.inPromotion) Utils.formatDecimalsToString(item.promotionalPrice, 2) else Utils.formatDecimalsToString(item.normalPrice, 2)
                tvManageUnitsTotal?.text = Utils.formatDecimalsToString(soFar)
                tvManageMeasure?.text = Utils.fillMeasure(item)
                // Weighed articles with a scale quantity get it prefilled with a comma separator,
                // e.g. 1.25 becomes "1,25", the format the units field and saveData expect.
                if (item.scaleType > 0 && item.scaleUnits > 0F) {
                    edtManageUnits?.setText(Utils.formatDecimalsToString(item.scaleUnits).replace(".", ","))
                    edtManageUnits?.setSelection(edtManageUnits?.text.toString().length)
                }
                edtManageUnits?.requestFocus()
            } else {
                Utils.playSound(1)

                tvManageProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                tvManageProductName?.setTextColor(getColor(R.color.colorPrimaryDark))

                val len = edtManageBarcodeEan?.text.toString().length
                edtManageBarcodeEan?.setSelection(0, len)
            }
        } else {
            // Unknown codes play the same sound as unauthorised ones.
            Utils.playSound(1)

            tvManageProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvManageProductName?.setTextColor(getColor(R.color.md_gray_500))
            tvManageUnitsTotal?.text = Utils.formatDecimalsToString(soFar)

            val len = edtManageBarcodeEan?.text.toString().length
            edtManageBarcodeEan?.setSelection(0, len)
        }
    }

    /**
     * Inicializar eventos de los objetos "EditText"
     */
    private fun initEditTextHandle() {
        edtEanKeyPress()
        edtUnitsKeyPress()
    }

    /**
     * Guardar datos de gestión de entradas/salidas
     */
    private fun saveData() {
        // An empty code field blocks saving and focus goes back to it.
        if (edtManageBarcodeEan!!.text.isEmpty()) {
            edtManageBarcodeEan?.requestFocus()
            return
        }

        if (edtManageUnits!!.text.isEmpty()) edtManageUnits?.setText("0")
        // The comma is converted for parsing, e.g. "2,5" gives 2.5F. An empty units field was set
        // to "0" just above, so pressing Enter with nothing typed stores zero.
        val units = edtManageUnits?.text.toString().replace(',', '.').toFloat()

        val code = if (item.name != "DESCONOCIDO") item.id.toString() else edtManageBarcodeEan?.text.toString()

        // device is left empty; only the lookup key and the units are supplied.
        val management = BaseModel(
            device = "",
            itemId = code,
            units = units
        )
        TisaTERApp.DBAux?.saveManagement(management)
        Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()

        tvManageProductName?.text = ""
        // Clearing after the save starts the next movement from the code field, and resetView also
        // discards the current article.
        edtManageBarcodeEan!!.text.clear()

        resetView()
    }

    /**
     * Restablecer campos para la introducción de otro movimiento
     */
    private fun resetView() {
        // Restores the "DESCONOCIDO" item so that a units edit or save after a reset never uses
        // the previous article.
        item = Item(0, "DESCONOCIDO")

        tvManageProductName?.text = ""
        tvManageMeasure?.text = ""
        tvManageUnitsTotal?.text = ""
        tvManagePvp?.text = ""
        edtManageUnits!!.text.clear()
        edtManageBarcodeEan!!.text.clear()
        edtManageBarcodeEan?.requestFocus()
    }

    /**
     * Controlar evento pulsación tecla en el editor de texto EAN
     */
    private fun edtEanKeyPress() {
        // Only an Enter key-down on a non-empty field triggers a lookup. The listener returns true
        // for every action, so the editor's default action never runs.
        edtManageBarcodeEan?.setOnEditorActionListener { v, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                if (v.text.isNotEmpty()) {
                    val code = v.text.toString().trim()
                    // Uses the same 7-character EAN threshold as the scanner path.
                    findItem(code, v.text.trim().length > 7)
                }
            }
            true
        }
    }

    /**
     * Controlar evento pulsación tecla en el editor de texto de unidades
     */
    private fun edtUnitsKeyPress() {
        edtManageUnits?.setOnEditorActionListener { v, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty units field is saved as zero.
                if (v.text.isEmpty()) v.setText("0")
                saveData()
            }
            true
        }

        // Manejar caracteres
        edtManageUnits?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Artículo sin decimales. Si introduce un decimal eliminamos el último carácter
                if (!item.allowDecimals && ((s != null && s.contains(",")) || (s != null && s.contains(".")))) {
                    val str = s.toString().substring(0, s.length - 1)
                    (s as Editable).replace(0, s.length, str)
                } else {
                    // Si es el primer carácter y es un separador decimal anteponer el cero
                    if (edtManageUnits != null && edtManageUnits?.length()!! == 1 && ((s != null && s[0] == ',') || (s != null && s[0] == '.'))) {
                        edtManageUnits?.setText("0,")
                        if (edtManageUnits != null) edtManageUnits?.setSelection(edtManageUnits?.text!!.length)
                    } else {
                        // Si el último carácter es un punto reemplazarlo por una coma
                        if (edtManageUnits!!.length() > 1 && s != null && s[s.length - 1] == '.') {
                            edtManageUnits?.setText(
                                edtManageUnits?.text!!.toString().replace('.', ',')
                            )
                            if (edtManageUnits != null) edtManageUnits?.setSelection(edtManageUnits?.text!!.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Controlar que solo puede introducir un número con un separador decimal
                var cnt = 0
                for (i in 0 until s!!.length) {
                    if (s[i] == ',') cnt++
                }
                if (cnt > 1) {
                    val index = s.lastIndexOf(",")
                    edtManageUnits?.setText(s.removeRange(index, index + 1))
                    if (edtManageUnits != null) edtManageUnits?.setSelection(edtManageUnits?.text!!.length)
                }
            }
        })
    }
}
