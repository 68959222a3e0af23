/*
 * Shows the orders (PEDIDOS) menu as a grid of four buttons and hands the chosen option to
 * CommonActivity. Grid taps and number keys 1 to 4 both map to a list position for onClick.
 * onClick stores that option in the shared TisaTERApp.currentAction before it launches the screen.
 * The action bar shows a custom title label, and the menu's close item acts as Back.
 */
package es.quanerix.ter.ui.activities.orders

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.adapters.MainMenuAdapter

class OrdersMenuActivity : AppCompatActivity() {

    /**
     * List order sets both grid order and key mapping: key 1 picks index 0, and key 4 picks index
     * 3 (id 262144, ONLINE). A fifth entry would be reachable only by tapping unless onKeyDown
     * gets a matching case.
     */
    private var buttonList = arrayListOf(
            ButtonOption(0, "PEDIDO PROVEEDOR", "PROVIDER", ""),
            ButtonOption(3, "PEDIDO ALMAC\u00c9N", "WAREHOUSE", ""),
            ButtonOption(5, "CHECK PEDIDO PROVEEDOR", "CHECKIN", ""),
            ButtonOption(262144, "PREPARAR PEDIDOS", "ONLINE", "")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orders_menu)

        supportActionBar!!.elevation = 0f
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.md_blue_indigo_100)))

        val titleLabel = TextView(applicationContext)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLabel.text = "PEDIDOS"
        titleLabel.layoutParams = params
        titleLabel.setTextColor(ContextCompat.getColor(applicationContext, R.color.md_blue_indigo_700))

        supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar!!.customView = titleLabel

        val gv = findViewById<GridView>(R.id.gvButtons)
        gv.adapter = MainMenuAdapter(this, buttonList)
        gv.setOnItemClickListener { parent, view, position, id ->
            onClick(position)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only digits 1 to 4 are handled here. Other keys and a null event go directly to super,
        // which is called in every case, so no key is consumed.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event?.keyCode) {
                KeyEvent.KEYCODE_1 -> onClick(0)
                KeyEvent.KEYCODE_2 -> onClick(1)
                KeyEvent.KEYCODE_3 -> onClick(2)
                KeyEvent.KEYCODE_4 -> onClick(3)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Each inflated item with an icon is tinted, and items without an icon are skipped by the
        // null check. The menu!! means a null menu throws.
        menuInflater.inflate(R.menu.main, menu)
        // Colorize all icons
        for (i in 0 until menu!!.size()) {
            val drawable = menu.getItem(i).icon
            drawable?.let {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorPrimaryDark))
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mnuClose)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Buttons click
     */
    private fun onClick(position: Int) {
        // Every option opens CommonActivity, whatever its id. An out-of-range position throws
        // IndexOutOfBoundsException before anything is launched.
        TisaTERApp.currentAction = buttonList[position]
        startActivity(Intent(this, CommonActivity::class.java))
    }
}
