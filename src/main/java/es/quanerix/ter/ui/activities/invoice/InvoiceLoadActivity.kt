/*
 * Drives the picking screen for one invoice on a Datalogic scanner terminal. The invoice comes in
 * as a serialized intent extra, and its lines are shown one at a time, indexed by page. For each
 * pending line the operator confirms the location (up to five segments), then the product barcode,
 * then the units, and each step moves focus to the next field. Scanner reads and Enter key actions
 * both feed the same checks: checkLocation, findItem and checkUnits. saveData stores the capture,
 * marks the line ready and moves on; page, item and lastIndexLocateCmp are the state all of these
 * steps share.
 */
package es.quanerix.ter.ui.activities.invoice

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
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Customer
import es.quanerix.ter.core.models.db.Invoice
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Line
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.device.InvoiceCustomer
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

class InvoiceLoadActivity : AppCompatActivity() {
	/**
	 * Created lazily in initScannerHandle and set back to null in onPause, so each onResume
	 * registers a listener on a fresh manager.
	 */
	private var decoder: BarcodeManager? = null
	private var listener: ReadListener? = null
	/**
	 * Index into invoice.lines of the line on screen. It stays within 0..size-1 because
	 * enabledButtons disables the navigation buttons at both ends and saveData only increments it
	 * below the last index.
	 */
	private var page: Int = 0
	private var edtCmpLocation1: EditText? = null
	private var edtCmpLocation2: EditText? = null
	private var edtCmpLocation3: EditText? = null
	private var edtCmpLocation4: EditText? = null
	private var edtCmpLocation5: EditText? = null
	private var btnInvoiceLoadPrevious: Button? = null
	private var btnInvoiceLoadNext: Button? = null
	private var tvInvoiceLoadProductName: TextView? = null
	private var tvInvoiceLoadLocation: TextView? = null
	private var tvInvoiceLoadOrder: TextView? = null
	private var tvInvoiceLoadReference: TextView? = null
	private var tvInvoiceLoadError: TextView? = null
	private var tvOK: TextView? = null
	private var tvNO: TextView? = null
	/**
	 * Placeholder only; onCreate replaces it with the invoice passed in the intent.
	 */
	private var invoice: Invoice = Invoice(0, ArrayList(),
			Customer(0, "DESCONOCIDO"))
	/**
	 * Result of the last findItem lookup. The name "DESCONOCIDO" marks "no product found", and
	 * findItem and the barcode Enter handler both test for it; resetView restores this value.
	 */
	private var item: Item = Item(0, "DESCONOCIDO")
	private var edtInvoiceLoadBarcodeEan: EditText? = null
	private var edtInvoiceLoadUnits: EditText? = null
	/**
	 * Only assigned when a scan longer than 16 characters reaches the barcode field.
	 */
	private var ean128: EAN128? = null
	/**
	 * Number (1 to 5) of the last non-empty location segment of the line on screen, as set by
	 * enabledLocation; it stays -1 until a line is shown. It decides which segment's Enter runs
	 * checkLocation and how many parts setLocation copies from a scan.
	 */
	private var lastIndexLocateCmp: Int = -1

	companion object {
		/**
		 * onCreate casts this extra straight to Invoice, so callers must put a serializable
		 * Invoice under this key.
		 */
		val INTENT_INVOICE_OBJECT = "INTENT_INVOICE_OBJECT"
	}

	/**
	 * Registers the scan listener each time the screen comes to the front, paired with its removal
	 * in onPause.
	 */
	override fun onResume() {
		super.onResume()
		initScannerHandle()
	}

