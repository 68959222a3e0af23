/*
 * Lets an operator enter a warehouse location of up to five dot-separated parts, check it against
 * the current warehouse, and send its text to the Android print service. A second field looks up
 * an item by code and lists that item's locations in the same warehouse. Hardware scans reach the
 * activity through a ReadListener that is added in onResume and removed in onPause. The field that
 * has focus decides whether a scan is read as a location or as an item code. A location that
 * passes the check is kept in locationCatch, and only then does the print button appear; any later
 * scan, lookup or ESC clear hides it again.
 */
package es.quanerix.ter.ui.activities.movement

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.print.PrintManager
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

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.adapters.LocateCheckResultAdapter
import es.quanerix.ter.ui.adapters.PrintAdapter
import es.quanerix.ter.ui.listeners.OnItemClickListener

import java.util.Locale

@Suppress("DEPRECATION")
class MovLocatePrintActivity : AppCompatActivity() {
    /**
     * Highest location-component index (1 to 5) whose name is non-empty for the current warehouse,
     * or -1 if none; initParameters sets it once and it decides how many component fields are
     * enabled.
     */
    private var lastIndexLocateCmp = -1

    private var context: Context? = null

    private var currentWarehouse: Warehouse? = null

    /**
     * Created lazily in initScannerHandle and set to null in onPause, so each onResume builds a
     * fresh manager and registers the listener again.
     */
    private var decoder: BarcodeManager? = null
    /**
     * Parsed form of the last scan longer than 16 characters; each such scan replaces it.
     */
    private var ean128: EAN128? = null
    private var listener: ReadListener? = null

    private var edtMvLocatePrintBarcodeEan: EditText? = null
    private var tvMvLocatePrintProductName: TextView? = null
    private var tvMvLocatePrintLocation: TextView? = null
    private var tvMvLocatePrintLocationMsg: TextView? = null

    private var btnMvLocatePrint: Button? = null

    /**
     * The five component fields, first to last, whose texts together make one Location for
     * findLocation.
     */
    private var edtCmpLocation1: EditText? = null
    private var edtCmpLocation2: EditText? = null
    private var edtCmpLocation3: EditText? = null
    private var edtCmpLocation4: EditText? = null
    private var edtCmpLocation5: EditText? = null

    //region Views components
    private var layoutEmpty: LinearLayout? = null
    //endregion

    //region Components
    private var list: RecyclerView? = null
    //endregion

    private var locationCatch: Location? = null
    /**
     * Starts as a placeholder with id 0 and the name "DESCONOCIDO"; findItem compares against that
     * name to decide that a code matched no item.
     */
    private var item: Item = Item(0, "DESCONOCIDO")

    /**
     * The order matters: views must be bound before initParameters enables fields and requests
     * focus, and before the Enter handler is attached to the EAN field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context = this

        setContentView(R.layout.activity_mov_locate_print)

        initViewElements()

        initParameters()

        initEditTextHandle()

        initBluetooth()
    }

    override fun onResume() {
        super.onResume()

        // Adding the listener here and removing it in onPause means scans reach this activity only
        // while it is in the foreground.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        // A failure while removing the listener is ignored, and the manager is dropped only when
        // removal succeeds.
        if (decoder != null) {
            try {
                decoder!!.removeReadListener(listener)
                decoder = null
            } catch (ignore: Exception) {
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        decoder = null
    }

    /**
     * ESC (key code 111) handling, which never consumes the event. With focus on a non-empty EAN
     * field, locations and item are cleared and focus returns to the EAN field; with that field
     * empty, focus moves to the first component. With focus on any component field, a non-empty
     * first component clears everything and hides the print button, while an empty one leaves the
     * activity. With focus elsewhere, nothing happens.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action ==  KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {//press ESC
                if (!edtCmpLocation1!!.hasFocus() &&
                    !edtCmpLocation2!!.hasFocus() &&
                    !edtCmpLocation3!!.hasFocus() &&
                    !edtCmpLocation4!!.hasFocus() &&
                    !edtCmpLocation5!!.hasFocus()) {
                    if (edtMvLocatePrintBarcodeEan!!.hasFocus()) {
                        if (edtMvLocatePrintBarcodeEan!!.text.isNotEmpty()) {
                            clearLocation()
                            clearFindItem()
                            // clearLocation moves focus to the first component, so focus is
                            // requested back on the EAN field here.
                            edtMvLocatePrintBarcodeEan?.requestFocus()
                            return false
                        }else{
                            edtCmpLocation1?.requestFocus()
                            return false;
                        }
                    }
                    return false
                }
                // Only the first component's text decides between clearing and leaving, even when
                // another component field has focus.
                if (edtCmpLocation1!!.text.isNotEmpty()) {
                    btnMvLocatePrint?.visibility = View.GONE
                    clearLocation();
                    clearFindItem()
                    edtCmpLocation1?.requestFocus()
                }
                else
                    onExit(View(this))
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Tints every menu icon white.
        for (i in 0 until menu!!.size()){
            val menuIcon = menu.getItem(i).icon
            if (menuIcon != null) {
                DrawableCompat.setTint(menuIcon,ContextCompat.getColor(this, android.R.color.white))
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // mnuClose leaves the activity the same way ESC on an empty first component does.
        if(item.itemId == R.id.mnuClose) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends a print job titled with the app name and the kept location; PrintAdapter renders the
     * location's string form. The print button is only made visible after findLocation has set
     * locationCatch.
     */
    fun onPrintLocation(view: View){
        if(this.context != null){
            val printManager = context!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
            printManager.print(context!!.getString(R.string.app_name) + " - " + this.locationCatch, PrintAdapter(context!!, this.locationCatch.toString()), null)
        }
    }

