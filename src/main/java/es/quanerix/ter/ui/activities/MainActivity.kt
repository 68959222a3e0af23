/*
 * Runs the main screen: it installs the toolbar as action bar, builds the navigation drawer and
 * its header, and shows the main fragment in the fragment container. Every drawer menu selection
 * opens SettingsActivity, with extras naming the caller and telling it whether to update. The
 * drawer's virtual keyboard checkbox writes its state to the app-wide flag and to shared
 * preferences, and openFragment reads that flag back into the box. drawerSetting must run before
 * openFragment, because it creates the checkbox and the drawer toggle that later code uses.
 */
package es.quanerix.ter.ui.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.utils.LifecycleObserver
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.ui.fragments.MainFragment
import es.quanerix.ter.ui.listeners.OnFragmentInteractionListener

import java.net.InetAddress
import java.net.UnknownHostException

class MainActivity : AppCompatActivity(), OnFragmentInteractionListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Taken from the action view of the drawer's virtual keyboard item; stays null until
     * drawerSetting runs, or if that item has no action view.
     */
    private var chkVirtualKeyBoard: CheckBox? = null
    /**
     * Created in drawerSetting and used by onOptionsItemSelected to open and close the drawer from
     * the home button.
     */
    private var toggle: ActionBarDrawerToggle? = null
    private var lifecycleObserver: LifecycleObserver? = null
    private var navigationView: NavigationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // apply returns the toolbar itself, so run receives the same view and installs it as the
        // support action bar.
        findViewById<Toolbar>(R.id.toolbar).apply {
            elevation = 0f
        }.run {
            setSupportActionBar(this)
        }

        // Comes before openFragment so the checkbox already exists when openFragment sets its
        // state.
        drawerSetting()
        openFragment(MainFragment.newInstance())

        lifecycleObserver = LifecycleObserver(this)
        lifecycle.addObserver(lifecycleObserver!!)
    }

    /**
     * @param item: Object
     */
    override fun onFragmentInteraction(item: Any?) {
        TODO("Not yet implemented")
    }

    /**
     * @param item: MenuItem
     *
     * @return Boolean
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val intent = Intent()
        // Every intent is marked as coming from this screen, whichever item was picked.
        intent.putExtra(SettingsActivity.INTENT_PARENT_NAME, "MAIN")

        // Any item other than these two still opens SettingsActivity, only without the update
        // extra.
        when (id) {
            R.id.nav_server -> {
                intent.putExtra(SettingsActivity.INTENT_UPDATE_ACTION, false)
            }

            R.id.nav_update -> {
                intent.putExtra(SettingsActivity.INTENT_UPDATE_ACTION, true)
            }
        }

        intent.setClass(this, SettingsActivity::class.java)
        startActivity(intent)
        // The drawer is closed after the launch, so it is shut when the user comes back.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * @param item: MenuItem
     *
     * @return Boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes home button taps that open or close the drawer; any other item goes
        // to the default handling.
        return if (toggle?.onOptionsItemSelected(item)!!)
            true
        else
            super.onOptionsItemSelected(item)
    }

    /**
     * @param keyCode: Int
     * @param event: KeyEvent
     *
     * @return Boolean
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_F5 -> {

                }

                KeyEvent.KEYCODE_VOLUME_UP -> {

                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {

                }
            }
        }

        // Every key is reported as not handled here, including the three matched above.
        return false
    }

   private fun drawerSetting() {
        findViewById<DrawerLayout>(R.id.drawer_layout).apply {
            toggle = ActionBarDrawerToggle(
                this@MainActivity,
                this,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )

            addDrawerListener(toggle!!)
            // Makes the home button's indicator match the drawer's current open or closed state.
            toggle?.syncState()
        }

        navigationView = findViewById(R.id.nav_view)
        navigationView?.setNavigationItemSelectedListener(this)
        // A null action view gives a null box, and every later use of the box is skipped.
        chkVirtualKeyBoard = navigationView?.menu?.findItem(R.id.nav_virtual_keyboard)?.actionView as CheckBox?
        chkVirtualKeyBoard?.setOnCheckedChangeListener { _, isChecked ->
            TisaTERApp.isVirtualKeyboardActive = isChecked
            // The flag takes effect for the running app at once, and the preference keeps it under
            // VIRTUAL_KEYBOARD_ACTIVE.
            TisaTERApp.preferences?.edit()?.putBoolean("VIRTUAL_KEYBOARD_ACTIVE", isChecked)?.apply()
        }
        // Shows the home button, where the drawer toggle draws its indicator.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Reads the first header view, and requires both the navigation view and that header to
        // exist.
        val headerView = navigationView?.getHeaderView(0)!!
        val txtVersion = headerView.findViewById<TextView>(R.id.txtVersion)
        val txtWarehouse = headerView.findViewById<TextView>(R.id.txtWarehouse)
        val txtLocalIP = headerView.findViewById<TextView>(R.id.txtLocalIP)
        val txtRemoteIP = headerView.findViewById<TextView>(R.id.txtRemoteIP)

        txtVersion.text = "Ver: ${Utils.getInstalledPackageVersion(applicationContext)}"
        txtWarehouse.text = TisaTERApp.warehouse.toString()
        // When getIPAddress returns null, the string template writes "null" into the header.
        txtLocalIP.text = "IP: ${getIPAddress()}"
        txtRemoteIP.text = "Vinculado a: ${TisaTERApp.preferences?.getString("FTP_HOST", "")}"
    }

    /**
     * @param aFragment: Fragment
     */
    private fun openFragment(aFragment: Fragment) {
        // Copies the app-wide flag into the box on each fragment change, so the box matches the
        // stored setting.
        chkVirtualKeyBoard?.isChecked = TisaTERApp.isVirtualKeyboardActive

        val transaction = supportFragmentManager.beginTransaction()

        // Only MainFragment gets this activity as its listener and a flat action bar; other
        // fragments are shown as they are.
        when (aFragment) {
            is MainFragment -> {
                aFragment.apply {
                    setListener(this@MainActivity)
                }

                supportActionBar!!.elevation = 0f
            }
        }

        transaction.replace(R.id.fragmentContainer, aFragment)
        // The first fragment is the screen itself: back leaves the screen instead of emptying it
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * @return String?
     */
    private fun getIPAddress(): String? {
        var result: String? = null
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetwork)

        // Only a Wi-Fi transport is read; any other connection, or none at all, leaves the result
        // null.
        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The first octet of the address is in the lowest byte of this Int.
            val ip = wifiManager.connectionInfo.ipAddress

            // The bytes are taken lowest first, so 0x0101A8C0 gives C0, A8, 01, 01, which is
            // 192.168.1.1.
            val b = arrayOf(
                (ip and 0xff).toByte(),
                (ip shr 8 and 0xff).toByte(),
                (ip shr 16 and 0xff).toByte(),
                (ip shr 24 and 0xff).toByte()
            ).toByteArray()

            try {
                // Four bytes make an IPv4 address, and hostAddress gives its dotted text.
                result = InetAddress.getByAddress(b).hostAddress
            } catch (ex: UnknownHostException) {
                // The address stays null
            }
        }

        return result
    }
}
