/*
 * Looks up a product by a scanned or typed code and shows its stock per warehouse. Scans arrive
 * through a BarcodeManager read listener, which is registered in onResume and removed in onPause.
 * Typed codes arrive through the Enter key on the barcode field. Both paths end in findItem, which
 * loads the shared item from the database helper and then either shows a message or calls
 * fillRecyclerView to bind the stock rows. Escape clears the last lookup, or leaves the screen
 * when the field is already empty.
 */
package es.quanerix.ter.ui.activities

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
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.adapters.ResultAdapter
import es.quanerix.ter.ui.listeners.OnItemClickListener
import es.quanerix.ter.ui.listeners.OnItemLongPressListener

import java.util.Locale

class StockActivity : AppCompatActivity() {

    private var edtStockBarcodeEan: EditText? = null
    private var tvStockProductName: TextView? = null
    private var tvStockWarehouses: TextView? = null
    private var list: RecyclerView? = null
    private var layoutEmpty: LinearLayout? = null

    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    private var ean128: EAN128? = null
    /**
     * The placeholder name "DESCONOCIDO" is the sentinel findItem compares against to decide that
     * no product matched, and resetView restores this same value.
     */
    private var item: Item = Item(0L, "DESCONOCIDO")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock)

        initViewElements()
        // Runs before any lookup, so TisaTERApp.locationControl is already set when findItem reads
        // it.
        initParameters()
        initEditTextHandle()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered again on every resume because onPause removes it and nulls
        // the decoder, so a new BarcodeManager is built here each time.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()
        if (decoder != null) {
            try {
                // Removing the listener here means scans made while another screen is in front
                // never reach this field.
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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mnuClose) {
            onExit(View(this))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every key-up goes on to the default handling, which closes the screen on back.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // Escape acts only while the barcode field has focus: with empty text it
                    // leaves the screen, otherwise resetView clears the previous lookup.
                    if (edtStockBarcodeEan?.hasFocus()!!) {
                        if (edtStockBarcodeEan?.text!!.isEmpty()) onExit(View(this))
                        else resetView()
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initParameters() {
        // The location-control flag is refreshed only when a warehouse id above zero is set;
        // otherwise the app-wide value stays as it was.
        if (TisaTERApp.DBHelper?.getCurrentWarehouseId()!! > 0) {
            TisaTERApp.locationControl = TisaTERApp.DBHelper?.isLocationControlActive()!!
        }
    }

    private fun initViewElements() {
        edtStockBarcodeEan = findViewById(R.id.edtStockBarcodeEan)
        tvStockProductName = findViewById(R.id.tvStockProductName)
        tvStockWarehouses = findViewById(R.id.tvStockWarehouses)
        list = findViewById(R.id.rvStockList)
        layoutEmpty = findViewById(R.id.layoutEmpty)
        //--- Set Focus to EditText Barcode
        edtStockBarcodeEan?.requestFocus()
    }

    private fun initScannerHandle() {
        if (decoder == null) {
            decoder = BarcodeManager()
        }
        // With exceptions enabled, scanner errors surface as DecodeException, which the catch
        // below turns into a non-cancelable dialog.
        ErrorManager.enableExceptions(true)
        try {
            listener = ReadListener { readerResult ->
                val code = readerResult.text!!.trim()
                if (code.isNotEmpty()) {
                    edtStockBarcodeEan?.setText(code)
                    // Long codes are parsed as EAN128 and the field shows the product EAN they carry
                    if (code.length > 16) {
                        ean128 = EAN128(code)
                        ean128!!.getData()
                        if (ean128!!.productEan.isNotEmpty()) {
                            edtStockBarcodeEan?.setText(ean128!!.productEan)
                        }
                    }
                    // Places the caret at the end of the text shown, so further typing appends to
                    // it.
                    edtStockBarcodeEan?.setSelection(edtStockBarcodeEan!!.text.length)
                    // findItem receives the code shown in the field, the product EAN when there is
                    // one. Codes longer than seven characters are looked up as barcodes:
                    // "12345678" takes the barcode path, while "1234567" does not.
                    findItem(edtStockBarcodeEan!!.text.toString(), edtStockBarcodeEan!!.text.length > 7)
                }
            }
            decoder!!.addReadListener(listener)
        } catch (e: DecodeException) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            finish()
        }
    }

    /**
     * Resets the name colour to green, then queries getItem. Any exception shows an error toast
     * and closes the screen. A found item shows its name and stock list. A found item flagged
     * leave shows the name with "(NO AUTORIZADO)". An unknown code shows a message and hides the
     * list, the empty layout and the warehouses header.
     */
    private fun findItem(code: String, isBarcode : Boolean) {
        tvStockProductName?.setTextColor(getColor(R.color.md_green_800))
        try {
            item = TisaTERApp.DBHelper?.getItem(code, isBarcode)!!
        } catch (e: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toasty.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (e: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toasty.LENGTH_SHORT, true).show()
            finish()
            return
        }

        if (item.name != "DESCONOCIDO") {
            // The early return skips fillRecyclerView, so the stock rows and header of a previous
            // lookup are hidden here.
            if (item.leave) {
                Utils.playSound(1)
                if (tvStockProductName != null) tvStockProductName!!.text =
                    "${item.name!!.uppercase(Locale.ROOT)} (NO AUTORIZADO)"
                tvStockProductName?.setTextColor(getColor(R.color.colorPrimaryDark))
                // Selecting the whole text lets the next typed or scanned code replace it instead
                // of appending.
                edtStockBarcodeEan?.setSelection(0, edtStockBarcodeEan!!.text.toString().length)
                list?.visibility = View.GONE
                layoutEmpty?.visibility = View.GONE
                tvStockWarehouses?.visibility = View.INVISIBLE
                return
            }
            else {
                Utils.playSound(0)
                if (tvStockProductName != null) tvStockProductName!!.text = item.name!!.uppercase(Locale.ROOT)

                if (TisaTERApp.locationControl) fillRecyclerView() else fillRecyclerView()
            }
        }
        else {
            Utils.playSound(1)
            tvStockProductName?.text = resources.getString(R.string.msgItemNotExist)
            tvStockProductName?.setTextColor(getColor(R.color.md_gray_500))
            list?.visibility = View.GONE
            layoutEmpty?.visibility = View.GONE
            tvStockWarehouses?.visibility = View.INVISIBLE
        }
        edtStockBarcodeEan?.setSelection(0, edtStockBarcodeEan!!.text.toString().length)
    }

    /**
     * Reads the stock rows for the current item. The click listener does nothing and the
     * long-press listener returns false, so the rows are display only. With no rows, layoutEmpty
     * is shown while the warehouses header stays visible.
     */
    private fun fillRecyclerView() {
        val data = TisaTERApp.DBHelper?.getStockByItem(item)!!

        if (data.isNotEmpty()) {
            val adapter = ResultAdapter(
                data,
                false,
                object : OnItemClickListener {
                    override fun onItemClick(view: View, index: Int) {
                    }
                },
                object : OnItemLongPressListener {
                    override fun onItemLongPress(view: View, index: Int): Boolean {
                        return false
                    }
                }
            )
            // Tells the RecyclerView that adapter content changes do not alter its own size.
            list?.setHasFixedSize(true)
            list?.adapter = adapter
            list?.visibility = View.VISIBLE
            tvStockWarehouses?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.GONE
        }
        else {
            list?.visibility = View.GONE
            tvStockWarehouses?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.VISIBLE
        }
    }

    private fun initEditTextHandle() {
        edtEanKeyPress()
    }

    /**
     * Returns the screen to its state after onCreate. The header is made INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    private fun resetView() {
        item = Item(0L, "DESCONOCIDO")
        tvStockProductName?.text = ""
        edtStockBarcodeEan?.text!!.clear()
        edtStockBarcodeEan?.requestFocus()
        list?.visibility = View.GONE
        layoutEmpty?.visibility = View.GONE
        tvStockWarehouses?.visibility = View.INVISIBLE
    }

    private fun edtEanKeyPress() {
        if (edtStockBarcodeEan != null) {
            edtStockBarcodeEan!!.setOnEditorActionListener { v, _, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val imm = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                    if (v.text.isNotEmpty()) {
                        val code = v.text.toString().trim()
                        // Length is measured after trimming, so surrounding spaces do not push a
                        // seven-character code onto the barcode path.
                        findItem(code, v.text.trim().length > 7)
                    }
                    // Returning true consumes the Enter event, so the field does not process it
                    // further.
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }
}
