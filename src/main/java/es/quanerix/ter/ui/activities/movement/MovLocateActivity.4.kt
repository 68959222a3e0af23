/*
 * Sets up the screen that records a stock movement into warehouse locations. It either locates
 * goods arriving from a purchase or transfer, or relocates goods already stored. initParameters
 * reads the shared app state (current warehouse and current action) and database parameters, and
 * works out how many location components the warehouse uses. It then calls initializeLocation to
 * seed the movement's origin before fixing the title, the enabled fields and the initial focus.
 * edtEanKeyPress wires the barcode field so that Enter passes the scanned code to findItem.
 */
package es.quanerix.ter.ui.activities.movement

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils

class MovLocateActivity : AppCompatActivity() {

    // GUI Components
    private var edtCmpLocationDst1: EditText? = null
    private var edtMvLocateBarcodeEan: EditText? = null
    private var edtCmpLocationOr1: EditText? = null
    private var edtCmpLocationOr2: EditText? = null
    private var edtCmpLocationOr3: EditText? = null
    private var edtCmpLocationOr4: EditText? = null
    private var edtCmpLocationOr5: EditText? = null
    private var edtMvLocateUnits: EditText? = null
    private var edtMvLocateBoxes: EditText? = null

    // Movement Information
    private var currentWarehouse: Warehouse? = null
    private var movement: Movement? = null
    /**
     * Highest location component (1 to 5) whose name in the warehouse's compLocation is non-empty;
     * it stays -1 when none is, which leaves every origin field disabled.
     */
    private var lastIndexLocateCmp = -1

    /**
     * True for action ids 10 and 11, which are treated as locating; any other action is treated as
     * relocating.
     */
    private var isLocate: Boolean = false
    /**
     * Read from Cap_ModoFocusUbicar: 2 moves focus to the EAN field, and any other value leaves it
     * on destination field 1.
     */
    private var locateMode: Int = 0
    private var relocateMode: Int = 0
    private var preventUnitBox: Boolean = false
    private var printLocation: Boolean = false
    private var showLocation: Boolean = false
    private var showProviderRef: Boolean = false
    /**
     * Stays OTHER unless the locate action is 10 (BUY) or 11 (TRANSFER).
     */
    private var process: EProcessTypes = EProcessTypes.OTHER

    /**
     * Método que inicializa los parámetros de la actividad.
     */
    private fun initParameters() {
        // Carga el almacén actual
        this.currentWarehouse = TisaTERApp.warehouse!!
        // Read from the shared app state, so TisaTERApp.currentAction must be set before this
        // screen is initialised.
        this.isLocate =
            TisaTERApp.currentAction != null && TisaTERApp.currentAction!!.id == 10 || TisaTERApp.currentAction!!.id == 11
        this.preventUnitBox = true


        // Modo de foco al ubicar
        var valParam: String?
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_ModoFocusUbicar")!!.value.takeIf { !(it.isNullOrEmpty()) }
        // takeIf turns an empty value into null, so an empty parameter keeps the field's default;
        // a non-numeric value makes toInt throw NumberFormatException.
        if (valParam != null)
            this.locateMode = valParam!!.toInt()

        // Modo de foco al reubicar
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_ModoFocusReubicar")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            this.relocateMode = valParam!!.toInt()

        // Habilitar cajas
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasMovUbicaciones")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            // Only "1" enables the boxes field; any other non-empty value disables it, and an
            // empty one leaves it as it was.
            this.edtMvLocateBoxes?.isEnabled = valParam!! == "1"

        // Habilitar la impresión de etiquetas de artículos
        valParam =
            TisaTERApp.DBHelper?.getParameter("Cap_MovUbicacionImpEtqArticulos")!!.value.takeIf { !(it.isNullOrEmpty()) }
        if (valParam != null)
            // Same rule as the boxes flag: only "1" turns printing on.
            this.printLocation = valParam!! == "1"

        // An id of 0 means no current warehouse: an alert is shown, units entry is disabled and
        // all location setup is skipped.
        if (this.currentWarehouse!!.id == 0) {
            Utils.showAlert(this, "No se ha definido el almacén actual.")
            this.edtMvLocateUnits?.let { it.isEnabled = false }
        } else {
            // Without location control only the alert is shown, so lastIndexLocateCmp stays -1 and
            // no title or focus is set.
            if (!this.currentWarehouse!!.locationControl) {
                Utils.showAlert(this, "El almacén actual no tiene control de ubicación.")
            } else {
                // Each later check overwrites the earlier one, so the result is the highest
                // non-empty component. For example, names in location1 and location2 only give 2,
                // and names in location1 and location4 give 4.
                if (this.currentWarehouse!!.compLocation?.location1!!.length > 0) {
                    this.lastIndexLocateCmp = 1
                }
                if (this.currentWarehouse!!.compLocation?.location2!!.length > 0) {
                    this.lastIndexLocateCmp = 2
                }
                if (this.currentWarehouse!!.compLocation?.location3!!.length > 0) {
                    this.lastIndexLocateCmp = 3
                }
                if (this.currentWarehouse!!.compLocation?.location4!!.length > 0) {
                    this.lastIndexLocateCmp = 4
                }
                if (this.currentWarehouse!!.compLocation?.location5!!.length > 0) {
                    this.lastIndexLocateCmp = 5
                }
                // Must run after lastIndexLocateCmp is known and before the branch below, which
                // refills the origin fields in locate mode.
                this.initializeLocation()

                if (this.isLocate) {
                    this.title = "UBICAR ARTÍCULOS"
                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_UbicarMostrarUbicArt")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showLocation = valParam!! == "1"

                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_UbicarMostrarRefProv")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showProviderRef = valParam!! == "1"

                    // The title names purchases or transfers only when the movement already exists
                    // (id > 0); a new movement keeps the generic title.
                    if (TisaTERApp.currentAction!!.id == 10) {
                        // BUY
                        if (movement!!.id > 0) {
                            this.title = "UBICAR COMPRAS"
                        }
                        this.process = EProcessTypes.BUY
                    } else if (TisaTERApp.currentAction!!.id == 11) {
                        if (movement!!.id > 0) {
                            this.title = "UBICAR TRASPASOS"
                        }
                        this.process = EProcessTypes.TRANSFER
                    }
                    // When locating, the origin is fixed to the warehouse's current location, so
                    // only the destination fields are editable.
                    enabledLocationOr(false)
                    enabledLocationDst(true)

                    // Establecemos inicialmente en la ubicación de origen la ubicación actual
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse!!.iniLocation
                    edtCmpLocationOr1?.setText(this.currentWarehouse!!.iniLocation?.location1)
                    edtCmpLocationOr2?.setText(this.currentWarehouse!!.iniLocation?.location2)
                    edtCmpLocationOr3?.setText(this.currentWarehouse!!.iniLocation?.location3)
                    edtCmpLocationOr4?.setText(this.currentWarehouse!!.iniLocation?.location4)
                    edtCmpLocationOr5?.setText(this.currentWarehouse!!.iniLocation?.location5)

                    // Default focus; the when below moves it to the EAN field for mode 2.
                    edtCmpLocationDst1?.requestFocus()
                    when (this!!.locateMode) {
                        // Enfoca el EAN
                        2 -> {
                            edtMvLocateBarcodeEan?.requestFocus()
                        }
                        // Enfoca la Ubicación Destino 1
                        1 -> edtCmpLocationDst1?.requestFocus()
                    }
                } else {
                    this.title = "REUBICAR ARTÍCULOS"
                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_ReubicarMostrarUbicArt")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showLocation = valParam!! == "1"

                    valParam =
                        TisaTERApp.DBHelper?.getParameter("Cap_ReubicarMostrarRefProv")!!.value.takeIf { !(it.isNullOrEmpty()) }
                    if (valParam != null)
                        this.showProviderRef = valParam!! == "1"

                    // Relocating lets the user enter both origin and destination, so focus starts
                    // at the first origin field.
                    this.enabledLocationOr(true)
                    this.enabledLocationDst(true)

                    edtCmpLocationOr1?.requestFocus()

                }
            }
        }
    }

