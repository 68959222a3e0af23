/*
 * Runs the supplier-order capture screen of a barcode-scanner device. The operator first picks a
 * provider, either by typing its numeric id or by an F3 text search. They then scan or type an
 * item code and enter boxes and units; Enter on the units field saves an Order and clears the item
 * fields while keeping the provider. The `provider` and `item` fields carry the current selection
 * between the handlers, and their "DESCONOCIDO" sentinel tells the focus listeners to send the
 * cursor back to the provider field. The scanner listener is added in onResume and removed in
 * onPause, and `keyTabPressed` links the TAB key handling to the focus listeners.
 */
package es.quanerix.ter.ui.activities.orders

import android.app.Dialog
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.DecodeResult
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.ERepositionType
import es.quanerix.ter.core.utils.Utils

class OrderProviderActivity : AppCompatActivity() {
    private var edtOrderProviderName: EditText? = null
    private var edtOrderProviderBarcodeEan: EditText? = null
    private var edtOrderProviderBoxes: EditText? = null
    private var edtOrderProviderUnits: EditText? = null
    private var tvOrderProviderName: TextView? = null
    private var tvOrderProviderProductName: TextView? = null
    private var tvOrderProviderMeasure: TextView? = null
    private var tvOrderProviderUnitsBoxes: TextView? = null
    private var tvOrderProviderStock: TextView? = null
    private var tvOrderProviderBoxesTotal: TextView? = null
    private var tvOrderProviderUnitsTotal: TextView? = null
    /**
     * Copied from the warehouse in initParameters; when true, findItem refuses items whose
     * reposition type is CENTRAL.
     */
    private var forbiddenPurchase: Boolean = false
    /**
     * True only when the "Cap_HabilitarCajasPedProv" parameter equals "1". resetView always
     * reapplies it to the boxes field, and findItem narrows it per item.
     */
    private var allowBoxes: Boolean = false

    /**
     * Created in initScannerHandle when null and set back to null in onPause, so every resume
     * builds a fresh manager.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Replaced by a new listener object on every initScannerHandle call; onPause removes whichever
     * one is current.
     */
    private var listener: ReadListener? = null
    /**
     * Holds the parse of the most recent scan longer than 16 characters.
     */
    private var ean128: EAN128? = null

    /**
     * Set by TAB in onKeyDown and cleared by the EAN or units focus listener, which then push
     * focus one field further.
     */
    private var keyTabPressed: Boolean = false // Para saber si se ha pulsado el tab

    /**
     * Sentinel provider. Every check compares the name with "DESCONOCIDO", so a real provider must
     * never carry that name.
     */
    private var provider: Provider = Provider(0, "DESCONOCIDO")
    /**
     * Sentinel item restored by resetView and replaced by findItem. saveData multiplies boxes by
     * its `units`, so it must always hold the item matching the EAN field.
     */
    private var item: Item = Item(0, "DESCONOCIDO")

