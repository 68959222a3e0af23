/*
 * Collects a purchase document code and a supplier, then opens BuyProductActivity with both. The
 * document code is typed or scanned: a BarcodeManager ReadListener is registered in onResume and
 * removed in onPause, and long scans are parsed with EAN128. The supplier is set either by typing
 * its id and pressing Enter, which queries TisaTERApp.DBHelper, or by BuySearchActivity, whose
 * result arrives through resultLauncher. The F1/F5 button labels double as mode state: onAccept
 * and onClear read them to choose between proceeding or clearing and opening the search, and the
 * id field's focus listener switches them.
 */
package es.quanerix.ter.ui.activities.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

class BuyActivity : AppCompatActivity() {
    companion object {
        /**
         * Extra key under which BuySearchActivity returns the chosen Provider to resultLauncher.
         */
        val INTENT_PROVIDER_OBJECT = "INTENT_PROVIDER_OBJECT"
    }

    /**
     * Placeholder supplier; onAccept treats id 0 as no supplier chosen, and the id lookup compares
     * against the name "DESCONOCIDO" to detect a missing one.
     */
    private var provider = Provider(0, "DESCONOCIDO")
    /**
     * Set in initParameters from Compras_DocumentoNumerico; only the value "1" makes the document
     * field numeric.
     */
    private var onlyNumbers = false
    /**
     * Set from Cap_ComprasUbicar and combined with TisaTERApp.locationControl when building the
     * BuyProductActivity intent.
     */
    private var buyLocation = false

    private var edtBuyProviderDocumentCode: EditText? = null
    private var edtBuyProviderId: EditText? = null
    private var tvBuyProviderName: TextView? = null
    private var btnBuyProviderYes: Button? = null
    private var btnBuyProviderNo: Button? = null
    private var decoder: BarcodeManager? = null
    private var listener: ReadListener? = null
    private var ean128: EAN128? = null

    /**
     * Registered as a property initializer so it exists before the activity is started, which
     * registerForActivityResult requires; a cancelled search leaves every field untouched.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                provider = result.data?.getSerializableExtra(INTENT_PROVIDER_OBJECT) as Provider
                tvBuyProviderName?.setText(
                        if (provider.tradeName.isEmpty()) provider.name
                        else provider.tradeName
                )
                edtBuyProviderId?.setText(provider.id.toString())
                // Puts the cursor after the returned id.
                edtBuyProviderId?.setSelection(edtBuyProviderId?.text!!.length)
                tvBuyProviderName?.setTextColor(getColor(R.color.md_green_800))
                // Restoring the SI/NO labels puts onAccept in proceed mode, so the next F1 opens
                // BuyProductActivity with this supplier.
                btnBuyProviderYes?.setText("F1 - SI")
                btnBuyProviderNo?.setText("F5 - NO")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_provider)

        (intent.getSerializableExtra(BuyProductActivity.INTENT_PROVIDER_OBJECT))?.let {
            provider = it as Provider
        }

        // Views must be looked up first, because initParameters and the event handlers work on the
        // fields found here.
        initViewElements()
        initParameters()

        initTextViewEventHandle()
    }

    override fun onResume() {
        super.onResume()

        // Re-registers the scan listener that onPause removed; onAccept already emptied the form
        // for the next purchase, and a search result filled in before this stays.
        initScannerHandle()
    }

    override fun onPause() {
        super.onPause()

        // Removing the listener stops scans reaching this screen while paused; if removal throws,
        // decoder stays set and initScannerHandle reuses it.
        decoder?.let {
            try {
                it.removeReadListener(listener)
                decoder = null
            }
            catch (_: Exception) {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        decoder = null
    }

    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Acts on key down and still passes the event to the default handling; the throwaway View
        // only satisfies the handlers' signature. F3 always searches by supplier, whatever the
        // labels say.
        event?.let { tmpEvent ->
            if(tmpEvent.action == KeyEvent.ACTION_DOWN) {
                when (tmpEvent.keyCode) {
                    KeyEvent.KEYCODE_F1 -> {
                        onAccept(View(this))
                    }
                    KeyEvent.KEYCODE_F3 -> {
                        showSearchProviders(true)
                    }
                    KeyEvent.KEYCODE_F5 -> {
                        onClear(View(this))
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Escape in the document field clears it, or exits when it is already empty; Escape in the id
     * field drops the chosen supplier and moves focus back to the document field. Returns false,
     * so the event is never reported as consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let { tempEvent ->
            if(tempEvent.action == KeyEvent.ACTION_UP) {
                if (tempEvent.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (edtBuyProviderDocumentCode!!.hasFocus()) {
                        if (edtBuyProviderDocumentCode!!.text!!.isEmpty())
                            onExit(View(this))
                        else
                            edtBuyProviderDocumentCode!!.text!!.clear()

                    }
                    else if (edtBuyProviderId!!.hasFocus()) {
                        btnBuyProviderYes?.setText("F1 - SI")
                        btnBuyProviderNo?.setText("F5 - NO")
                        provider = Provider(0, "DESCONOCIDO")
                        edtBuyProviderId!!.text!!.clear()
                        tvBuyProviderName?.setText("")
                        edtBuyProviderDocumentCode?.requestFocus()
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
        when (item.itemId) {
            R.id.mnuClose -> {
                onExit(View(this))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun onViewLocations(view: View) {

    }

    /**
     * Proceeds only in SI/NO mode with a supplier whose id is not 0; otherwise opens the supplier
     * search. For example, with the id field focused the label reads "F1 - CONS.ALFA", so F1 opens
     * the search instead.
     */
    fun onAccept(view: View) {
        if(btnBuyProviderYes?.text == "F1 - SI" && provider.id != 0) {
            val intent = Intent(this, BuyProductActivity::class.java)

            intent.putExtra(BuyProductActivity.INTENT_PROVIDER_OBJECT, provider)
            intent.putExtra(BuyProductActivity.INTENT_DOCUMENT_NAME, edtBuyProviderDocumentCode?.text.toString())
            // True only when both the global location control and the Cap_ComprasUbicar setting
            // are on.
            intent.putExtra(BuyProductActivity.INTENT_HAS_LOCATION, (TisaTERApp.locationControl && buyLocation))

            startActivity(intent)
            resetView()
        }
        else {
            showSearchProviders(true)
        }
    }

