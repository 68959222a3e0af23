/*
 * Provides an on-screen numeric keypad view that types into whatever InputConnection it was last
 * given. Inflating the layout wires all twelve buttons to this view's own click handler and fills
 * keyValues with the text each key produces. A click then either deletes or commits text through
 * the connection, so setInputConnection must be called before key presses have any effect.
 */
package es.quanerix.ter.core.utils

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.LinearLayout

import es.quanerix.ter.R

class Keyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Target of every keystroke; while it is null, onClick ignores presses.
     */
    private var inputConnection: InputConnection? = null
    private var mBtnKey1: Button? = null
    private var mBtnKey2: Button? = null
    private var mBtnKey3: Button? = null
    private var mBtnKey4: Button? = null
    private var mBtnKey5: Button? = null
    private var mBtnKey6: Button? = null
    private var mBtnKey7: Button? = null
    private var mBtnKey8: Button? = null
    private var mBtnKey9: Button? = null
    private var mBtnKey0: Button? = null
    private var mBtnKeyDelete: Button? = null
    private var mBtnKeyEnter: Button? = null
    /**
     * Maps button view ids to the text they insert; the delete key has no entry because onClick
     * handles it separately.
     */
    var keyValues: SparseArray<String> = SparseArray<String>()
    // Constructors
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Attaching the inflated children to this view lets the findViewById lookups below resolve
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.keyboard, this, true)

        // Set keys
        mBtnKey1 = findViewById<View>(R.id.btn_key_1) as Button
        mBtnKey2 = findViewById<View>(R.id.btn_key_2) as Button
        mBtnKey3 = findViewById<View>(R.id.btn_key_3) as Button
        mBtnKey4 = findViewById<View>(R.id.btn_key_4) as Button
        mBtnKey5 = findViewById<View>(R.id.btn_key_5) as Button
        mBtnKey6 = findViewById<View>(R.id.btn_key_6) as Button
        mBtnKey7 = findViewById<View>(R.id.btn_key_7) as Button
        mBtnKey8 = findViewById<View>(R.id.btn_key_8) as Button
        mBtnKey9 = findViewById<View>(R.id.btn_key_9) as Button
        mBtnKey0 = findViewById<View>(R.id.btn_key_0) as Button
        mBtnKeyDelete = findViewById<View>(R.id.btn_key_delete) as Button
        mBtnKeyEnter = findViewById<View>(R.id.btn_key_enter) as Button

        // Event handling
        mBtnKey1!!.setOnClickListener(this)
        mBtnKey2!!.setOnClickListener(this)
        mBtnKey3!!.setOnClickListener(this)
        mBtnKey4!!.setOnClickListener(this)
        mBtnKey5!!.setOnClickListener(this)
        mBtnKey6!!.setOnClickListener(this)
        mBtnKey7!!.setOnClickListener(this)
        mBtnKey8!!.setOnClickListener(this)
        mBtnKey9!!.setOnClickListener(this)
        mBtnKey0!!.setOnClickListener(this)
        mBtnKeyDelete!!.setOnClickListener(this)
        mBtnKeyEnter!!.setOnClickListener(this)

        // Set text for keys
        keyValues?.let {
            it.put(R.id.btn_key_1, "1")
            it.put(R.id.btn_key_2, "2")
            it.put(R.id.btn_key_3, "3")
            it.put(R.id.btn_key_4, "4")
            it.put(R.id.btn_key_5, "5")
            it.put(R.id.btn_key_6, "6")
            it.put(R.id.btn_key_7, "7")
            it.put(R.id.btn_key_8, "8")
            it.put(R.id.btn_key_9, "9")
            it.put(R.id.btn_key_0, "0")
            // Enter commits a newline character rather than sending an editor action.
            it.put(R.id.btn_key_enter, "\n")
        }
    }

    override fun onClick(v: View) {
        if (inputConnection == null) return

        // With no selection, this removes one character before the cursor; with a selection,
        // committing empty text replaces that selection.
        if (v.id == R.id.btn_key_delete) {
            val selectedText = inputConnection!!.getSelectedText(0)
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection!!.deleteSurroundingText(1, 0)
            } else {
                inputConnection!!.commitText("", 1)
            }
        } else {
            // Digits and enter are looked up by the clicked view's id, so btn_key_7 commits "7"
            // and leaves the cursor after it.
            val value = keyValues?.get(v.id)
            inputConnection!!.commitText(value, 1)
        }
    }

    /**
     * The connection can be swapped or cleared at any time; passing null disables the keypad
     * without unregistering listeners.
     */
    fun setInputConnection(ic: InputConnection?) {
        inputConnection = ic
    }
}