	/**
	 * The invoice must be read before initViewElements, which counts its pending lines.
	 * enabledButtons and showLinesDetails then read invoice.lines at page 0, so the invoice needs
	 * at least one line.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_invoice_load)

		invoice = intent.getSerializableExtra(INTENT_INVOICE_OBJECT) as Invoice
		title = "${invoice.code} - ${invoice.customer.name}"
		initViewElements()
		initEditTextHandle()
		enabledButtons()
		showLinesDetails(page)
	}

	/**
	 * Detaches the listener so scans stop reaching this screen while it is paused; any exception
	 * from the removal is ignored.
	 */
	override fun onPause() {
		super.onPause()
		if (decoder != null) {
			try {
				decoder!!.removeReadListener(listener)
				decoder = null
			} catch (e: Exception) {
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		decoder = null
	}

	/**
	 * F1 and F5 mirror the Previous and Next buttons, but only while those buttons are enabled,
	 * which keeps page in range. The View argument is a throwaway, because onPrevious and onNext
	 * ignore it.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (event?.action != KeyEvent.ACTION_DOWN)
			return super.onKeyDown(keyCode, event)

		when (event.keyCode) {
			KeyEvent.KEYCODE_F1 -> {
				if (btnInvoiceLoadPrevious!!.isEnabled)
					onPrevious(View(this))
			}

			KeyEvent.KEYCODE_F5 -> {
				if (btnInvoiceLoadNext!!.isEnabled)
					onNext(View(this))
			}

			// With the units field focused, the period key appends a comma and moves the cursor to
			// the end; the units TextWatcher then applies its separator rules.
			KeyEvent.KEYCODE_PERIOD -> {
				if (edtInvoiceLoadUnits!!.hasFocus()) {
					edtInvoiceLoadUnits!!.setText("${edtInvoiceLoadUnits!!.text},")
					edtInvoiceLoadUnits!!.setSelection(edtInvoiceLoadUnits!!.text.length)
				}
			}
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		if (event?.action != KeyEvent.ACTION_UP)
			return false

		// With a location segment focused, Escape closes the screen. With the barcode or units
		// field focused, it clears the inputs and redraws the current line; from units, focus also
		// returns to the barcode field.
		if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
			if (!edtCmpLocation1!!.hasFocus() && !edtCmpLocation2!!.hasFocus()
					&& !edtCmpLocation3!!.hasFocus() && !edtCmpLocation4!!.hasFocus()
					&& !edtCmpLocation5!!.hasFocus()) {
				if (edtInvoiceLoadBarcodeEan!!.hasFocus()) {
					resetView()
					showLinesDetails(page)
				} else if (edtInvoiceLoadUnits!!.hasFocus()) {
					resetView()
					showLinesDetails(page)
					edtInvoiceLoadBarcodeEan?.requestFocus()
				}
			} else {
				finish()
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
			// Closing from the menu goes through the normal back handling.
			R.id.mnuClose -> onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Public with a View parameter so a layout click can call it. It does no bounds check itself
	 * and relies on the button's enabled state.
	 */
	fun onPrevious(view: View) {
		page--
		navigate()
	}

	fun onNext(view: View) {
		page++
		navigate()
	}

	/**
	 * Order matters: first set the buttons for the new page, then clear the inputs (which also
	 * resets item), then draw the line.
	 */
	private fun navigate() {
		enabledButtons()
		resetView()
		showLinesDetails(page)
	}

	private fun initViewElements() {
		tvInvoiceLoadProductName = findViewById(R.id.tvInvoiceLoadProductName)
		tvInvoiceLoadLocation = findViewById(R.id.tvInvoiceLoadLocation)
		tvInvoiceLoadOrder = findViewById(R.id.tvInvoiceLoadOrder)
		tvInvoiceLoadReference = findViewById(R.id.tvInvoiceLoadReference)
		tvInvoiceLoadError = findViewById(R.id.tvInvoiceLoadError)
		tvOK = findViewById(R.id.tvOK)
		tvNO = findViewById(R.id.tvNO)
		btnInvoiceLoadPrevious = findViewById(R.id.btnInvoiceLoadPrevious)
		btnInvoiceLoadNext = findViewById(R.id.btnInvoiceLoadNext)
		edtInvoiceLoadBarcodeEan = findViewById(R.id.edtInvoiceLoadBarcodeEan)
		edtInvoiceLoadUnits = findViewById(R.id.edtInvoiceLoadUnits)
		edtCmpLocation1 = findViewById(R.id.edtCmpLocation1)
		edtCmpLocation2 = findViewById(R.id.edtCmpLocation2)
		edtCmpLocation3 = findViewById(R.id.edtCmpLocation3)
		edtCmpLocation4 = findViewById(R.id.edtCmpLocation4)
		edtCmpLocation5 = findViewById(R.id.edtCmpLocation5)
		// The NO counter starts at the number of lines not yet ready; tvOK is first written in
		// saveData.
		tvNO?.text = "NO: ${invoice.lines.count { !it.ready }}"
	}

	private fun initScannerHandle() {
		if (decoder == null)
			decoder = BarcodeManager()

		// Makes Datalogic calls report failures as DecodeException, which the catch below depends
		// on to show the error dialog and close.
		ErrorManager.enableExceptions(true)
		try {
			// Scans are routed by focus: to the barcode field or to the first location segment.
			// While any other field has focus, a scan is ignored.
			listener = ReadListener { result ->
				if (result.text.trim().isNotEmpty()) {
					if (edtInvoiceLoadBarcodeEan!!.hasFocus()) {
						edtInvoiceLoadBarcodeEan?.setText(result.text.trim())
						// A read longer than 16 characters is treated as EAN-128. The field then
						// shows the product EAN parsed from it, if that EAN is non-empty.
						if (edtInvoiceLoadBarcodeEan!!.text.trim().length > 16) {
							ean128 = EAN128(edtInvoiceLoadBarcodeEan!!.text.toString())
							// parses the EAN-128 fields
							ean128!!.getData()
							if (ean128?.productEan!!.isNotEmpty())
								edtInvoiceLoadBarcodeEan?.setText(ean128?.productEan)
						}
						edtInvoiceLoadBarcodeEan?.setSelection(edtInvoiceLoadBarcodeEan!!.text.length)
						// findItem gets what the field now shows, and the isBarcode flag comes
						// from its length. For example, a 13-digit EAN gives true and a
						// 5-character code gives false.
						findItem(edtInvoiceLoadBarcodeEan!!.text.toString(),
								edtInvoiceLoadBarcodeEan!!.text.trim().length > 7)
					} else if (edtCmpLocation1!!.hasFocus()) {
						setLocation(result.text.trim())
					}
				}
			}
			decoder!!.addReadListener(listener)

		} catch (e: DecodeException) {
			val builder = AlertDialog.Builder(this)
			builder.setTitle("ERROR!!!")
			builder.setMessage(getString(R.string.msg_error_scanner_init))
					.setCancelable(false)
					.setPositiveButton("ACEPTAR") { dialog: DialogInterface, id: Int ->
						dialog.dismiss()
					}
			val dialog = builder.create()
			dialog.show()
			finish()
		}
	}

	/**
	 * Attaches the editor and text listeners once, from onCreate.
	 */
	private fun initEditTextHandle() {
		edtEanKeyPress()
		edtUnitsKeyPress()
		edtLocationKeyPress()
	}

	/**
	 * Example with 3 lines: at page 0 Previous is disabled and Next enabled; at page 2 Next is
	 * disabled. With a single line both buttons are disabled.
	 */
	private fun enabledButtons() {
		if (page > 0) {
			btnInvoiceLoadPrevious?.isEnabled = true
			btnInvoiceLoadPrevious?.background = ContextCompat.getDrawable(
					this, R.drawable.button_default
			)
			btnInvoiceLoadPrevious?.setTextColor(ContextCompat.getColor(
					this, android.R.color.white
			))
		} else {
			btnInvoiceLoadPrevious?.isEnabled = false
			btnInvoiceLoadPrevious?.background = ContextCompat.getDrawable(
					this, R.drawable.button_rounded_gray
			)
			btnInvoiceLoadPrevious?.setTextColor(ContextCompat.getColor(
					this, R.color.md_gray_800
			))
		}

		if (page < invoice.lines.size - 1) {
			btnInvoiceLoadNext?.isEnabled = true
			btnInvoiceLoadNext?.background = ContextCompat.getDrawable(
					this, R.drawable.button_default
			)
			btnInvoiceLoadNext?.setTextColor(ContextCompat.getColor(
					this, android.R.color.white
			))
		} else {
			btnInvoiceLoadNext?.isEnabled = false
			btnInvoiceLoadNext?.background = ContextCompat.getDrawable(
					this, R.drawable.button_rounded_gray
			)
			btnInvoiceLoadNext?.setTextColor(ContextCompat.getColor(
					this, R.color.md_gray_800
			))
		}
	}

	/**
	 * The parameter shadows the page field. The call order matters. For a ready line the first
	 * enabledLocation fills the segments, and the barcode field gets the item's first stored
	 * barcode and the saved units. The second call, together with the two isEnabled lines, then
	 * locks everything. For a pending line only the second call runs its fill: it prefills the
	 * expected segments and leaves them editable.
	 */
	private fun showLinesDetails(page: Int) {
		val line: Line = invoice.lines[page]
		tvInvoiceLoadProductName?.text = line.item?.name
		tvInvoiceLoadLocation?.text = line.location.toString()
		tvInvoiceLoadOrder?.text = invoice.code.toString()
		tvInvoiceLoadReference?.text = line.reference

		if (line.ready) {
			enabledLocation(true, line.location)
			edtInvoiceLoadBarcodeEan?.setText(line.item?.barcodes?.get(0)?.barcode)
			edtInvoiceLoadUnits?.setText(line.units.toString())
		}

		enabledLocation(!line.ready, line.location)
		edtInvoiceLoadBarcodeEan?.isEnabled = !line.ready
		edtInvoiceLoadUnits?.isEnabled = !line.ready
	}

	/**
	 * Only non-empty segments get their text and enabled state written; the fields for empty
	 * segments keep whatever they held. Example: a location of "A", "3" and three empty parts
	 * fills fields 1 and 2 and leaves lastIndexLocateCmp at 2. Focus goes to field 1 when the
	 * first segment is present.
	 */
	private fun enabledLocation(enabled: Boolean, location: Location) {
		if (location.location1.isNotEmpty()) {
			edtCmpLocation1?.setText(location.location1)
			edtCmpLocation1?.isEnabled = enabled
			lastIndexLocateCmp = 1
			edtCmpLocation1?.requestFocus()
		}
		if (location.location2.isNotEmpty()) {
			edtCmpLocation2?.setText(location.location2)
			edtCmpLocation2?.isEnabled = enabled
			lastIndexLocateCmp = 2
		}
		if (location.location3.isNotEmpty()) {
			edtCmpLocation3?.setText(location.location3)
			edtCmpLocation3?.isEnabled = enabled
			lastIndexLocateCmp = 3
		}
		if (location.location4.isNotEmpty()) {
			edtCmpLocation4?.setText(location.location4)
			edtCmpLocation4?.isEnabled = enabled
			lastIndexLocateCmp = 4
		}
		if (location.location5.isNotEmpty()) {
			edtCmpLocation5?.setText(location.location5)
			edtCmpLocation5?.isEnabled = enabled
			lastIndexLocateCmp = 5
		}
	}

	/**
	 * Splits a scanned location on dots and writes the parts into fields 1 to lastIndexLocateCmp.
	 * Parts the scan lacks are written empty, so checkLocation refuses it. Example: "A.03.2" with
	 * lastIndexLocateCmp 3 fills A, 03 and 2. Fields beyond that index keep their current text.
	 */
	private fun setLocation(location: String) {
		val arrayLocation = location.trim().split(".") + List(4) { "" }
		edtCmpLocation1?.setText(arrayLocation[0])
		when (lastIndexLocateCmp) {
			2 -> {
				edtCmpLocation2?.setText(arrayLocation[1])
			}
			3 -> {
				edtCmpLocation2?.setText(arrayLocation[1])
				edtCmpLocation3?.setText(arrayLocation[2])
			}
			4 -> {
				edtCmpLocation2?.setText(arrayLocation[1])
				edtCmpLocation3?.setText(arrayLocation[2])
				edtCmpLocation4?.setText(arrayLocation[3])
			}
			5 -> {
				edtCmpLocation2?.setText(arrayLocation[1])
				edtCmpLocation3?.setText(arrayLocation[2])
				edtCmpLocation4?.setText(arrayLocation[3])
				edtCmpLocation5?.setText(arrayLocation[4])
			}
		}

		// The location is rebuilt from all five fields, so the check compares exactly what is on
		// screen, prefilled parts included.
		val loc = Location(
				edtCmpLocation1?.text.toString(),
				edtCmpLocation2?.text.toString(),
				edtCmpLocation3?.text.toString(),
				edtCmpLocation4?.text.toString(),
				edtCmpLocation5?.text.toString(),
		)

		checkLocation(loc)
	}

	/**
	 * Clears the previous error and restores the product name colour before each lookup.
	 */
	private fun findItem(code: String, isBarcode: Boolean) {
		tvInvoiceLoadError?.text = ""
		tvInvoiceLoadProductName?.setTextColor(getColor(R.color.md_green_800))
		try {
			// The !! turns a missing helper or a null result into an exception. The generic branch
			// below catches it, shows the unexpected-error toast and closes the screen.
			item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
		} catch (e: SQLiteException) {
			Toasty.error(
					applicationContext,
					getString(R.string.msgDBError),
					Toasty.LENGTH_SHORT,
					true
			).show()
			finish()
			return
		} catch (e: Exception) {
			Toasty.error(
					applicationContext,
					getString(R.string.msgUnexpectedError),
					Toasty.LENGTH_SHORT,
					true
			).show()
			finish()
			return
		}

		// A match needs a found item with at least one barcode whose first barcode equals the
		// first barcode of the current line's item. On a mismatch, item keeps the wrong product
		// but the field is cleared.
		if (item.name != "DESCONOCIDO" && item.barcodes?.isNotEmpty()!!
				&& item.barcodes?.get(0)?.barcode ==
				invoice.lines[page].item?.barcodes?.get(0)?.barcode) {
			Utils.playSound(0)
		} else {
			Utils.playSound(1)
			tvInvoiceLoadError?.text = "CÓDIGO DE BARRAS INCORRECTO"
			edtInvoiceLoadBarcodeEan!!.text.clear()
		}
	}

	private fun edtEanKeyPress() {
		// Enter is handled in two phases. ACTION_DOWN runs the lookup, and ACTION_UP repeats the
		// match test on the item that lookup left, moving focus to units only on a match. Editor
		// actions without a key event do nothing, and returning true consumes every action.
		edtInvoiceLoadBarcodeEan?.setOnEditorActionListener { view, actionId, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
									as InputMethodManager
							imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
							if (view.text.toString().isNotEmpty()) {
								findItem(view.text.toString().trim(), view.text.trim().length > 7)
							}
						}
						KeyEvent.ACTION_UP -> {
							if (item.name != "DESCONOCIDO" && item.barcodes?.isNotEmpty()!!
									&& item.barcodes?.get(0)?.barcode ==
									invoice.lines[page].item?.barcodes?.get(0)?.barcode)
								edtInvoiceLoadUnits?.requestFocus()
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}
	}

	private fun edtUnitsKeyPress() {
		edtInvoiceLoadUnits?.setOnEditorActionListener { _, _, event ->
			if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
				if (edtInvoiceLoadUnits!!.text.isEmpty())
					edtInvoiceLoadUnits!!.setText("0")
				checkUnits()
			}
			return@setOnEditorActionListener true
		}

		edtInvoiceLoadUnits?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// When the item disallows decimals, any separator makes the watcher drop the last
				// character. Otherwise a lone separator becomes "0," and a trailing '.' becomes
				// ','. Examples: "." gives "0," and "12." gives "12,". The rewritten text ends in
				// ',', so the setText re-entry matches neither branch again.
				if (!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)) {
					// drops the decimal separator just typed
					val text = s.toString().substring(0, s!!.length - 1)
					(s as Editable).replace(0, s.length, text)
				} else {
					if (edtInvoiceLoadUnits?.length() == 1 && (s?.get(0) == ',' || s?.get(0) == '.')) {
						edtInvoiceLoadUnits!!.setText("0,")
						edtInvoiceLoadUnits!!.setSelection(
								edtInvoiceLoadUnits!!.text.length)
					} else if (edtInvoiceLoadUnits!!.length() > 1 &&
							s != null && s[s.length - 1] == '.') {
						edtInvoiceLoadUnits!!.setText(
								edtInvoiceLoadUnits!!.text.toString().replace('.', ',')
						)
						edtInvoiceLoadUnits!!.setSelection(
								edtInvoiceLoadUnits!!.text.length)
					}
				}
			}

