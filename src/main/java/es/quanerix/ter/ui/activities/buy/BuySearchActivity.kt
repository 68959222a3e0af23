/*
 * Screen that finds providers either by provider name or by the code of a scanned or typed item,
 * lists the matches as radio buttons and returns the chosen one to the caller as an activity
 * result. The boolean intent extra picks the mode once in onCreate, and only item mode attaches a
 * barcode read listener, between onResume and onPause. Scanner reads and the Enter key both lead
 * to search, which rewrites the shared item and provider fields. Radio selection then changes
 * provider, and onAccept sends whatever provider holds at that moment.
 */
package es.quanerix.ter.ui.activities.buy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Provider
import es.quanerix.ter.core.utils.EAN128
import es.quanerix.ter.core.utils.Utils

import java.util.ArrayList

class BuySearchActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the boolean extra; true switches to search by provider name and leaves the
         * scanner unused.
         */
        val INTENT_FIND_PROVIDER = "INTENT_FIND_PROVIDER"
    }

    private var context : Context? = null
    private var edtBuySearch : EditText? = null
    private var tvBuySearchProductName : TextView? = null
    private var rdGroupItems : RadioGroup? = null
    private var layoutEmpty : LinearLayout? = null

    /**
     * Read from the intent only in onCreate; it picks both the database query in search and
     * whether the lifecycle methods touch the scanner.
     */
    private var findBy : Boolean = false
    private var ean128 : EAN128? = null
    /**
     * Placeholder with id 0; search treats an id above 0 as a found item.
     */
    private var item: Item = Item(0,"DESCONOCIDO")
    /**
     * Value handed back by onAccept; it falls back to a placeholder with id 0 when nothing is
     * found, and that placeholder is still returned.
     */
    private var provider: Provider = Provider(0, "DESCONOCIDO")

    private var decoder : BarcodeManager? = null
    private var listener: ReadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provider_search)
        context = this
        findBy = intent.getBooleanExtra(INTENT_FIND_PROVIDER, false)
        title = if (findBy) "CONS. ALFABÉTICA" else "CONS. x ARTÍCULO"
        initViewElements()
        initEditTextHandle()
    }

    /**
     * A new listener is attached on every resume, because onPause detached the previous one and
     * dropped the manager.
     */
    public override fun onResume() {
        super.onResume()
        if (!findBy)
            initScannerHandle()
    }

    public override fun onPause() {
        super.onPause()
        try {
            if (!findBy) {
                if (decoder != null) {
                    // Detaching stops scans from reaching a paused screen; clearing decoder makes
                    // the next onResume build a new BarcodeManager. Any exception here is
                    // swallowed.
                    decoder!!.removeReadListener(listener)
                    decoder = null
                }
            }
        } catch (ex: Exception) {}
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (!findBy)
            decoder = null
    }

    /**
     * F1 accepts and F5 leaves; the event still goes on to the default handling afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!= null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_F1 ->  onAccept(View(this))
                KeyEvent.KEYCODE_F5 ->  {
                    onExit(View(this))
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With Escape, a press on a filled field only clears the screen, and a press on an empty field
     * closes it; the method always returns false.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!= null && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                val len = edtBuySearch?.text!!.length
                if (len > 0) {
                    resetView()
                } else {
                    finish()
                }
            }
        }
        return false
    }

    fun onExit (view: View) {
        onBackPressed()
    }

    /**
     * No check is made on provider, so a failed search returns the id 0 placeholder.
     */
    fun onAccept (view: View) {
        val intent = Intent()
        intent.putExtra(BuyActivity.INTENT_PROVIDER_OBJECT, provider)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun initScannerHandle() {
        if (decoder == null)
            decoder = BarcodeManager()
        ErrorManager.enableExceptions(true)
        try {
            // Reads are trimmed. Values longer than 16 characters are parsed as EAN128, and the
            // field then shows productEan when that is not empty. A 13-digit EAN is searched as
            // read.
            listener = ReadListener { result ->
                var value = result.text!!.trim()
                if (value.isNotEmpty()) {
                    edtBuySearch?.setText(value)

                    // Si es EAN128
                    if (value.count() > 16) {
                        ean128 = EAN128(value)
                        ean128?.getData()
                        val productEan = ean128?.productEan
                        if (productEan!!.isNotEmpty()) {
                            edtBuySearch?.setText(ean128?.productEan)
                        }
                    }
                    // Moves the cursor to the end, then searches with whatever text the field now
                    // holds.
                    edtBuySearch?.setSelection(edtBuySearch!!.text.length)
                    search(edtBuySearch!!.text.toString())
                    onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                }

            }
            decoder!!.addReadListener(listener)
        } catch (ex: DecodeException) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init))
                .setCancelable(false)
                .setPositiveButton("ACEPTAR") { di, i ->
                    di.dismiss()
                }
            val alert = builder.create()
            alert.show()
            finish()
        }
    }

    private fun initViewElements() {
        edtBuySearch = findViewById(R.id.edtBuySearch)
        tvBuySearchProductName = findViewById(R.id.tvBuySearchProductName)
        rdGroupItems = findViewById(R.id.rdGroupItems)
        layoutEmpty = findViewById(R.id.layoutEmpty)
        edtBuySearch?.requestFocus()
    }

    /**
     * In item mode the second argument to getItem is true only for queries longer than 7
     * characters, so "12345" passes false and a 13-digit code passes true. Sound 0 marks a found
     * item and sound 1 a miss.
     */
    private fun search(query: String) {
        var providerArray = arrayListOf<Provider>()
        if (findBy) {
            providerArray = TisaTERApp.DBHelper?.getProviders(query)!!
        } else {
            item = TisaTERApp.DBHelper?.getItem(query, (query.length > 7))!!
            if (item.id > 0) {
                Utils.playSound(0)
                providerArray = TisaTERApp.DBHelper?.getItemProviders(item.id.toString())!!
                tvBuySearchProductName?.text = item.name
                tvBuySearchProductName?.setTextColor(getColor(R.color.md_green_800))
            } else {
                tvBuySearchProductName?.setTextColor(getColor(R.color.md_red_x))
                Utils.playSound(1)
            }
        }
        // The first match becomes provider, matching the radio button that fillRadioGroupList
        // checks at index 0.
        if (providerArray.isNotEmpty()) {
            provider = providerArray[0]
            fillRadioGroupList(providerArray)
            rdGroupItems?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.GONE
        } else {
            // Cleared so that a provider from an earlier search is not returned after a miss.
            provider = Provider(0, "DESCONOCIDO")
            rdGroupItems?.visibility = View.GONE
            layoutEmpty?.visibility = View.VISIBLE
        }
    }

    private fun initEditTextHandle() {
        edtEanKeyPress()
    }

    /**
     * Brings back the initial state; unlike a failed search, it also hides the empty-result
     * layout.
     */
    private fun resetView() {
        item = Item(0,"DESCONOCIDO")
        provider = Provider(0,"DESCONOCIDO")
        edtBuySearch?.text!!.clear()
        tvBuySearchProductName?.text = ""
        rdGroupItems?.visibility = View.GONE
        layoutEmpty?.visibility = View.GONE
        edtBuySearch?.requestFocus()
    }

    private fun edtEanKeyPress() {
        // Only an Enter key-down with text starts a search, and it searches the raw text with no
        // EAN128 parsing. The lambda returns true, so every editor action is consumed.
        edtBuySearch?.setOnEditorActionListener { view, action, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                if (view.text.isNotEmpty()) {
                    val codeEAN = view.text.toString()
                    search(codeEAN)
                }
            }
            true
        }
    }

    /**
     * Each button takes its provider's id as view id, and the listener maps the checked id back by
     * index. For providers with ids 7 and 12, checking button 12 sets provider to
     * providerArray[1]. If ids repeat, the last matching index wins.
     */
    private fun fillRadioGroupList(providerArray: ArrayList<Provider>) {
        rdGroupItems?.removeAllViews()
        for (i in providerArray.indices) {
            val radioButton = RadioButton(this)
            radioButton.id = providerArray[i].id
            radioButton.text = providerArray[i].toString()
            radioButton.isChecked = (i == 0)
            rdGroupItems?.addView(radioButton)
        }
        // Each call replaces the listener, so the list it reads is always the one from the latest
        // search.
        rdGroupItems?.setOnCheckedChangeListener { group, checkId ->
            for (i in 0 until group.childCount) {
                var btn = group.getChildAt(i) as RadioButton
                if (btn.id == checkId) {
                    provider = providerArray[i]
                }
            }
        }
    }
}
