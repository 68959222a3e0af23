/*
 * Looks up a product from a scanned or typed code and shows its name and the locations where it
 * has movements in the current warehouse. Codes come either from the Datalogic BarcodeManager read
 * listener, registered in onResume and removed in onPause, or from the Enter key on the code
 * field, and both paths feed findItem. findItem loads the item, then labels and colours its name
 * by whether it exists and whether it is flagged as leave. For a known item it calls
 * fillRecyclerView, which reads movements using the code text currently in the field. Escape
 * clears the screen when the field has text and leaves the activity otherwise.
 */
package es.quanerix.ter.ui.activities.movement

import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.ECodeTypes
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.adapters.LocateCheckResultAdapter
import es.quanerix.ter.ui.listeners.OnItemClickListener

/**
 * Activity para comprobar las ubicaciones de los productos.
 */
class MovLocateCheckActivity : AppCompatActivity()
{
	// Variables de la clase.
	private var context: Context? = null
	/**
	 * Placeholder item: findItem treats the name DESCONOCIDO as not found, so this starting value
	 * means no product has been resolved yet.
	 */
	private var item: Item = Item(0, "DESCONOCIDO")

	// Elementos UI
	private var edtMovLocateCheckBarcodeEan: EditText? = null
	private var tvMovLocateCheckProductName: TextView? = null
	private var tvMovLocateCheckLocation: TextView? = null
	private var list: RecyclerView? = null
	private var layoutEmpty: LinearLayout? = null

	// Objetos utilizados para capturar el código de barras.
	private var ean128: EAN128? = null
	/**
	 * Created in initScannerHandle and released in onPause, so a new manager is built on the next
	 * resume.
	 */
	private var decoder: BarcodeManager? = null
	/**
	 * Kept in a field so that onPause can remove this same listener instance from the decoder.
	 */
	private var listener: ReadListener? = null

