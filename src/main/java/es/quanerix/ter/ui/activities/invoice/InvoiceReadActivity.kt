/*
 * Implements a screen where the user scans or types a pre-invoice code, looks it up in the
 * database, shows the customer and how many lines are still pending, and passes the invoice on to
 * InvoiceLoadActivity. A barcode listener is attached in onResume and removed in onPause. Scans
 * and the Enter key both lead to findInvoice. findInvoice replaces the shared invoice field, which
 * onAccept later sends. resetView puts back the placeholder invoice and the greyed-out accept
 * button. The F1, F5 and Escape keys act as accept, exit and reset.
 */
package es.quanerix.ter.ui.activities.invoice

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import es.quanerix.ter.core.utils.Utils

class InvoiceReadActivity : AppCompatActivity() {

	/* ************ VARIABLES DE CLASE ************ */
	private var decoder: BarcodeManager? = null
	/**
	 * Kept as a field so onPause can remove the same listener instance that initScannerHandle
	 * added; it is rebuilt on every resume.
	 */
	private var listener: ReadListener? = null
	/**
	 * A placeholder with code 0. findInvoice treats only a code above 0 as found, so this value
	 * means nothing is loaded yet.
	 */
	private var invoice = Invoice(0, ArrayList(), Customer(0, "DESCONOCIDO"))

	private var btnInvoiceReadOk: Button? = null
	private var btnInvoiceReadExit: Button? = null
	private var edtInvoiceReadBarcodeEan: EditText? = null
	private var tvInvoiceReadData: TextView? = null
	private var tvInvoiceReadCustomerInfo: TextView? = null
	private var layoutInvoiceReadCustomer: LinearLayout? = null