    fun onExit(view: View){
        this.onBackPressed()
    }

    //region Methods for initializing xml elements
    private fun initViewElements() {
        tvMvLocatePrintProductName = findViewById(R.id.tvMvLocatePrintProductName)
        tvMvLocatePrintLocation = findViewById(R.id.tvMvLocatePrintLocation)
        tvMvLocatePrintLocationMsg = findViewById(R.id.tvMvLocatePrintLocationMsg)
        edtMvLocatePrintBarcodeEan = findViewById(R.id.edtMvLocatePrintBarcodeEan)
        btnMvLocatePrint = findViewById(R.id.btnMvLocatePrint)

        edtCmpLocation1 = findViewById(R.id.edtCmpLocation1)
        edtCmpLocation2 = findViewById(R.id.edtCmpLocation2)
        edtCmpLocation3 = findViewById(R.id.edtCmpLocation3)
        edtCmpLocation4 = findViewById(R.id.edtCmpLocation4)
        edtCmpLocation5 = findViewById(R.id.edtCmpLocation5)

        list = findViewById(R.id.rvMvLocatePrint)
        layoutEmpty = findViewById(R.id.layoutEmpty)
    }
    //endregion

    //region load parameters
    private fun initParameters() {
        // Requires TisaTERApp.warehouse and its compLocation with all five names non-null, since
        // each is read with !!. Each later non-empty name overwrites the index, so the result is
        // the highest non-empty position, not a count: names "A", "", "C" give 3.
        this.currentWarehouse = TisaTERApp.warehouse!!

        // list locate components
        if (currentWarehouse!!.compLocation!!.location1!!.isNotEmpty())
            lastIndexLocateCmp = 1
        if (currentWarehouse!!.compLocation!!.location2!!.isNotEmpty())
            lastIndexLocateCmp = 2
        if (currentWarehouse!!.compLocation!!.location3!!.isNotEmpty())
            lastIndexLocateCmp = 3
        if (currentWarehouse!!.compLocation!!.location4!!.isNotEmpty())
            lastIndexLocateCmp = 4
        if (currentWarehouse!!.compLocation!!.location5!!.isNotEmpty())
            lastIndexLocateCmp = 5

        // Enables fields 1 through lastIndexLocateCmp; with -1 all five stay disabled.
        edtCmpLocation1?.isEnabled = lastIndexLocateCmp >= 1
        edtCmpLocation2?.isEnabled = lastIndexLocateCmp >= 2
        edtCmpLocation3?.isEnabled = lastIndexLocateCmp >= 3
        edtCmpLocation4?.isEnabled = lastIndexLocateCmp >= 4
        edtCmpLocation5?.isEnabled = lastIndexLocateCmp == 5

        edtCmpLocation1?.requestFocus()
    }
    //endregion