			override fun afterTextChanged(s: Editable?) {
				// With more than one comma, the watcher removes the last one. Example: "1,5,"
				// becomes "1,5".
				val count = s?.count { c -> c == ',' }!!
				if (count > 1) {
					val lastComma = s.lastIndexOf(",")
					edtInvoiceLoadUnits?.setText(s.removeRange(lastComma..lastComma))
					edtInvoiceLoadUnits?.setSelection(edtInvoiceLoadUnits!!.text.length)
				}
			}
		})
	}

	/**
	 * Accepts units that are not "0" and parse to no more than the ordered amount. Example with 10
	 * ordered: 10 saves at once, 7 asks for confirmation, and 12 shows "CANTIDAD LÍMITE EXCEDIDA"
	 * and clears the field, as does a quantity that is no whole number, such as "1,5".
	 */
	private fun checkUnits() {
		tvInvoiceLoadError?.text = ""
		val line: Line = invoice.lines[page]
		if (edtInvoiceLoadUnits?.text.toString() != "0" && (edtInvoiceLoadUnits?.text.toString()
						.toIntOrNull() ?: Int.MAX_VALUE) <= line.units) {

			val loc = Location(
					edtCmpLocation1?.text.toString(),
					edtCmpLocation2?.text.toString(),
					edtCmpLocation3?.text.toString(),
					edtCmpLocation4?.text.toString(),
					edtCmpLocation5?.text.toString(),
			)

			// A copy of the line with the entered units and the on-screen location. Its ready flag
			// is carried over unchanged; saveData sets it to true only after the database
			// confirms.
			val l = Line(
					line.number, line.item,
					line.attrX, line.attrY,
					edtInvoiceLoadUnits?.text.toString().toInt(),
					loc, line.ready, line.reference)

			if (edtInvoiceLoadUnits?.text.toString().toInt() == line.units) {
				saveData(l)
			} else {
				val dialog = CustomAlertDialog(this)
				dialog.set(
						"CONFIRMAR",
						"La cantidad unidades es inferior a la cantidad pedida. ¿DESEA GUARDAR?",
						"CANCELAR",
						{
							// Cancelling keeps the line pending and puts focus back in units for
							// another entry.
							edtInvoiceLoadUnits?.requestFocus()
							edtInvoiceLoadUnits?.setSelectAllOnFocus(true)
							dialog.dismiss()
						},
						"ACEPTAR",
						{
							saveData(l)
							dialog.dismiss()
						},
				)
				dialog.show()
			}

		} else {
			tvInvoiceLoadError?.text = "CANTIDAD LÍMITE EXCEDIDA"
			edtInvoiceLoadUnits!!.text.clear()
			edtInvoiceLoadUnits?.requestFocus()
		}
	}

	/**
	 * The auxiliary record is written only when the auxiliary database exists. The info toast is
	 * shown either way, before the main database is asked to mark the line ready.
	 */
	private fun saveData(line: Line) {
		val dbAux = TisaTERApp.DBAux
		if (dbAux != null) {
			val invoiceCustomer = InvoiceCustomer(
					invoice.code,
					line.number,
					line.item?.id.toString(),
					line.units,
					line.location
			)

			dbAux.saveInvoiceCustomer(invoiceCustomer)
		}

		Toasty.info(
				applicationContext,
				getString(R.string.msgDataCaptured),
				Toasty.LENGTH_SHORT,
				true
		).show()

		// The line, the counters and the page change only when putInvoiceToReady returns true.
		// Example: with 4 lines of which 3 are now ready, the labels read "OK: 3" and "NO: 1".
		if (TisaTERApp.DBHelper?.putInvoiceToReady(invoice.code, line)!!) {
			line.ready = true
			invoice.lines[page] = line
			val readyCount = invoice.lines.count { l -> l.ready }
			tvOK?.text = "OK: $readyCount"
			tvNO?.text = "NO: ${invoice.lines.count { l -> !l.ready }}"

			// If lines are still pending, the page advances unless it is the last one. When the
			// last page is saved while earlier lines remain, navigate redraws that same page, now
			// ready and locked. When every line is ready, all inputs are disabled instead.
			if (readyCount < invoice.lines.size) {
				if (page < invoice.lines.size - 1)
					page++
				navigate()
			} else {
				Utils.showAlert(this, "NO QUEDAN LÍNEAS POR PROCESAR.", "PREFACTURAS")
				edtInvoiceLoadBarcodeEan?.isEnabled = false
				edtInvoiceLoadUnits?.isEnabled = false
				enabledLocation(false, line.location)
			}
		}
	}

	/**
	 * Restoring the placeholder item keeps an earlier lookup from satisfying the barcode Enter
	 * check on the new page. Focus returns to the first segment.
	 */
	private fun resetView() {
		item = Item(0, "DESCONOCIDO")
		edtCmpLocation1?.requestFocus()
		tvInvoiceLoadProductName?.text = ""
		tvInvoiceLoadLocation?.text = ""
		tvInvoiceLoadOrder?.text = ""
		tvInvoiceLoadError?.text = ""
		edtInvoiceLoadBarcodeEan!!.text.clear()
		edtInvoiceLoadUnits!!.text.clear()
		clearLocationComponent()
	}

	private fun clearLocationComponent() {
		edtCmpLocation1!!.text.clear()
		edtCmpLocation2!!.text.clear()
		edtCmpLocation3!!.text.clear()
		edtCmpLocation4!!.text.clear()
		edtCmpLocation5!!.text.clear()
	}

	/**
	 * Compares with the current line's location using Location's equality. A mismatch clears all
	 * five fields, including the prefilled segments, and a match sends focus to the barcode field.
	 */
	private fun checkLocation(location: Location) {
		if (location != invoice.lines[page].location) {
			Utils.playSound(1)
			tvInvoiceLoadError?.text = "UBICACIÓN NO VÁLIDA"
			clearLocationComponent()
		} else {
			Utils.playSound(0)
			tvInvoiceLoadError?.text = ""
			edtInvoiceLoadBarcodeEan?.requestFocus()
		}
	}

	/**
	 * Each of the five segment fields follows one pattern. Enter ACTION_DOWN runs checkLocation
	 * only when this field is the last segment the line uses. Enter ACTION_UP moves to the next
	 * segment if the line uses more; otherwise it goes to the barcode field when the location text
	 * is non-empty, or back to segment 1.
	 */
	private fun edtLocationKeyPress() {
		edtCmpLocation1?.setOnEditorActionListener { view, _, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val loc = Location(
									view.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp == 1)
								checkLocation(loc)
						}
						KeyEvent.ACTION_UP -> {
							val loc = Location(
									view.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp > 1) {
								edtCmpLocation2?.requestFocus()
								edtCmpLocation2?.setSelection(
										0, edtCmpLocation2!!.text.length)
							} else {
								if (loc.toString().isNotEmpty()) {
									edtInvoiceLoadBarcodeEan?.requestFocus()
								} else {
									edtCmpLocation1?.requestFocus()
								}
							}
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}

		// Same pattern for segment 2: it checks only when lastIndexLocateCmp is 2 and moves on to
		// segment 3 when it is higher.
		edtCmpLocation2?.setOnEditorActionListener { view, _, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									view.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp == 2)
								checkLocation(loc)
						}
						KeyEvent.ACTION_UP -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									view.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp > 2) {
								edtCmpLocation3?.requestFocus()
								edtCmpLocation3?.setSelection(
										0, edtCmpLocation3!!.text.length)
							} else {
								if (loc.toString().isNotEmpty()) {
									edtInvoiceLoadBarcodeEan?.requestFocus()
								} else {
									edtCmpLocation1?.requestFocus()
								}
							}
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}

		// Same pattern for segment 3: it checks only at lastIndexLocateCmp 3 and moves on to
		// segment 4 when it is higher.
		edtCmpLocation3?.setOnEditorActionListener { view, _, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									view.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp == 3)
								checkLocation(loc)
						}

						KeyEvent.ACTION_UP -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									view.text.toString(),
									edtCmpLocation4?.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp > 3) {
								edtCmpLocation4?.requestFocus()
								edtCmpLocation4?.setSelection(
										0, edtCmpLocation4!!.text.length)
							} else {
								if (loc.toString().isNotEmpty()) {
									edtInvoiceLoadBarcodeEan?.requestFocus()
								} else {
									edtCmpLocation1?.requestFocus()
								}
							}
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}

		// Same pattern for segment 4: it checks only at lastIndexLocateCmp 4 and moves on to
		// segment 5 when it is 5.
		edtCmpLocation4?.setOnEditorActionListener { view, _, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									view.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp == 4)
								checkLocation(loc)
						}
						KeyEvent.ACTION_UP -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									view.text.toString(),
									edtCmpLocation5?.text.toString(),
							)
							if (lastIndexLocateCmp > 4) {
								edtCmpLocation5?.requestFocus()
								edtCmpLocation5?.setSelection(
										0, edtCmpLocation5!!.text.length)
							} else {
								if (loc.toString().isNotEmpty()) {
									edtInvoiceLoadBarcodeEan?.requestFocus()
								} else {
									edtCmpLocation1?.requestFocus()
								}
							}
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}

		// Segment 5 is the highest possible, so Enter ACTION_DOWN checks without comparing
		// lastIndexLocateCmp, and ACTION_UP never looks for a further segment.
		edtCmpLocation5?.setOnEditorActionListener { view, _, event ->
			if (event != null) {
				if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
					when (event.action) {
						KeyEvent.ACTION_DOWN -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									view.text.toString(),
							)
							checkLocation(loc)
						}
						KeyEvent.ACTION_UP -> {
							val loc = Location(
									edtCmpLocation1?.text.toString(),
									edtCmpLocation2?.text.toString(),
									edtCmpLocation3?.text.toString(),
									edtCmpLocation4?.text.toString(),
									view.text.toString(),
							)
							if (loc.toString().isNotEmpty()) {
								edtInvoiceLoadBarcodeEan?.requestFocus()
							} else {
								edtCmpLocation1?.requestFocus()
							}
						}
					}
				}
			}
			return@setOnEditorActionListener true
		}
	}
}
