/*
 * Drives a label-capture screen: a scanned or typed code is looked up as an item, and its price,
 * measure and already captured units are shown, so units can be entered and stored as a label
 * record. Scanner reads arrive through a ReadListener registered in onResume and removed in
 * onPause. Both that listener and the code field's editor action feed findItem, which fills the
 * shared item field. Enter in the units field calls saveData, which writes the label, records a
 * capture summary and calls resetView to restore the sentinel item and refocus the code field. A
 * text watcher keeps the units field to at most one comma separator, or none when the item
 * disallows decimals.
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
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import java.util.Locale

class LabelActivity : AppCompatActivity() {

	//region Variables
	private var ean128: EAN128? = null
	/**
	 * Created lazily in initScannerHandle and set to null in onPause, so every resume builds a new
	 * BarcodeManager and registers a fresh listener on it.
	 */
	private var decoder: BarcodeManager? = null
	private var edtLabelBarcodeEan: EditText? = null
	private var edtLabelUnits: EditText? = null
	private var tvLabelUnitsTotal: TextView? = null
	private var tvLabelProductName: TextView? = null
	private var tvLabelPvp: TextView? = null
	private var tvLabelMeasure: TextView? = null
	private var listener: ReadListener? = null
	/**
	 * Holds the last looked-up item; the name "DESCONOCIDO" is the sentinel that findItem and
	 * saveData test for "no known item", and resetView restores it.
	 */
	private var item: Item = Item(0L, "DESCONOCIDO")
	//endregion

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_label)

		initViewElements()
		initEditTextHandle()
	}

	override fun onResume() {
		super.onResume()
		initScannerHandle()
	}

	override fun onPause() {
		super.onPause()
		//Desuscribimos del escucha
		if (decoder != null) {
			try {
				// Any exception is swallowed so pausing never fails on scanner errors; decoder is
				// nulled only when the removal call returns normally.
				decoder!!.removeReadListener(listener)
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
		if (event != null)
			if (event.action == KeyEvent.ACTION_DOWN) {
				when (event.keyCode) {
					KeyEvent.KEYCODE_F3 -> Utils.showLastCapture(this@LabelActivity)
					KeyEvent.KEYCODE_PERIOD -> {
						// In the units field the period key appends a comma and moves the cursor
						// to the end, so the field keeps the comma as its separator.
						if (edtLabelUnits?.hasFocus()!!) {
							if (edtLabelUnits != null) edtLabelUnits!!.setText(edtLabelUnits?.text.toString() + ",")
							if (edtLabelUnits != null) edtLabelUnits!!.setSelection(edtLabelUnits?.text!!.length)
						}
					}
				}
			}

		return super.onKeyDown(keyCode, event)
	}

	override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		if (event != null) {
			if (event.action == KeyEvent.ACTION_UP) {
				if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
					// Escape in an empty code field leaves the screen, and in a filled code field
					// it clears it; in the units field it clears the whole capture. Returning
					// false leaves the key-up unconsumed.
					if (edtLabelBarcodeEan?.hasFocus()!!) {
						if (edtLabelBarcodeEan?.text!!.isEmpty())
							onExit(View(this))
						else resetView()
					} else if (edtLabelUnits?.hasFocus()!!) {
						resetView()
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
		if (item.itemId == R.id.mnuClose) onExit(View(this))
		return super.onOptionsItemSelected(item)
	}

	//region Eventos
	fun onExit(view: View) {
		onBackPressed()
	}
	//endregion

	//region Funciones
	private fun initViewElements() {
		edtLabelBarcodeEan = findViewById(R.id.edtLabelBarcodeEan)
		edtLabelUnits = findViewById(R.id.edtLabelUnits)
		tvLabelUnitsTotal = findViewById(R.id.tvLabelUnitsTotal)
		tvLabelProductName = findViewById(R.id.tvLabelProductName)
		tvLabelMeasure = findViewById(R.id.tvLabelMeasure)
		tvLabelPvp = findViewById(R.id.tvLabelPvp)

		edtLabelBarcodeEan?.requestFocus()
	}

	private fun initScannerHandle() {
		if (decoder == null) decoder = BarcodeManager()
		ErrorManager.enableExceptions(true)

		try {
			// The trimmed text is shown in the code field; codes longer than 16 characters are
			// parsed as EAN128, and a non-empty product EAN replaces the field text. The lookup
			// uses the code the field shows, treated as a barcode when longer than 7
			// characters, so a 13-digit code counts as a barcode and a 6-digit one does not.
			listener = ReadListener { result ->
				val code = result.text!!.trim()
				if (code.isNotEmpty()) {
					edtLabelBarcodeEan?.setText(code)

					// Sacar EAN del paquete
					if (code.length > 16) {
						ean128 = EAN128(code)
						ean128!!.getData()
						if (ean128?.productEan!!.isNotEmpty()) edtLabelBarcodeEan?.setText(ean128?.productEan)
					}

					edtLabelBarcodeEan?.setSelection(edtLabelBarcodeEan!!.text.length)

					findItem(edtLabelBarcodeEan!!.text.toString(), edtLabelBarcodeEan!!.text.length > 7)
				}
			}

			decoder!!.addReadListener(listener)
		} catch (ignored: DecodeException) {
			// If registering the listener throws DecodeException, an alert is shown and the
			// activity is finished.
			val builder = AlertDialog.Builder(this@LabelActivity)
			builder.setTitle("ERROR!!!")
			builder.setMessage(getString(R.string.msg_error_scanner_init)).setCancelable(false)
				.setPositiveButton("ACEPTAR") { di, _ -> di.dismiss() }
			val alert = builder.create()
			alert.show()

			finish()
		}
	}

	private fun findItem(code: String, isBarcode: Boolean) {
		var units: Float = 0F

		tvLabelProductName?.setTextColor(getColor(R.color.md_green_800))

		try {
			// A database error closes the screen. Any other failure, including a null lookup
			// result hitting the forced non-null, resets the view and shows the code-not-allowed
			// message in gray.
			item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)!!
		} catch (ex: SQLiteException) {
			Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
			finish()
			return
		} catch (ex: Exception) {
			Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()

			resetView()

			tvLabelProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
			tvLabelProductName?.setTextColor(getColor(R.color.md_gray_500))

			return
		}

		if (item.name != "DESCONOCIDO") {
			// Items flagged leave play the error sound and are shown in red as not authorized. The
			// code text is selected so typing replaces it, and the early return skips moving focus
			// to the units field.
			if (item.leave) {
				Utils.playSound(1)

				tvLabelProductName?.text = "${item.name!!.uppercase(Locale.ROOT)} (NO AUTORIZADO)"
				tvLabelProductName?.setTextColor(getColor(R.color.md_red_x))

				edtLabelBarcodeEan?.setSelection(0, edtLabelBarcodeEan?.text.toString().length)

				return
			}

			Utils.playSound(0)

			//Obtener unidades del artículo si ya existe
			val alLabels = TisaTERApp.DBAux!!.getLabels(item.id)
			// Shown total is the sum of units across all labels already saved for this item id;
			// for example, saved labels of 2 and 3.5 show 5.5.
			for (baseModel in alLabels) {
				units += baseModel.units
			}

			//Cargar datos del artículo
			tvLabelProductName?.text = item.name!!.uppercase(Locale.ROOT)
			// The promotional price is shown when the item is in promotion, otherwise the normal
			// price, both with 2 decimals.
			tvLabelPvp?.text = if (item.inPromotion) Utils.formatDecimalsToString(item.promotionalPrice, 2) else Utils.formatDecimalsToString(item.normalPrice, 2)
			tvLabelUnitsTotal?.text = Utils.formatDecimalsToString(units)

			//Asignar medidas del artículo
			tvLabelMeasure?.text = Utils.fillMeasure(item)

			//Cargar últimos dígitos de la etiqueta
			if (item.scaleType > 0 && item.scaleUnits > 0) {
				// When both scale type and scale units are positive, the units field is prefilled
				// with the scale units, any dot turned into a comma, and the cursor is placed at
				// the end.
				edtLabelUnits?.setText(Utils.formatDecimalsToString(item.scaleUnits).replace(".", ","))
				edtLabelUnits?.setSelection(edtLabelUnits?.text.toString().length)
			}
		} else {
			Utils.playSound(1)

			tvLabelProductName?.text = resources.getString(R.string.msgItemNotExist)
			tvLabelProductName?.setTextColor(getColor(R.color.md_gray_500))
		}

		//Enfocar en campo de unidades
		edtLabelUnits?.requestFocus()
	}

	private fun initEditTextHandle() {
		// Evento para capturar enter en el cuadro de control de código
		edtEanKeyPress()

		// Evento para capturar enter en el cuadro de control de unidades
		edtUnitsKeyPress()
	}

	private fun saveData() {
		//La información solo se guarda si hay un código; las unidades vacías se guardan como cero
		if (edtLabelBarcodeEan?.text!!.isEmpty()) {
			edtLabelBarcodeEan?.requestFocus()
			return
		}

		if (edtLabelUnits?.text!!.isEmpty()) {
			edtLabelUnits?.setText("0")
		}

		// The comma is turned back into a dot before parsing, so "2,5" becomes 2.5; the text
		// watcher keeps at most one comma in the field.
		val units = edtLabelUnits?.text.toString().replace(',', '.').toFloat()
		// A known item is stored by its id; an unknown code is stored by the raw code text, so
		// unrecognised codes can still be captured with units.
		val model = if(item.name != "DESCONOCIDO") BaseModel("", item.id.toString(), units) else BaseModel("", edtLabelBarcodeEan?.text.toString(), units)

		TisaTERApp.DBAux?.saveLabel(model)

		val msg = StringBuilder("Cod Artículo: ${item.id}\n").append("Artículo: ${item.name}\nMedidas: ${tvLabelMeasure?.text}\n").append("PVP: ${tvLabelPvp?.text}").toString()
		// Records an id, name, measure and price summary under the current action, which must
		// already be set or the forced non-nulls throw.
		TisaTERApp.setCaptureData(TisaTERApp.currentAction!!.action!!, msg)

		//Indicar al usuario que los datos se han capturado correctamente
		Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()

		//Resetear vista
		resetView()
	}

	/**
	 * Clearing the units field here also runs its text watcher on the emptied text.
	 */
	private fun resetView() {
		//Limpiar datos del artículo
		item = Item(0L, "DESCONOCIDO")

		tvLabelMeasure?.text = ""
		tvLabelProductName?.text = ""
		tvLabelUnitsTotal?.text = ""
		tvLabelPvp?.text = ""

		//Poner a cero los cuadros de texto
		edtLabelUnits?.text!!.clear()
		edtLabelBarcodeEan?.text!!.clear()

		//Enfocar en el campo de código
		edtLabelBarcodeEan?.requestFocus()
	}

	private fun edtEanKeyPress() {
		edtLabelBarcodeEan?.setOnEditorActionListener { v, _, event ->
			if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
				val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
				if (v.text.isNotEmpty()) {
					//Ejecutar el evento de lectura del código
					val code = v.text.trim().toString()
					findItem(code, v.text.trim().length > 7)
				}
			}

			true
		}
	}

	private fun edtUnitsKeyPress() {
		edtLabelUnits?.setOnEditorActionListener { v, _, event ->
			if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
				if (v.text.isEmpty())
					v.setText("0")

				saveData()
			}

			true
		}

		edtLabelUnits?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// With decimals disallowed, any text holding a comma or dot loses its last
				// character, so typing "12," leaves "12".
				if (!item.allowDecimals && s != null && (s.contains(",") || s.contains("."))) {
					val text = s.toString().substring(0, s.length - 1)
					(s as Editable).replace(0, s.length, text)
				} else if (edtLabelUnits != null && edtLabelUnits!!.length() == 1 && s != null && (s[0] == ',' || s[0] == '.')) {
					edtLabelUnits?.setText("0,")
					edtLabelUnits?.setSelection(edtLabelUnits?.text!!.length)
				} else if (edtLabelUnits?.length()!! > 1 && s != null && s[s.length - 1] == '.') {
					if (edtLabelUnits != null)
						edtLabelUnits!!.setText(edtLabelUnits?.text!!.toString().replace('.', ','))

					if (edtLabelUnits != null) edtLabelUnits!!.setSelection(edtLabelUnits?.text!!.length)
				}
			}

			override fun afterTextChanged(s: Editable?) {
				var count = 0

				// Counts commas; if there is more than one, the last comma is removed, so "1,2,"
				// becomes "1,2", and the cursor moves to the end.
				for (i in 0 until s!!.length) {
					if (",".contains(s[i])) {
						count++
					}
				}

				if (count > 1) {
					val index = s.lastIndexOf(",")
					edtLabelUnits?.setText(s.removeRange(index..index))
					edtLabelUnits?.setSelection(edtLabelUnits?.text!!.length)
				}
			}
		})
	}
	//endregion
}