	/* ************ MÉTODOS DE APP ************ */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_invoice_read)
		initViewElements()
		initEditTextHandle()
	}

	override fun onResume() {
		super.onResume()
		initScannerHandle()
	}

	override fun onPause() {
		super.onPause()
		// Removes the listener and drops the decoder so that onResume creates a new
		// BarcodeManager. Any exception from the removal is ignored.
		if (decoder != null) {
			try {
				decoder!!.removeReadListener(listener)
				decoder = null
			} catch (e: Exception) {
				/* Nada */
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		decoder = null
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (event?.action == KeyEvent.ACTION_DOWN) {
			when (event.keyCode) {
				KeyEvent.KEYCODE_F1 -> {
					// Accept via F1 works only when the button is enabled. findInvoice enables it
					// only when at least one line is not ready.
					if (btnInvoiceReadOk!!.isEnabled) {
						onAccept(View(this))
					}
				}
				KeyEvent.KEYCODE_F5 -> onExit(View(this))
			}
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		// Acts only on Escape key-up while the code field has focus. If the field holds text, it
		// is cleared for a new search; if it is empty, the screen is left. The method always
		// returns false.
		if (event?.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
			if (edtInvoiceReadBarcodeEan?.hasFocus()!!) {
				if (edtInvoiceReadBarcodeEan?.text!!.isNotEmpty()) {
					resetView()
				} else {
					onExit(View(this))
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


	/* ************ MÉTODOS DE ACTIVITY ************ */
	fun onAccept(view: View) {
		val intent = Intent(this, InvoiceLoadActivity::class.java)
		// The invoice travels under the key "INTENT_INVOICE_OBJECT", so the receiving activity
		// must read that same key.
		intent.putExtra("INTENT_INVOICE_OBJECT", invoice)
		startActivity(intent)
	}

	fun onExit(view: View) {
		onBackPressed()
	}


	/* ************ MÉTODOS DE CLASE ************ */
	// Inicializa elementos base de la actividad
	private fun initViewElements() {
		btnInvoiceReadOk = findViewById(R.id.btnInvoiceReadOk)
		btnInvoiceReadExit = findViewById(R.id.btnInvoiceReadExit)
		edtInvoiceReadBarcodeEan = findViewById(R.id.edtInvoiceReadBarcodeEan)
		tvInvoiceReadData = findViewById(R.id.tvInvoiceReadData)
		tvInvoiceReadCustomerInfo = findViewById(R.id.tvInvoiceReadCustomerInfo)
		layoutInvoiceReadCustomer = findViewById(R.id.layoutInvoiceReadCustomer)
		edtInvoiceReadBarcodeEan?.requestFocus()
	}

	// Inicializa el lector de códigos
	private fun initScannerHandle() {
		if (decoder == null) {
			decoder = BarcodeManager()
		}

		// With exceptions enabled, scanner failures raise DecodeException, which the catch below
		// handles.
		ErrorManager.enableExceptions(true)
		try {
			// Trims the scanned text and ignores empty reads. Otherwise it writes the code into
			// the field with the cursor at the end and runs the same lookup as manual entry.
			listener = ReadListener {
				// Pasa el EAN al EditText
				val ean = it.text.trim()
				if (ean.isNotEmpty()) {
					edtInvoiceReadBarcodeEan?.setText(ean)
					edtInvoiceReadBarcodeEan?.setSelection(ean.length)
					findInvoice(ean)
				}
			}

			decoder!!.addReadListener(listener)
		} catch (e: DecodeException) {
			val builder: AlertDialog.Builder = AlertDialog.Builder(this)
			builder.setTitle("ERROR!!!")
			builder.setMessage(getString(R.string.msg_error_scanner_init))
					.setCancelable(false)
					.setPositiveButton("ACEPTAR") { di, _ ->
						di.dismiss()
					}
			val dialog: AlertDialog = builder.create()
			dialog.show()
			// The activity closes as soon as the error dialog has been shown.
			finish()
		}
	}

	// Extrae información del cliente y líneas de la prefactura
	private fun findInvoice(code: String) {
		// Selects the whole code so the next scan or typed input replaces it.
		edtInvoiceReadBarcodeEan?.setSelection(0, edtInvoiceReadBarcodeEan!!.text.length)
		// Resets the status colour to green before each lookup; the not-found branch overrides it.
		tvInvoiceReadData?.setTextColor(getColor(R.color.md_green_800))

		/* Se obtiene la prefactura mediante el código leído y se comprueba si obtiene
			 * resultados válidos */
		try {
			// Because of the !!, a null result throws, and the generic handler catches it. Both
			// error paths show a toast and close the activity; SQLite errors get their own
			// message.
			invoice = TisaTERApp.DBHelper?.findInvoiceByCode(code)!!
		} catch (e: SQLiteException) {
			Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
			this.finish()
			return
		} catch (e: Exception) {
			Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
			this.finish()
			return
		}

		// Accept is disabled, as resetView leaves it, until this read finds lines to prepare.
		disableAccept()
		if (invoice.code > 0) {
			/*Si la prefactura es correcta se obtiene información del cliente 
				y del número de artículos distintos para su carga */
			Utils.playSound(0)
			// Counts the lines whose ready flag is false. For example, 5 lines with 3 ready gives
			// 2, so the button is enabled and "2 LÍNEA(S) ENCONTRADA(S)" is shown. If every line
			// is ready the count is 0, the invoice is still stored, the button stays disabled and
			// the customer panel is left as it was.
			val lineTotal = invoice.lines.count { line -> !line.ready }
			if (lineTotal > 0) {
				layoutInvoiceReadCustomer?.visibility = View.VISIBLE
				btnInvoiceReadOk?.isEnabled = true
				btnInvoiceReadOk?.background = ContextCompat.getDrawable(this, R.drawable.button_default)
				btnInvoiceReadOk?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
				tvInvoiceReadData?.text = "$lineTotal LÍNEA(S) ENCONTRADA(S)"
				tvInvoiceReadCustomerInfo?.text = invoice.customer.toString()
			} else {
				// NO se procesa la prefactura porque está marcada como procesada
				tvInvoiceReadData?.text = "0 LÍNEAS POR PROCESAR"
			}
		} else {
			// Ocultar información de lineas en caso de que la consulta retorne un resultado vacío
			Utils.playSound(1)
			// Any code of 0 or below, including the placeholder, is reported as invalid and the
			// customer panel is hidden.
			tvInvoiceReadData?.text = "CÓD. PREFACTURA NO VÁLIDO"
			tvInvoiceReadData?.setTextColor(getColor(R.color.colorPrimaryDark))
			layoutInvoiceReadCustomer?.visibility = View.INVISIBLE
		}
	}

	// Inicializa el EditText referente al código de barras EAN
	private fun initEditTextHandle() {
		edtEanKeyPress()
	}

	// KeyPress del campo EditText referente al código de barras EAN
	private fun edtEanKeyPress() {
		// Acts only on an Enter key-down event; when the event is null nothing is looked up. Empty
		// text is skipped. The listener always returns true, so it consumes every editor action.
		edtInvoiceReadBarcodeEan?.setOnEditorActionListener { v, _, event ->
			if (event?.action == KeyEvent.ACTION_DOWN) {
				when (event.keyCode) {
					KeyEvent.KEYCODE_ENTER -> {
						val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
						imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
						if (v.text.isNotEmpty()) {
							findInvoice(v.text.toString())
						}
					}
				}
			}
			true
		}
	}

	// Resetea elementos de la actividad para volver a realizar una nueva consulta
	private fun resetView() {
		// Restores the placeholder invoice and the disabled grey button, so that F1 and accept
		// cannot send the previous invoice.
		invoice = Invoice(0, ArrayList(), Customer(0, "DESCONOCIDO"))
		disableAccept()
		edtInvoiceReadBarcodeEan?.text!!.clear()
		edtInvoiceReadBarcodeEan?.requestFocus()
		layoutInvoiceReadCustomer?.visibility = View.INVISIBLE
		tvInvoiceReadData?.text = ""
		tvInvoiceReadCustomerInfo?.text = ""
	}

	// Disabled grey accept button: F1 and accept cannot send the invoice read.
	private fun disableAccept() {
		btnInvoiceReadOk?.isEnabled = false
		btnInvoiceReadOk?.background = ContextCompat.getDrawable(this, R.drawable.button_rounded_gray)
		btnInvoiceReadOk?.setTextColor(ContextCompat.getColor(this, R.color.md_gray_800))
	}
}