    //region Scanner
    private fun initScannerHandle() {
        if (decoder == null) decoder = BarcodeManager()
        // Turns on exceptions so that scanner failures arrive as the DecodeException caught below.
        ErrorManager.enableExceptions(true)
        try {
            val activity = this
            // Scans are trimmed and blank ones ignored. Any non-blank scan hides the print button,
            // because the kept location may no longer match what is on screen.
            listener = ReadListener { decodeEvent ->
                val value:String = decodeEvent.text!!.trim()
                if (value.isNotEmpty()) {
                    activity.btnMvLocatePrint?.visibility = View.GONE
                    // Location branch: the scan fills the component fields and is validated, and
                    // the item panel is emptied.
                    if (activity.edtCmpLocation1!!.hasFocus() ||
                        activity.edtCmpLocation2!!.hasFocus() ||
                        activity.edtCmpLocation3!!.hasFocus() ||
                        activity.edtCmpLocation4!!.hasFocus() ||
                        activity.edtCmpLocation5!!.hasFocus()) {
                        activity.configLocationComponent(value)
                        activity.clearFindItem()
                    }
                    else if (activity.edtMvLocatePrintBarcodeEan!!.hasFocus()) {
                        activity.edtMvLocatePrintBarcodeEan?.setText(value)
                        if(value.length > 16){
                            activity.ean128 = EAN128(value)
                            activity.ean128!!.getData()
                            if (activity.ean128!!.productEan!!.isNotEmpty()) {
                                activity.edtMvLocatePrintBarcodeEan?.setText(activity.ean128?.productEan)
                            }
                        }
                        activity.clearLocation()
                        // Looks up the code the field now shows: the product EAN of an EAN-128 scan.
                        val code = activity.edtMvLocatePrintBarcodeEan!!.text.toString()
                        activity.findItem(code, code.length > 7)
                        // Selects the whole entry so the next typed code replaces it; focus is
                        // requested last because clearLocation moved it to the first component.
                        activity.edtMvLocatePrintBarcodeEan?.setSelection(0, code.length)
                        activity.edtMvLocatePrintBarcodeEan?.requestFocus()
                    }
                }
            }
            decoder!!.addReadListener(listener)

        } catch (dex: DecodeException) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init)).setCancelable(false).setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss()}
            val dialog = builder.create()
            dialog.show()
            finish()
        }
    }
    //endregion

    //region Methods for get items or reports
    private fun configLocationComponent(value: String){
        clearLocation()
        val values = value.trim().split(".")
        edtCmpLocation1?.setText(values[0])
        when (values.size) {
            2 -> edtCmpLocation2?.setText(values[1])
            3 -> {
                edtCmpLocation2?.setText(values[1])
                edtCmpLocation3?.setText(values[2])
            }
            4 -> {
                edtCmpLocation2?.setText(values[1])
                edtCmpLocation3?.setText(values[2])
                edtCmpLocation4?.setText(values[3])
            }
            5 -> {
                edtCmpLocation2?.setText(values[1])
                edtCmpLocation3?.setText(values[2])
                edtCmpLocation4?.setText(values[3])
                edtCmpLocation5?.setText(values[4])
            }
        }
        val location =
            Location(
                edtCmpLocation1?.text.toString(),
            edtCmpLocation2?.text.toString(),
            edtCmpLocation3?.text.toString(),
            edtCmpLocation4?.text.toString(),
            edtCmpLocation5?.text.toString())
        findLocation(location)
    }

    /**
     * The text colour is reset to green first, because an earlier call may have left it gray or
     * dark. An SQLite error closes the activity.
     */
    private fun findItem(code: String, isBarcode: Boolean) {
        tvMvLocatePrintProductName?.setTextColor(this.getColor(R.color.md_green_800))

        try {
            item = TisaTERApp.DBHelper!!.getItem(code, isBarcode)
        } catch (e: SQLiteException) {
            Toasty.error(this.applicationContext, this.getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(this.applicationContext, this.getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            tvMvLocatePrintProductName?.text =
                resources.getString(R.string.msgCodeNotAllowed)
            tvMvLocatePrintProductName?.setTextColor(this.getColor(R.color.md_gray_500))
            return
        }
        // Any name other than the placeholder counts as found. Items with leave set still have
        // their locations listed, but play the error sound and are marked "(NO AUTORIZADO)".
        if (item.name != "DESCONOCIDO") {
            if (item.leave) {
                Utils.playSound(1)
                if(tvMvLocatePrintProductName != null)  tvMvLocatePrintProductName?.text =
                    item.name!!.uppercase(Locale.ROOT) + " (NO AUTORIZADO)"
                tvMvLocatePrintProductName?.setTextColor(this.getColor(R.color.colorPrimaryDark))
                edtMvLocatePrintBarcodeEan?.setSelection(0, edtMvLocatePrintBarcodeEan?.text.toString().length)
            } else {
                Utils.playSound(0)
                if(tvMvLocatePrintProductName != null) tvMvLocatePrintProductName?.text =
                    item.name!!.uppercase(Locale.ROOT)
            }
            fillRecyclerView()
        } else {
            Utils.playSound(1)
            tvMvLocatePrintProductName?.text =
                resources.getString(R.string.msgItemNotExist)
            tvMvLocatePrintProductName?.setTextColor(this.getColor(R.color.md_gray_500))

            list?.visibility = View.GONE
            layoutEmpty?.visibility = View.GONE
            tvMvLocatePrintLocation?.visibility = View.INVISIBLE
            edtMvLocatePrintBarcodeEan?.setSelection(0, edtMvLocatePrintBarcodeEan?.text.toString().length)
        }
        // The print button is hidden after every lookup, whatever the outcome.
        btnMvLocatePrint?.visibility = View.GONE
    }

    /**
     * Lists the current item's locations in the current warehouse. Requires dbHelper to return a
     * non-null list. An empty list shows layoutEmpty under a visible locations header. Row clicks
     * do nothing.
     */
    private fun fillRecyclerView() {
        val locations = TisaTERApp.DBHelper?.getItemLocationsInWarehouse(currentWarehouse!!.id, this.item.id)
        if (locations!!.isNotEmpty()) {
            val adapter = LocateCheckResultAdapter(locations, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            })

            list?.setHasFixedSize(true)
            list?.adapter = adapter
            list?.visibility = View.VISIBLE
            tvMvLocatePrintLocation?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.GONE
        } else {
            list?.visibility = View.GONE
            tvMvLocatePrintLocation?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.VISIBLE
        }
    }
    //endregion

    //region Handel events keyboard
    private fun initEditTextHandle() {
        edtEanKeyPress()
    }
    //endregion

    //region Check bluetooth
    private fun initBluetooth() {
        // If Bluetooth is off, the system is asked to enable it; the result is not acted on.
        val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        if (!bluetoothManager.adapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            resultLauncher.launch(enableBtIntent)
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {

        }
    }
    //endregion

    // region funciones auxiliares

    private fun edtEanKeyPress(){
        // Enter on the EAN field runs the same lookup as a scan into it, without EAN-128 parsing.
        // The handler returns true for every editor action.
        if(edtMvLocatePrintBarcodeEan != null){
            val activity = this
            edtMvLocatePrintBarcodeEan?.setOnEditorActionListener { view, actionId, event ->
                if (event?.action == KeyEvent.ACTION_DOWN
                    && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val imm = view!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                    if (view.text.isNotEmpty()) {
                        activity.clearLocation()
                        activity.findItem(view.text.toString().trim(), view.text.trim().length > 7)
                        activity.edtMvLocatePrintBarcodeEan?.setSelection(0, view.text.toString().length)
                        activity.edtMvLocatePrintBarcodeEan?.requestFocus()
                    }
                }
                return@setOnEditorActionListener true
            }
        }
    }

    /**
     * dbHelper returns a Location whose id is 0 when the entered parts are not a valid location in
     * this warehouse. On success, the entered location is kept (not the returned one) and the
     * print button is shown. Either way, focus goes back to the first component for the next scan.
     */
    private fun findLocation(location: Location) {

        tvMvLocatePrintLocationMsg?.text = ""
        val validLocation = TisaTERApp.DBHelper?.isValidLocationForWarehouse(currentWarehouse?.id!!, location)

        if (validLocation?.id!! == 0) {
            Utils.playSound(1)
            tvMvLocatePrintLocationMsg?.text = "UBICACIÓN NO VÁLIDA"
            tvMvLocatePrintLocationMsg?.setTextColor(this.getColor(R.color.md_red_x))
            edtCmpLocation1?.requestFocus()
            return
        }
        Utils.playSound(0)
        tvMvLocatePrintLocationMsg?.text = "UBICACIÓN VÁLIDA"
        tvMvLocatePrintLocationMsg?.setTextColor(this.getColor(R.color.md_green_800))
        this.locationCatch = location
        btnMvLocatePrint?.visibility = View.VISIBLE
        edtCmpLocation1?.requestFocus()
    }

    /**
     * Also moves focus to the first component; callers that want focus on the EAN field request it
     * afterwards.
     */
    private fun clearLocation(){
        tvMvLocatePrintLocationMsg?.setText("")
        edtCmpLocation1!!.text.clear()
        edtCmpLocation2!!.text.clear()
        edtCmpLocation3!!.text.clear()
        edtCmpLocation4!!.text.clear()
        edtCmpLocation5!!.text.clear()
        edtCmpLocation1?.requestFocus()
    }

    /**
     * Empties the EAN field and hides all result views; the item field keeps the last Item looked
     * up.
     */
    private fun clearFindItem(){
        edtMvLocatePrintBarcodeEan!!.text.clear()
        tvMvLocatePrintProductName?.text = ""
        tvMvLocatePrintLocation?.visibility = View.GONE
        layoutEmpty?.visibility = View.GONE
        list?.visibility = View.GONE
    }

    //endregion
}