    /**
     * Views must be bound before initParameters sets the boxes field's enabled state and before
     * the handlers are attached to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_provider)

        // Inicializar los elementos de la vista
        initViewElements()

        // Inicializar los parámetros
        initParameters()

        // Inicializar el handle de los edittext
        initTextViewEventHandle()
    }

    /**
     * Runs on every resume, pairing with the listener removal in onPause.
     */
    override fun onResume() {
        super.onResume()

        // Iniciar el escaner
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        // Liberar el escaner
        if (decoder != null) {
            try {
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (e: Exception) {
                // No procesar error
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    /**
     * Handles TAB, F3 and PERIOD on key-down and returns false in every branch, so the event is
     * never reported as consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) return false

        if (event.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
            KeyEvent.KEYCODE_TAB -> {
                // The flag is raised even when no sign flip happens, so the next focus change into
                // EAN or units is redirected by edtFocusListener.
                keyTabPressed = true

                // Si cajas tiene el foco -> poner el valor negativo
                if (edtOrderProviderBoxes?.hasFocus() == true) {
                    // Flips the sign of the whole-number boxes value and keeps the cursor at the
                    // end. For example "12" becomes "-12", and a second TAB turns it back into
                    // "12".
                    if (edtOrderProviderBoxes?.text != null && edtOrderProviderBoxes?.text?.isNotEmpty() == true) {
                        val cantBoxesTemp = (Integer.parseInt(edtOrderProviderBoxes?.text.toString())) * -1
                        edtOrderProviderBoxes?.setText(cantBoxesTemp.toString())
                        edtOrderProviderBoxes?.setSelection(edtOrderProviderBoxes?.text?.length ?: 0)
                        return false
                    }
                }

                // Si unidades tiene el foco -> poner el valor negativo
                if (edtOrderProviderUnits?.hasFocus() == true) {
                    if (edtOrderProviderUnits?.text != null && edtOrderProviderUnits?.text?.isNotEmpty() == true) {
                        // Decimal items are parsed as floats after turning the comma into a dot,
                        // then shown with a comma again. For example "1,5" gives 1.5f, then -1.5,
                        // then "-1,5"; whole-number items go through parseInt, so "3" becomes
                        // "-3".
                        val cantUnitsTemp = if (item.allowDecimals) (edtOrderProviderUnits?.text.toString().replace(",", ".").toFloat()) * -1 else (Integer.parseInt(edtOrderProviderUnits?.text.toString())) * -1
                        edtOrderProviderUnits?.setText(cantUnitsTemp.toString().replace(".", ","))
                        edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text?.length ?: 0)
                        return false
                    }
                }
            } // case KEYCODE_TAB
            KeyEvent.KEYCODE_F3 -> {
                // Si tiene el foco en proveedor -> Buscar en la bd
                if (edtOrderProviderName?.hasFocus() == true) {
                    // F3 in the provider field runs a text search over providers. Anywhere else it
                    // asks Utils to reprocess the last capture.
                    onSearchProviders(edtOrderProviderName?.text.toString().trim())
                } else { // En otro caso -> Volver a procesar la última captura
                    Utils.showLastCapture(this)
                }
            }
            KeyEvent.KEYCODE_PERIOD -> {
                if (edtOrderProviderUnits?.hasFocus() == true) {
                    // Añadir una coma decimal al final de las unidades
                    edtOrderProviderUnits?.setText("${edtOrderProviderUnits?.text},")
                    edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text?.length ?: 0)
                }
            } // case KEYCODE_PERIOD
        } // when (event.keyCode)

        return false
    }

    /**
     * ESC steps back one level depending on the focused field. It leaves the screen from an empty
     * provider field and otherwise clears the item or provider data.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) return false

        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            when {
                edtOrderProviderName?.hasFocus() == true -> { // Si se esta en el nombre del proveedor
                    // ESC on an empty provider field exits. Otherwise it clears the typed text,
                    // the label and the selected provider, so the focus listeners block item entry
                    // again.
                    if (edtOrderProviderName?.text != null && edtOrderProviderName?.text?.isEmpty() == true) { // El cuadro está vacío -> salir
                        onExit(View(this))
                    } else { // Limpiamos el proveedor
                        edtOrderProviderName?.text?.clear()
                        tvOrderProviderName?.text = ""
                        provider = Provider(0, "DESCONOCIDO")
                    }
                }
                edtOrderProviderBarcodeEan?.hasFocus() == true -> { // Si se esta en el ean
                    // resetView(true) neither re-enables the provider field nor moves focus, so
                    // both are done here explicitly.
                    resetView(true)

                    edtOrderProviderName?.isEnabled = true
                    edtOrderProviderName?.requestFocus()
                }
                edtOrderProviderBoxes?.hasFocus() == true -> { // Si se está en cajas
                    // Boxes belongs to the current item, so the whole item is discarded and the
                    // item code is asked for again.
                    resetView(true)

                    edtOrderProviderBarcodeEan?.requestFocus()
                }
                edtOrderProviderUnits?.hasFocus() == true -> { // Si se está en unidades
                    // If boxes can be edited, only the units entry is undone. Otherwise there is
                    // no earlier quantity field, so the item itself is discarded.
                    if (edtOrderProviderBoxes?.isEnabled == true) {
                        // Reseteamos unidades y ponemos el foco en cajas
                        edtOrderProviderUnits?.text?.clear()
                        edtOrderProviderBoxes?.requestFocus()
                    } else {
                        // Reseteamos todo y ponemos el foco en el ean
                        resetView(true)
                        edtOrderProviderBarcodeEan?.requestFocus()
                    }
                }
            } // when
        }

        return false
    }

    // <editor-fold defaultstate="collapsed" desc="Toolbar Menu">
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Closing from the menu takes the same path as ESC on an empty provider field.
        if (item.itemId == R.id.mnuClose) {
            onExit(View(this))
        }

        return super.onOptionsItemSelected(item)
    }
    // </editor-fold>

    fun onExit(view: View) { onBackPressed() }


    private fun initViewElements() {
        // Seteamos los elementos
        this.edtOrderProviderName = findViewById(R.id.edtOrderProviderName)
        this.edtOrderProviderBarcodeEan = findViewById(R.id.edtOrderProviderBarcodeEan)
        this.edtOrderProviderBoxes = findViewById(R.id.edtOrderProviderBoxes)
        this.edtOrderProviderUnits = findViewById(R.id.edtOrderProviderUnits)
        this.tvOrderProviderName = findViewById(R.id.tvOrderProviderName)
        this.tvOrderProviderProductName = findViewById(R.id.tvOrderProviderProductName)
        this.tvOrderProviderMeasure = findViewById(R.id.tvOrderProviderMeasure)
        this.tvOrderProviderUnitsBoxes = findViewById(R.id.tvOrderProviderUnitsBoxes)
        this.tvOrderProviderStock = findViewById(R.id.tvOrderProviderStock)
        this.tvOrderProviderBoxesTotal = findViewById(R.id.tvOrderProviderBoxesTotal)
        this.tvOrderProviderUnitsTotal = findViewById(R.id.tvOrderProviderUnitsTotal)

        // Ponemos el foco en el campo proveedor
        this.edtOrderProviderName?.requestFocus()
    }

    private fun initParameters() {
        // Si se habilitó la opción -> define si se puede introducir o no cajas
        val habilitarCajas = TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasPedProv")!!
        val cajasHabilitadas: String? = if (habilitarCajas.value.isNotEmpty()) habilitarCajas.value else null
        // An empty parameter value leaves both allowBoxes (false) and the boxes field's layout
        // state unchanged. Any non-empty value other than "1" disables boxes.
        if (cajasHabilitadas != null) {
            allowBoxes = cajasHabilitadas == "1"
            edtOrderProviderBoxes?.isEnabled = allowBoxes
        }

        // Definimos si se puede comprar en central
        forbiddenPurchase = TisaTERApp.warehouse!!.forbiddenPurchase
    }

    private fun initTextViewEventHandle() {
        edtProviderKeyPress()
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        // Editor-action handlers drive the Enter flow; the focus listeners enforce that a provider
        // is chosen first.
        edtFocusListener()
    }

    /**
     * Enter on key-down looks up a provider by the typed id; name searches go through F3 instead.
     * The typed text is trimmed and parsed as an Int; text that is no number is an unknown provider.
     */
    private fun edtProviderKeyPress() {
        edtOrderProviderName?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Obtenemos el input manager y seteamos el flag de botón derecho -> mostrar el teclado
                    val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

                    // Procesamos el código del proveedor
                    if (v.text.isNotEmpty()) {
                        // Obtenemos los datos del proveedor
                        provider = TisaTERApp.DBHelper!!.getProviderById(v.text.toString().trim().toIntOrNull() ?: 0)

                        // An unknown id is recognised by the sentinel name in the returned
                        // Provider. The whole field is selected so the next typing replaces the
                        // wrong id.
                        if (provider.name == "DESCONOCIDO") { // No existe el proveedor
							tvOrderProviderName?.text = "EL PROVEEDOR NO EXISTE"
                            tvOrderProviderName?.setTextColor(getColor(R.color.md_gray_500))

							// Seleccionamos todo el campo proveedor con el ID errado
							edtOrderProviderName?.setSelection(0, edtOrderProviderName?.text.toString().length)
                        } else {
							// Ponemos el nombre del proveedor en el cuadro de texto 
							tvOrderProviderName?.text = provider.name.ifEmpty { provider.tradeName }
                            tvOrderProviderName?.setTextColor(getColor(R.color.md_green_800))

							// Ponemos el foco en el EAN 
							edtOrderProviderBarcodeEan?.requestFocus()
                        }
                    }
                }
            }

            // Every editor action is reported as handled, whatever key or action arrived.
            return@setOnEditorActionListener true
        }
    }

    // Función que procesa una entrada del edittext del ean
    private fun edtEanKeyPress() {
        // Lookup happens on the Enter key-down; the key-up then routes focus using the `item` that
        // key-down just set.
        edtOrderProviderBarcodeEan?.setOnEditorActionListener { v, actionId, event ->
			if (event?.keyCode == KeyEvent.KEYCODE_ENTER) when (event.action) {
				KeyEvent.ACTION_DOWN -> {
					// Obtenemos el input manager y seteamos el flag de botón derecho -> mostrar el teclado
					val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

					// Procesamos la captura
					if (v.text.isNotEmpty()) {
						// Buscamos el código
						findItem(v.text.toString().trim(), v.text.trim().length > 7)
					}
				}
				KeyEvent.ACTION_UP -> { // Ya se procesó la captura
					// Focus only moves for a found item that is neither leave nor locked. Blocked
					// or unknown items keep the state findItem left.
					if (item.name != "DESCONOCIDO" && !item.leave && !item.locked) {
						// Scale items (scaleType > 0 and scaleUnits > 0) skip boxes, because
						// findItem already filled units with scaleUnits.
						if (item.scaleType > 0 && item.scaleUnits > 0.00f) {
							edtOrderProviderUnits?.requestFocus()
						} else if (edtOrderProviderBoxes?.isEnabled == true) {
							edtOrderProviderBoxes?.requestFocus()
						} else if (edtOrderProviderUnits?.isEnabled == true) {
							edtOrderProviderUnits?.requestFocus()
						}
					}
				}
				else -> Unit
			}// when (event.action)

			return@setOnEditorActionListener true
        }
    }

    // Función que procesa una entrada del edittext de las cajas
    private fun edtBoxKeyPress() {
        // An empty boxes entry becomes "0", so saveData always has a number to multiply by
        // item.units.
        edtOrderProviderBoxes?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
				KeyEvent.KEYCODE_ENTER -> {
					// Ponemos el valor por defecto a 0 si se ha introducido el campo vacío
					if (v.text.isEmpty()) v.text = "0"

					// Ponemos el foco en las unidades
					edtOrderProviderUnits?.requestFocus()
				}
			}

            return@setOnEditorActionListener true
        }
    }

    // region UNIDADES
    private fun edtUnitsKeyPress() {
        // Enter commits the line. Only this case returns true; every other editor action returns
        // false, so default handling continues.
        edtOrderProviderUnits?.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Ponemos el valor por defecto a 0 si se ha introducido el campo vacío
                    if (v.text.isEmpty()) v.text = "0"

                    // saveData also resets the item fields, so the next scan starts from an empty
                    // EAN field.
                    saveData()
                    return@setOnEditorActionListener true
                }
            }

            return@setOnEditorActionListener false
        }

        // Este evento salta SOLO cuando se produce un cambio en la caja de texto
        edtOrderProviderUnits?.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { // 2º Cuando se ha hecho un cambio en el control
				// For items without decimals, any comma or dot drops the last character of the
				// text. Typing "12," therefore leaves "12".
				if (!item.allowDecimals && (s?.contains(",") == true || s?.contains(".") == true)) {
                    // Sin decimales -> quitar el último carácter introducido
                    s.toString().substring(0, s!!.length - 1).let { (s as Editable).replace(0, s.length, it) }
                } else if ((edtOrderProviderUnits?.length() == 1) && (s?.get(0) == ',' || s?.get(0) == '.')) {
					edtOrderProviderUnits?.setText("0,")
                    edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text?.length ?: 0)
                } else if (edtOrderProviderUnits?.length() ?: 0 > 1 && s?.get(s.length - 1) == '.') { // Sustituir '.' por ','
					edtOrderProviderUnits?.setText(edtOrderProviderUnits?.text.toString().replace('.', ','))
                    edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text?.length ?: 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {} // 1º Antes de ejecutar el cambio en el control - NO HACER NADA
            override fun afterTextChanged(s: Editable?) { // 3º Cuando ya se ha hecho el cambio en el control - SOLUCION A LA INTRODUCCIÓN DE MÁS DE UNA COMA
                // If a second comma appears, the last one is removed. For example "1,5," becomes
                // "1,5". setText fires the watcher again, but with one comma left this branch is
                // not taken, so it stops.
                if (s?.count { it == ',' } ?: 0 > 1){
                    val inputStr = s!!
                    val pos = s.lastIndexOf(",")
                    edtOrderProviderUnits?.setText(inputStr.removeRange(IntRange(pos, pos)))
                    edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text?.length ?: 0)
                }
            }
    })
    }
    // endregion

    private fun saveData() {
        // Without an item code there is nothing to save, so the EAN field gets focus back.
        // resetView is not reached in this case.
        if (edtOrderProviderBarcodeEan?.text == null || edtOrderProviderBarcodeEan?.text?.isEmpty() == true) {
            edtOrderProviderBarcodeEan?.requestFocus()
            return
        }
        if (edtOrderProviderBoxes?.text == null || edtOrderProviderBoxes?.text?.isEmpty() == true) {
            edtOrderProviderBoxes?.setText("0")
        }
        if (edtOrderProviderUnits?.text == null || edtOrderProviderUnits?.text?.isEmpty() == true) {
            edtOrderProviderUnits?.setText("0")
        }

        // Sumamos las unidades obtenidas de las cajas y las metidas por teclado
        val units = (edtOrderProviderBoxes?.text.toString().replace(',', '.').toFloat() * item.units) + edtOrderProviderUnits?.text.toString().replace(',', '.').toFloat()

        // Guardamos el registro si hay unidades.
        if (units != 0.0f) {
            // The stored boxes come from the field text, not from the total, and the item id is
            // stored as a String.
            val newOrder = Order(provider.id, item.id.toString(), edtOrderProviderBoxes?.text.toString().replace(',', '.').toFloat(), units)
            TisaTERApp.DBAux?.saveOrderProvider(newOrder)

            // Registramos la acción en el registro de acciones
            val capture = "Proveedor: ${provider.id}-${provider.name}\n" +
					"Cod Artículo: ${item.id}\n" +
					"Artículo: ${item.name}\n" +
					"Bultos: ${edtOrderProviderBoxes?.text}\n" +
					"Unidades: ${edtOrderProviderUnits?.text}"
            // Requires a current action to be set; the !! throws if it is missing.
            TisaTERApp.setCaptureData(TisaTERApp.currentAction?.action!!, capture)

            Toasty.info(applicationContext, getString(R.string.msgDataCaptured), Toast.LENGTH_SHORT, true).show()
        }

        // Reseteamos todos los campos
        resetView()
    }

    /**
     * With resetAll false (the default), the provider is kept. Its field is disabled, refilled
     * with the provider id, and focus goes to EAN for the next item. With true, the caller decides
     * focus and the provider field's state.
     */
    private fun resetView(resetAll: Boolean = false) {
        item = Item(0, "DESCONOCIDO")

        if (!resetAll) edtOrderProviderName?.isEnabled = false
        edtOrderProviderBarcodeEan?.text?.clear()
        edtOrderProviderBoxes?.text?.clear()
        edtOrderProviderUnits?.text?.clear()
        // Undoes the per-item enabling from findItem: units are always editable again, and boxes
        // go back to the global setting.
        edtOrderProviderUnits?.isEnabled = true
        edtOrderProviderBoxes?.isEnabled = allowBoxes

        tvOrderProviderProductName?.text = ""
        tvOrderProviderUnitsBoxes?.text = ""
        tvOrderProviderMeasure?.text = ""
        tvOrderProviderStock?.text = ""
        tvOrderProviderBoxesTotal?.text = ""
        tvOrderProviderUnitsTotal?.text = ""

        if (!resetAll) {
            edtOrderProviderBarcodeEan?.requestFocus()
            edtOrderProviderName?.setText(provider.id.toString())
        }
    }

    /**
     * Loads the item for a code and shows one of four outcomes: blocked central item, leave/locked
     * item, normal item with running totals, or unknown code.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        // Units are re-enabled first because an earlier blocked item may have disabled them.
        edtOrderProviderUnits?.isEnabled = true
        tvOrderProviderProductName?.setTextColor(getColor(R.color.md_green_800))

        // Buscamos el artículo
        item = try {
            // A null DBHelper or a null result makes the !! throw, which is then handled by the
            // generic catch below.
            TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (e1: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            // A database error closes the whole screen rather than continuing with stale data.
            finish()
            return
        } catch (e2: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()

            // Any other failure clears the item fields but keeps the provider, then shows the
            // not-allowed message in the name label.
            resetView()

            tvOrderProviderProductName?.text = resources.getString(R.string.msgCodeNotAllowed)
            tvOrderProviderProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            // Definimos el proveedor
            item.provider = provider

            // Procesamos la compra normal
            if (forbiddenPurchase && item.repositionType == ERepositionType.CENTRAL) {
                Utils.playSound(1)

                tvOrderProviderProductName?.text = "${item.name!!.uppercase()} (TIPO REP.: ${item.repositionType!!.type})"
                tvOrderProviderProductName?.setTextColor(getColor(R.color.colorPrimaryDark))

                edtOrderProviderUnits?.isEnabled = false
                edtOrderProviderBarcodeEan?.setSelection(0, edtOrderProviderBarcodeEan?.text.toString().length)
                return
            } else if (item.leave || item.locked) {
                Utils.playSound(1)

                tvOrderProviderProductName?.text = "${item.name!!.uppercase()} (NO AUTORIZADO)"
                tvOrderProviderProductName?.setTextColor(getColor(R.color.md_red_x))

                edtOrderProviderUnits?.isEnabled = false
                edtOrderProviderBarcodeEan?.setSelection(0, edtOrderProviderBarcodeEan?.text.toString().length)
                return
            }else {
                Utils.playSound(0)
                var cajas = 0.0f
                var unidades = 0.0f

                // Buscamos si existe un pedido preliminar
                TisaTERApp.DBAux!!.getOrdersByProvider(provider.id, item.id).forEach { order: Order ->
					cajas += order.boxes
					unidades += order.units
                }

                // Ponemos todos los datos del artículo a los "objetos" de la actividad
                tvOrderProviderProductName?.text = item.name!!.uppercase()
                tvOrderProviderUnitsBoxes?.text = item.units.toString()
                tvOrderProviderStock?.text = Utils.formatDecimalsToString(item.stock)
                tvOrderProviderBoxesTotal?.text = Utils.formatDecimalsToString(cajas)
				tvOrderProviderUnitsTotal?.text = Utils.formatDecimalsToString(unidades)

                // Boxes are editable only when globally allowed and the item has a positive
                // units-per-box value. For example allowBoxes true with item.units 0 gives a
                // disabled field, since saveData would multiply boxes by 0.
                edtOrderProviderBoxes?.isEnabled = !(!allowBoxes || item.units <= 0)
                // Scale items get their fixed quantity prefilled; others start with empty units.
                edtOrderProviderUnits?.setText(if (item.scaleType > 0) item.scaleUnits.toString() else "")

                tvOrderProviderMeasure?.text = Utils.fillMeasure(item)

                tvOrderProviderProductName?.setTextColor(getColor(R.color.md_green_800))
            }
        } else {
            // The item stays the sentinel, but units are prefilled with "1" and focused, so Enter
            // can still go on to saveData.
            Utils.playSound(1)

            tvOrderProviderProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvOrderProviderProductName?.setTextColor(getColor(R.color.md_gray_500))

            // Si se está leyendo la EAN y no encuentra el artículo -> poner no existe el artículo y poner focus unidades
            edtOrderProviderUnits?.setText("1")
            edtOrderProviderUnits?.setSelection(edtOrderProviderUnits?.text.toString().length)
            edtOrderProviderUnits?.requestFocus()
        }
    }

    // FUNCIONES ESPECIALES
    private fun onSearchProviders(providerText: String) {
        // Cargamos una lista con todos los proveedores de la bd según el texto
        provider = Provider(0, "DESCONOCIDO")
        tvOrderProviderName?.setTextColor(getColor(R.color.md_green_800))

        val listProviders = TisaTERApp.DBHelper?.getProviders(providerText)
        if (listProviders?.size!! > 0) {
            if (listProviders.size == 1) {
                provider = listProviders[0]

                // Ponemos la descripción o el nombre en el control de la vista
				tvOrderProviderName?.text = if (provider.tradeName.isNotEmpty()) provider.tradeName else provider.name
            } else {
                // Volver a poner a desconocido para obligar al que vuelva a seleccionar
                provider = Provider(0, "DESCONOCIDO")

                // Mostramos el RadioButtonDialog con todos los proveedores
                showRadioButtonDialog(listProviders)
            }
            // While the provider is still the sentinel, the EAN focus listener sends this focus
            // straight back to the provider field.
            edtOrderProviderBarcodeEan?.requestFocus()
        } else {
			tvOrderProviderName?.text = "EL PROVEEDOR NO EXISTE"
            tvOrderProviderName?.setTextColor(getColor(R.color.md_gray_500))
        }
    }

    /**
     * Shows one radio button per provider. Picking one sets `provider` and dismisses the dialog;
     * the dismiss listener then updates the fields.
     */
    private fun showRadioButtonDialog(dbProviders: ArrayList<Provider>) {
        val dialog = Dialog(this, R.style.Dialog)
        dialog.setTitle("PROVEEDORES")

        dialog.setContentView(R.layout.tpl_radiobutton_list)

        dialog.setOnDismissListener {
            // Dismissing without a choice clears the typed search. A choice writes the provider's
            // name, not its id, into the provider field.
            if (provider.name == "DESCONOCIDO") {
                edtOrderProviderName?.text?.clear()
            } else {
                // Seteamos el nombre de los campos
                edtOrderProviderName?.setText(provider.name)
                tvOrderProviderName?.text = if (provider.tradeName.isNotEmpty()) provider.tradeName else provider.name
                tvOrderProviderName?.setTextColor(getColor(R.color.md_green_800))
            }
        }

        val radioGroup = dialog.findViewById<RadioGroup>(R.id.rdGroupItems)
        for (i in 0 until dbProviders.size){
            val radioButton = RadioButton(this)
            // Each button id is the provider id. The checked handler maps the child position back
            // to the list index, which works because buttons are added in list order.
            radioButton.id = dbProviders[i].id
            radioButton.text = dbProviders[i].tradeName.ifEmpty { dbProviders[i].name }
            radioGroup.addView(radioButton)
        }

        radioGroup.setOnCheckedChangeListener{
                group, checkedId ->
            for (i in 0 until group.childCount){
                val btn = group.getChildAt(i) as RadioButton
                if (btn.id == checkedId){
                    provider = dbProviders[i]
                    tvOrderProviderName?.text = if (provider.tradeName.isNotEmpty()) provider.tradeName else provider.name
                    tvOrderProviderName?.setTextColor(getColor(R.color.md_green_800))
                }
            }

            // Any check closes the dialog, which runs the dismiss listener above.
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Any field after the provider bounces focus back to it while the provider is the sentinel.
     * The TAB flag moves focus one step further: EAN to units, and units to boxes.
     */
    private fun edtFocusListener() {
        // Evento para el focus del campo ean
        edtOrderProviderBarcodeEan?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (provider.name == "DESCONOCIDO") {
                    edtOrderProviderName?.requestFocus()
                } else if (keyTabPressed) { // Si el foco va al ean (tabulador) -> ponerselo a unidades
                    keyTabPressed = false
                    edtOrderProviderUnits?.requestFocus()
                }
            }
        }

        // Evento para el focus del campo cajas
        edtOrderProviderBoxes?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (provider.name == "DESCONOCIDO") {
                    edtOrderProviderName?.requestFocus()
                }
            }
        }

        // Evento para el focus del campo unidades
        edtOrderProviderUnits?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (provider.name == "DESCONOCIDO") {
                    edtOrderProviderName?.requestFocus()
                } else if (keyTabPressed) { // Si el foco va a las unidades (tabulador) -> ponerselo a cajas
                    keyTabPressed = false
                    edtOrderProviderBoxes?.requestFocus()
                }
            }
        }
    }

    /*
     * FUNCIONES DEL DECODER
     */
    private fun initScannerHandle() {
        // A manager left from an earlier resume is reused; onPause nulls it, so normally a new one
        // is built here.
        if (decoder == null) decoder = BarcodeManager()
        // With exceptions enabled, scanner failures raise DecodeException, which the catch below
        // handles.
        ErrorManager.enableExceptions(true) // Establecemos el control de excepciones

        try {
            // Inicializamos el listener de la lectura del código de barras
            listener = object : ReadListener {
                override fun onRead(result: DecodeResult) {
                    // The decoded text is trimmed, and empty reads are ignored.
                    val res = result.text!!.trim()
                    if (res.isNotEmpty()) {
                        edtOrderProviderBarcodeEan?.setText(res)

                        // Validamos que sea un EAN128
                        if (res.length > 16) {
                            ean128 = EAN128(res)
                            ean128?.getData()
                            if (ean128?.productEan!!.isNotEmpty()) edtOrderProviderBarcodeEan?.setText(ean128?.productEan)
                        }

                        // Movemos el cursor al final
                        edtOrderProviderBarcodeEan?.setSelection(edtOrderProviderBarcodeEan?.text?.length ?: 0)

                        // Buscamos el artículo que muestra el campo sin pasar por todo el proceso del ean10
                        val code = edtOrderProviderBarcodeEan?.text.toString()
                        findItem(code, code.length > 7)

                        // Si todo ha ido bien y hay un artículo -> ponemos el foco en el campo cajas o unidades
                        if (item.name != "DESCONOCIDO" && !item.leave && !item.locked) {
                            if (edtOrderProviderBoxes?.isEnabled == true) {
                                edtOrderProviderBoxes?.requestFocus()
                            } else if (edtOrderProviderUnits?.isEnabled == true) {
                                edtOrderProviderUnits?.requestFocus()
                            }
                        }
                    }
                }
            }

            // Registramos el listener para leer el código de barras
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            // The screen cannot work without the scanner, so the error is shown and the activity
            // finishes.
            val alertDialog = AlertDialog.Builder(this).apply {
                setTitle("ERROR!!!")
                setMessage(getString(R.string.msg_error_scanner_init))
                setCancelable(false)
                setPositiveButton("ACEPTAR") { i, p ->
                    i.dismiss()
                }
            }.create()
            alertDialog.show()

            // Si no se puede inicializar el scanner -> salir forzosamente
            finish()
        }
    }
}