    /**
     * In NO mode the form is cleared and focus returns to the document field; in the id field's
     * search mode it opens BuySearchActivity with findByProvider false.
     */
    fun onClear(view: View) {
        if(btnBuyProviderNo?.text === "F5 - NO") {
            edtBuyProviderDocumentCode?.requestFocus()
            edtBuyProviderDocumentCode?.text!!.clear()
            edtBuyProviderId?.text!!.clear()
            tvBuyProviderName?.setText("")
        }
        else {
            showSearchProviders(false)
        }
    }

    fun onExit(view: View) {
        onBackPressed()
    }

    private fun initViewElements() {
        edtBuyProviderDocumentCode = findViewById(R.id.edtBuyProviderDocumentCode)
        edtBuyProviderDocumentCode?.requestFocus()

        edtBuyProviderId = findViewById(R.id.edtBuyProviderId)
        tvBuyProviderName = findViewById(R.id.tvBuyProviderName)

        btnBuyProviderYes = findViewById(R.id.btnBuyProviderYes)
        btnBuyProviderNo = findViewById(R.id.btnBuyProviderNo)

        // Forces the soft keyboard open when the screen is built.
        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun initScannerHandle() {
        // Reuses a decoder that onPause did not release, otherwise creates a fresh one.
        if (decoder == null) {
            decoder = BarcodeManager()
        }

        // Makes the scanner library throw DecodeException on errors, which the catch below turns
        // into the error dialog.
        ErrorManager.enableExceptions(true)

        try {
            // Each non-empty scan, trimmed, beeps and replaces the document field's text.
            listener = ReadListener { decodeResult ->
                val barcode = decodeResult.text!!.trim()

                if (barcode.isNotEmpty()) {
                    Utils.playSound(0)

                    edtBuyProviderDocumentCode?.setText(barcode)

                    // Scans longer than 16 characters are parsed as EAN128; when a product EAN is
                    // found, the field shows it instead of the raw scan. For example, a
                    // 30-character label carrying a 13-digit EAN leaves those 13 digits in the
                    // field.
                    if(barcode.length > 16) {
                        ean128 = EAN128(barcode)
                        ean128?.getData()
                        if(ean128?.productEan!!.isNotEmpty())
                            edtBuyProviderDocumentCode?.setText(ean128?.productEan)
                    }

                    edtBuyProviderDocumentCode?.setSelection(edtBuyProviderDocumentCode?.text!!.length)

                    onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                }
            }

            decoder!!.addReadListener(listener)
        }
        catch (ex: DecodeException) {
            // The scanner could not be set up, so a non-cancelable alert is shown and finish() is
            // called right after show, without waiting for ACEPTAR.
            val builder = AlertDialog.Builder(this)

            builder.setTitle("ERROR!!!")

            builder.setMessage(getString(R.string.msg_error_scanner_init))
                    .setCancelable(false).setPositiveButton("ACEPTAR") {
                        dialogInterface, _ ->
                            dialogInterface.dismiss()
                    }

            val alert = builder.create()

            alert.show()

            finish()
        }
    }

    /**
     * findByProvider is true for F1 and F3 searches and false for F5; the chosen supplier comes
     * back through resultLauncher.
     */
    private fun showSearchProviders(findByProvider: Boolean) {
        val intent = Intent(this, BuySearchActivity::class.java)

        intent.putExtra(BuySearchActivity.INTENT_FIND_PROVIDER, findByProvider)

        resultLauncher.launch(intent)
    }

    /**
     * An empty stored value counts as unset, which keeps the defaults (both false).
     */
    private fun initParameters() {
        var parameter: String? = null

        TisaTERApp.DBHelper?.getParameter("Compras_DocumentoNumerico")!!.let {
            parameter = if (it.value.isNotEmpty()) it.value
            else null
        }

        parameter?.let {
            onlyNumbers = (it == "1")

            if(onlyNumbers)
                edtBuyProviderDocumentCode?.setInputType(InputType.TYPE_CLASS_NUMBER)
        }

        // parameter is reassigned here, so the second setting never inherits the first one's
        // value.
        TisaTERApp.DBHelper?.getParameter("Cap_ComprasUbicar")!!.let {
            parameter = if (it.value.isNotEmpty()) it.value
            else null
        }

        parameter?.let {
            buyLocation = (it == "1")
        }
    }

    private fun initTextViewEventHandle() {
        edtProviderKeyPress()
        edtBuyProviderDocumentCodeFocusListener()
        edtProviderFocusListener()
    }

    private fun edtProviderKeyPress() {
        // Only a hardware Enter key-down triggers the lookup.
        edtBuyProviderId?.setOnEditorActionListener {
            view, _, keyEvent ->
                // Soft keyboard editor actions arrive without a key event
                if(keyEvent?.action == KeyEvent.ACTION_DOWN) {
                    if(keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

                        // Example: typing 125 and pressing Enter calls getProviderById(125), and a
                        // text that is no id looks up 0; a result named "DESCONOCIDO" shows
                        // "EL PROVEEDOR NO EXISTE" and selects the id text so it can be retyped.
                        if(view.text.length > 0) {
                            provider =
                                    TisaTERApp.DBHelper?.getProviderById(view.text.toString().trim().toIntOrNull() ?: 0)!!


                            if(provider.name == "DESCONOCIDO") {
                                tvBuyProviderName?.setText("EL PROVEEDOR NO EXISTE")
                                tvBuyProviderName?.setTextColor(getColor(R.color.md_gray_500))
                                edtBuyProviderId?.setSelection(0, edtBuyProviderId?.text!!.length)
                            }
                            else {
                                tvBuyProviderName?.setText(if (provider.tradeName.isEmpty()) provider.name else provider.tradeName)
                                tvBuyProviderName?.setTextColor(getColor(R.color.md_green_800))
                                btnBuyProviderYes?.setText("F1 - SI")
                                btnBuyProviderNo?.setText("F5 - NO")
                            }
                        }

                        // Consumes Enter so the key is not handled again; other actions return
                        // false below.
                        return@setOnEditorActionListener true
                    }
                }

            return@setOnEditorActionListener  false
        }
    }

    private fun edtBuyProviderDocumentCodeFocusListener() {
        edtBuyProviderDocumentCode?.setOnFocusChangeListener { _, _ -> }
    }

    private fun edtProviderFocusListener() {
        // Focus in the id field switches both labels to their search modes, which onAccept and
        // onClear read; leaving it restores SI/NO.
        edtBuyProviderId?.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) {
                btnBuyProviderYes?.setText("F1 - CONS.ALFA")
                btnBuyProviderNo?.setText("F5 - CONS.xART")
            }
            else {
                btnBuyProviderYes?.setText("F1 - SI")
                btnBuyProviderNo?.setText("F5 - NO")
            }
        }
    }

    /**
     * Puts the form back to its start state: placeholder supplier, SI/NO labels, empty fields and
     * focus on the document code.
     */
    private fun resetView() {
        provider = Provider(0, "DESCONOCIDO")

        tvBuyProviderName?.setText("")
        btnBuyProviderYes?.setText("F1 - SI")
        btnBuyProviderNo?.setText("F5 - NO")
        edtBuyProviderDocumentCode!!.text!!.clear()
        edtBuyProviderId!!.text!!.clear()

        edtBuyProviderDocumentCode?.requestFocus()
    }
}
