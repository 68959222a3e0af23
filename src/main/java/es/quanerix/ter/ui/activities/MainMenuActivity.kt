/*
 * Shows the main fragment as the whole screen, with no layout, toolbar or drawer.
 */
package es.quanerix.ter.ui.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import es.quanerix.ter.ui.fragments.MainFragment

class MainMenuActivity : AppCompatActivity() {
    /**
     *
     * @param savedInstanceState: Bundle
     *
     * @return Unit
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment fills the window content, and no listener is set on it.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, MainFragment.newInstance()).commit()
    }
}