	// Otros objetos.
	private var currentWarehouse: Warehouse? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mov_locate_check)

		// Views must be looked up first, because initEditTextHandle attaches its listener to the
		// code field found here.
		initViewElements()
		// currentWarehouse must be set before any search, since fillRecyclerView reads its id.
		initParameters()

		initEditTextHandle()
	}//onCreate

	override fun onResume()
	{
		super.onResume()

		// The scanner is set up on every resume because onPause removes the listener and drops the
		// manager.
		initScannerHandle()
	}//onResume

	override fun onPause()
	{
		super.onPause()

		// Unregisters the scan listener so that scans stop reaching this screen while it is
		// paused; if removal throws, the exception is swallowed and decoder stays set, so the next
		// resume reuses it.
		decoder?.let {
			try
			{
				it.removeReadListener(listener)
				decoder = null
			}
			catch (e: Exception)
			{
				//No action needed.
			}//try
		}//let
	}//onPause

	override fun onDestroy()
	{
		super.onDestroy()

		decoder = null
	}//onDestroy

	/**
	 * Always returns false, so the key event is reported as unhandled even after Escape has been
	 * processed.
	 */
	override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean
	{
		event?.let { eve ->
			if (eve.action == KeyEvent.ACTION_UP)
			{
				when (eve.keyCode)
				{
					KeyEvent.KEYCODE_ESCAPE ->
					{
						// With text in the field, Escape resets the result area instead of
						// leaving; with an empty field it exits the activity.
						if (edtMovLocateCheckBarcodeEan?.text!!.isNotEmpty())
						{
							//Se borra el código.
							tvMovLocateCheckProductName?.text = ""
							edtMovLocateCheckBarcodeEan?.setText("")
							list?.visibility = View.GONE
							layoutEmpty?.visibility = View.GONE
							tvMovLocateCheckLocation?.visibility = View.INVISIBLE
						}//if
						else
							onExit(View(this))
					}//KEYCODE_ESCAPE
				}//when
			}//if
		}//let

		return false
	}//onKeyUp

	override fun onCreateOptionsMenu(menu: Menu?): Boolean
	{
		//Inflamos el menú.
		menuInflater.inflate(R.menu.main, menu)

		return super.onCreateOptionsMenu(menu)
	}//onCreateOptionsMenu

	/**
	 * The close item exits, and the call still falls through to the superclass for every item.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		//Evaluamos el ID del elemento seleccionado.
		when (item.itemId)
		{
			R.id.mnuClose ->
			{
				//Acción para salir de la activity.
				onExit(View(this))
			}//mnuClose
		}//when

		//Devolvemos el control al padre.
		return super.onOptionsItemSelected(item)
	}//onOptionsItemSelected

	/**
	 * The View parameter is never read; the callers in this class pass a newly created View.
	 */
	fun onExit(view: View)
	{
		onBackPressed()
	}//onExit

	/**
	 * Método que se encarga de iniciar los elementos UI de esta activity.
	 */
	private fun initViewElements()
	{
		//Inicializamos las vistas de la aplicación.
		edtMovLocateCheckBarcodeEan = findViewById(R.id.edtMovLocateCheckBarcodeEan)
		tvMovLocateCheckProductName = findViewById(R.id.tvMovLocateCheckProductName)
		tvMovLocateCheckLocation = findViewById(R.id.tvMovLocateCheckLocation)
		list = findViewById(R.id.rvMovLocateCheck)
		layoutEmpty = findViewById(R.id.layoutEmpty)

		//Establecemos le focus en el EdtiText.
		edtMovLocateCheckBarcodeEan?.requestFocus()
	}//initViewElements

	/**
	 * Método que se encarga de inicializar los parámetros de esta activity.
	 */
	private fun initParameters()
	{
		// Throws a NullPointerException if no warehouse has been selected in TisaTERApp.
		currentWarehouse = TisaTERApp.warehouse!!
	}//initParameters

	/**
	 * Método que inicializa la captura del código de barras.
	 */
	private fun initScannerHandle()
	{
		if (decoder == null)
			decoder = BarcodeManager()

		/* Calling this method will instruct that if any errors occur during decoding,
		* then notify by throwing exceptions.
		*/
		ErrorManager.enableExceptions(true)

		try
		{
			// For each scan, the listener trims the text, writes it to the field, and then runs a
			// search with it.
			listener = ReadListener {
				val text = it.text!!.trim()

				//Comprobamos que el valor no es vacío.
				if (text.isNotEmpty())
				{
					//Escribimos el valor en el campo de texto.
					edtMovLocateCheckBarcodeEan?.setText(text)

					//Se comprueba si es un código EAN 128.
					if (text.length > 16)
					{
						// Texts longer than 16 characters are parsed as EAN-128, and the field
						// then shows the extracted product EAN when there is one.
						ean128 = EAN128(text)
						ean128!!.getData()

						val ean = ean128!!.productEan

						if (ean.isNotEmpty())
							edtMovLocateCheckBarcodeEan?.setText(ean128!!.productEan)
					}//if

					//Se coloca el cursor al final del texto.
					edtMovLocateCheckBarcodeEan?.setSelection(edtMovLocateCheckBarcodeEan!!.text.length)

					// Searches with the code the field now shows (the extracted EAN or the scanned
					// text) and treats anything longer than 7 characters as a barcode: a 13-digit
					// code gives isBarcode true, and a 5-character code gives false.
					val code = edtMovLocateCheckBarcodeEan!!.text.toString()
					findItem(code, code.length > 7)
				}//if
			}//ReadListener

			decoder!!.addReadListener(listener)
		}//try
		catch (de: DecodeException)
		{
			// If the scanner listener cannot be registered, an error dialog is shown and the
			// activity finishes.
			val builder = AlertDialog.Builder(this)
			builder.setTitle("ERROR!!!")
			builder.setMessage(getString(R.string.msg_error_scanner_init))
				.setCancelable(false)
				.setPositiveButton("ACEPTAR") { dialog, id ->
					dialog.dismiss()
				}
			val errorDialog = builder.create()
			errorDialog.show()

			finish()
		}//catch
	}//initScannerHandle

	/**
	 * Método que busca el código pasado por parámetros en la BB.DD.
	 * @param code Código o EAN del artículo.
	 * @param isBarcode Indica si es código de barras o ean de la base de datos.
	 */
	private fun findItem(code: String, isBarcode: Boolean)
	{
		//Restablecemos el color del nombre del producto.
		tvMovLocateCheckProductName?.setTextColor(getColor(R.color.md_green_800))

		//Buscamos el producto en BB.DD.
		try
		{
			// The lookup result replaces the item field. A database error closes the screen, while
			// any other error marks the code as not allowed and keeps the previous item.
			item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)
		}//try
		catch (sqle: SQLiteException)
		{
			Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()

			finish()

			return
		}//catch
		catch (e: Exception)
		{
			Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()

			tvMovLocateCheckProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
			tvMovLocateCheckProductName?.setTextColor(getColor(R.color.md_gray_500))

			return
		}//catch

		// Any name other than DESCONOCIDO counts as found.
		if (item.name != "DESCONOCIDO")
		{
			// Items flagged as leave play sound 1 and get a "not authorised" suffix. The whole
			// code is then selected so that the next entry replaces it.
			if (item.leave)
			{
				//Se reproduce el sonido de error.
				Utils.playSound(type = 1)

				tvMovLocateCheckProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
				tvMovLocateCheckProductName?.setTextColor(getColor(R.color.colorPrimaryDark))

				edtMovLocateCheckBarcodeEan?.let { edt ->
					edt.setSelection(0, edt.text.toString().length)
				}//let
			}//if
			else
			{
				//Reproducimos el sonido de éxito.
				Utils.playSound(type = 0)

				tvMovLocateCheckProductName?.text = item.name!!.uppercase()
			}//else

			// fillRecyclerView runs for any found item, authorised or not. It queries with the
			// field text, the code passed here.
			fillRecyclerView()
		}//if
		else
		{
			//Reproducimos el sonido de error.
			Utils.playSound(type = 1)

			tvMovLocateCheckProductName?.text = resources.getString(R.string.msgItemNotExist)
			tvMovLocateCheckProductName?.setTextColor(getColor(R.color.md_gray_500))

			// A missing product hides the list, the empty layout and the location label, leaving
			// only the message.
			list?.visibility = View.GONE
			layoutEmpty?.visibility = View.GONE
			tvMovLocateCheckLocation?.visibility = View.INVISIBLE

			edtMovLocateCheckBarcodeEan?.let { edt ->
				edt.setSelection(0, edt.text.toString().length)
			}//let
		}//else
	}//findItem

	/**
	 * Método que rellena el recyclerview con las distintas ubicaciones del producto.
	 */
	private fun fillRecyclerView()
	{
		//Obtenemos los movimientos por el código del producto y el almacén seleccionado.
		val movementList = TisaTERApp.DBAux!!.getMovementsByItem(ECodeTypes.BARCODE, currentWarehouse?.id!!, edtMovLocateCheckBarcodeEan?.text.toString(), null, EProcessTypes.OTHER)

		//Comprobamos que la lista de movimientos tiene contenido.
		if (movementList.isNotEmpty())
		{
			//Ordenamos la lista por nombre del destino (ubicación).
			if (movementList.size > 1)
				// Sorts the returned list in place by the text of each destination location, so
				// rows read in location order.
				movementList.sortBy { it.locationDst.toString() }

			// Row clicks in this list have no effect.
			val adapter = LocateCheckResultAdapter(movementList, object : OnItemClickListener
			{
				override fun onItemClick(view: View, position: Int)
				{
					//Aquí no se hace nada.
				}//onItemClick
			})

			list?.apply {
				setHasFixedSize(true)
				this.adapter = adapter
				visibility = View.VISIBLE
			}//apply

			tvMovLocateCheckLocation?.visibility = View.VISIBLE
			layoutEmpty?.visibility = View.GONE
		}//if
		else    //La lista está vacía, por lo que mostramos el layout vacío.
		{
			// An empty result still shows the location label, now together with the empty layout.
			list?.visibility = View.GONE
			tvMovLocateCheckLocation?.visibility = View.VISIBLE
			layoutEmpty?.visibility = View.VISIBLE
		}//else
	}//fillRecyclerView

	/**
	 * Método que se encarga de iniciar el editText del código de barras.
	 */
	private fun initEditTextHandle()
	{
		//Pulsación sobre el EditText.
		edtEanKeyPress()
	}//initEditTextHandle

	/**
	 * Método que controla la pulsación de tecla sobre el editText de EAN/Código.
	 */
	private fun edtEanKeyPress()
	{
		edtMovLocateCheckBarcodeEan?.apply {
			// Only an Enter key-down event starts a search, yet the listener returns true for
			// every editor action, including IME actions that carry no key event.
			this.setOnEditorActionListener { v, _, event ->
				if ((event != null) && (event.action == KeyEvent.ACTION_DOWN) && (event.keyCode == KeyEvent.KEYCODE_ENTER))
				{
					// Asks for the soft keyboard on the field before the search runs.
					val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

					//Comprobamos que el valor no es vacío.
					if (v.text.isNotEmpty())
						// Uses the same length rule as scans: trimmed text longer than 7
						// characters is searched as a barcode.
						findItem(v.text.toString().trim(), v.text.trim().length > 7)
				}//if

				true
			}//this.setOnEditorActionListener()
		}//apply
	}//edtEanKeyPress
}//MovLocateCheckActivity