    /**
     * Método que asigna la acción al pulsar ENTER en el campo edtMvLocateBarcodeEan.
     */
    private fun edtEanKeyPress() {
        this.edtMvLocateBarcodeEan?.setOnEditorActionListener { view, actionId, event ->
            if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val imm =
                    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                // An empty field does nothing. The second argument is true when the trimmed code
                // is longer than 7 characters: "12345678" gives true and "1234567" gives false.
                if (view.text.isNotEmpty()) {
                    this.findItem(
                        view.text.toString().trim(),
                        view.text.trim().length > 7
                    )
                }

            }
            true
        }
    }

    /**
     * Método que inicializa el movimiento con la ubicación actual del almacén, bien
     * para ubicar o bien para reubicar mercancías.
     */
    private fun initializeLocation() {
        // Action 11 (transfer) seeds the origin from the warehouse's transferLocation. Every other
        // action seeds it from iniLocation and then calls clearLocationOr and clearLocationDst.
        when (TisaTERApp.currentAction?.id!!) {
            11 -> {
                // Only a new movement (id 0) gets its initial location replaced; an existing one
                // keeps its own.
                if (this.movement != null && this.movement!!.id == 0) {
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse?.transferLocation
                }

                // An existing transfer movement shows the transfer location in the origin fields
                // instead; movement must be non-null here.
                if (this.movement!!.id > 0) {
                    this.edtCmpLocationOr1?.setText(this.currentWarehouse!!.transferLocation?.location1)
                    this.edtCmpLocationOr2?.setText(this.currentWarehouse!!.transferLocation?.location2)
                    this.edtCmpLocationOr3?.setText(this.currentWarehouse!!.transferLocation?.location3)
                    this.edtCmpLocationOr4?.setText(this.currentWarehouse!!.transferLocation?.location4)
                    this.edtCmpLocationOr5?.setText(this.currentWarehouse!!.transferLocation?.location5)
                }
            }

            else -> {
                // Establecemos inicialmente en la ubicación de origen la ubicación actual
                if (this.movement != null && this.movement!!.id == 0) {
                    this.movement?.warehouse?.iniLocation = this.currentWarehouse?.iniLocation
                }
                clearLocationOr()
                clearLocationDst()
            }
        }
    }

    /**
     * Método que habilita/deshabilita los campos referentes a la ubicación origen.
     * @param enable Flag que indica si debe poder habilitar/deshabilitar.
     */
    private fun enabledLocationOr(enable: Boolean) {
        // Each field is enabled only when enabling is requested and its component is in use. For
        // example, enable true with lastIndexLocateCmp 3 enables fields 1 to 3 and disables 4 and
        // 5.
        this.edtCmpLocationOr1?.isEnabled = enable && this.lastIndexLocateCmp >= 1
        this.edtCmpLocationOr2?.isEnabled = enable && this.lastIndexLocateCmp >= 2
        this.edtCmpLocationOr3?.isEnabled = enable && this.lastIndexLocateCmp >= 3
        this.edtCmpLocationOr4?.isEnabled = enable && this.lastIndexLocateCmp >= 4
        // lastIndexLocateCmp never exceeds 5, so == 5 behaves the same as >= 5.
        this.edtCmpLocationOr5?.isEnabled = enable && this.lastIndexLocateCmp == 5
    }

}
