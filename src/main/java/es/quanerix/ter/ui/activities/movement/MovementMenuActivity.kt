/*
 * Shows the movement (MOVIMIENTOS) menu as a grid of buttons built from a fixed option list, then
 * opens the screen for the chosen option. Grid taps and number keys 1 to 5 both pass a list
 * position to onClick. Because of this, the list order sets both the grid order and the key
 * mapping. onClick stores the chosen option in the shared TisaTERApp.currentAction before starting
 * the next activity, and it picks the target activity from the option's numeric id. The action bar
 * shows a custom title label, and the options menu has a close item that acts as Back.
 */
package es.quanerix.ter.ui.activities.movement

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

class MovementMenuActivity: AppCompatActivity()  {

    /**
     * Order matters here: entry i is drawn as grid cell i and is reached by number key i+1, so
     * reordering entries also changes the keyboard shortcuts. The first constructor argument is
     * the id that onClick branches on.
     */
    private var buttonList = arrayListOf(
            ButtonOption(10, "UBICAR COMPRA", "LOCATE_BUY", "LISTA COMPRAS UB"),
            ButtonOption(11, "UBICAR TRASPASO", "LOCATE_TRANSFER", "LISTA TRASPASOS UB"),
            ButtonOption(6, "REUBICAR", "RELOCATE", "REUBICAR"),
            ButtonOption(7, "CONSULTAR UBICACIONES", "LOCATE_GET", "UBICACIONES"),
            ButtonOption(9, "IMPRIMIR UBICACI\u00d3N", "LOCATE_PRINT", "IMPRIMIR UBICACI\u00d3N")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_movement_menu)

        // The !! means the activity's theme must provide an action bar, or these calls throw a
        // NullPointerException.
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.md_blue_indigo_100)))

        val titleLabel = TextView(applicationContext)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLabel.text = "MOVIMIENTOS"
        titleLabel.layoutParams = params
        titleLabel.setTextColor(ContextCompat.getColor(applicationContext, R.color.md_blue_indigo_700))

        // Assigning only DISPLAY_SHOW_CUSTOM clears the other display flags, so the custom label
        // replaces the default title.
        supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar!!.customView = titleLabel

        val gv = findViewById<GridView>(R.id.gvButtons)
        gv.adapter = MainMenuAdapter(this, buttonList)
        gv.setOnItemClickListener { parent, view, position, id ->
            onClick(position)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A null event fails this check and the key goes straight to super. For example, KEYCODE_3
        // calls onClick(2), which picks REUBICAR with id 6 and opens CommonActivity.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event?.keyCode) {
                KeyEvent.KEYCODE_1 -> onClick(0)
                KeyEvent.KEYCODE_2 -> onClick(1)
                KeyEvent.KEYCODE_3 -> onClick(2)
                KeyEvent.KEYCODE_4 -> onClick(3)
                KeyEvent.KEYCODE_5 -> onClick(4)
            }
        }
        // Super is called even for handled digits, so this method never consumes a key by itself.
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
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
        // The close item triggers Back, and the item is still passed to super afterwards.
        if (item.itemId == R.id.mnuClose)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    /**
     * Buttons click
     */
    private fun onClick(position: Int) {
        val intent = Intent()
        // A position outside the list throws IndexOutOfBoundsException. The shared value is set
        // before startActivity, so it is already in place when the next screen is created.
        TisaTERApp.currentAction = buttonList[position]
        // Only ids 7 and 9 have their own screens. Every other option, such as 6, 10 or 11, goes
        // to the generic CommonActivity.
        when(TisaTERApp.currentAction?.id) {
            7 -> intent.setClass(this, MovLocateCheckActivity::class.java)
            9 -> intent.setClass(this, MovLocatePrintActivity::class.java)
            else -> intent.setClass(this, CommonActivity::class.java)
        }
        startActivity(intent)
    }
}
