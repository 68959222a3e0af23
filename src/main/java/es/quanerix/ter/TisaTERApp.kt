/*
 * Application subclass that, when the process starts, opens the database helper, runs the
 * auxiliary queries, loads shared preferences and derives a device id from the wlan0 hardware
 * address. It stores all of this in companion-object fields that other code reads as global state.
 * The companion also holds the selected warehouse, measures, current action and control flags, and
 * a map of captured text keyed by action. The database and preference fields stay null until
 * onCreate has run. uuid keeps a random identifier as JSON in a file named uuid, creating it when
 * none can be read.
 */
package es.quanerix.ter

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.UUID
import es.quanerix.ter.core.models.db.Measure
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.Utils
import es.quanerix.ter.db.DatabaseAccess
import es.quanerix.ter.db.DatabaseAux
import android.content.SharedPreferences
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Locale

class TisaTERApp : Application() {

    private val TAG = APP_TAG + "TisaTERApp"

    companion object {

        var APP_TAG = "TisaTER_APP_"

        // Database
        var DBHelper: DatabaseAccess? = null
        var DBAux: DatabaseAux? = null
        var APP_EXTRA_INTENT_ACTION = "APP_EXTRA_INTENT_ACTION"

        // Preferences
        var preferences: SharedPreferences? = null
        var application: TisaTERApp? = null
        var DEVICE_UUID : String? = null
        var DEVICE_FULL_UUID: String? = null



        // Setting
        var warehouse: Warehouse? = null
        var measures: ArrayList<Measure>? = null
        var isVirtualKeyboardActive = false
        var currentAction: ButtonOption? = null
        var locationControl = false
        var providerControl = false

        /**
         * Holds the last text stored for each action; a second set for the same action replaces
         * the earlier text.
         */
        private val captures: MutableMap<String, String> = HashMap()

        fun setCaptureData(action: String, text: String) {
            captures[action] = text
        }

        /**
         * Returns an empty string, not null, for an action that has never been stored, whether or
         * not the map is empty.
         */
        fun getCaptureData(action: String): String {
            if(captures.isNotEmpty()) {
                return captures.getOrDefault(action, "")
            }
            return ""
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Keeps the first instance if the field is already set.
        if (application == null) application = this

        DBHelper = DatabaseAccess.getInstance(this)
        // The helper is opened before the auxiliary queries run.
        DBHelper?.open()

        DBAux = DatabaseAux(this)
        DBAux?.runQueries()

        // Preferences
        preferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE)
        isVirtualKeyboardActive = preferences?.getBoolean("VIRTUAL_KEYBOARD_ACTIVE", false) ?: false



        // Device id taken from the MAC address
        val macAddress = getMacAddress()
        // For example, "WIFI:A1B2C3D4E5F6" gives "D4E5F6", and the error result "0" stays "0".
        val shortMacaddress = macAddress?.takeLast(6)
        TisaTERApp.DEVICE_UUID = shortMacaddress
        TisaTERApp.DEVICE_FULL_UUID = macAddress
    }

    @Synchronized
    private fun uuid(): UUID {
        val filePath = application?.filesDir?.absolutePath!! + File.separator +"uuid"
        val gson = Gson()
        var customUUID = gson.fromJson(Utils.getStringFromFile(filePath), UUID::class.java)

        // Gson gives null when there is no stored JSON to parse, so a new id is created and saved.
        if(customUUID == null) {
            // Dashes are removed, so the id is 32 uppercase hex characters.
            val uuid = java.util.UUID.randomUUID().toString().replace("-", "").uppercase(Locale.ROOT)
            customUUID = UUID(uuid)

            Utils.writeToFileName("uuid",gson.toJson(customUUID))
        }
        return customUUID
    }

    private fun getMacAddress(): String? {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            val stringBuilder = StringBuilder()
            for (networkInterface in interfaces) {
                // Only the wlan0 interface is used; if none exists, the builder stays empty and an
                // empty string is returned.
                if (networkInterface.name.equals("wlan0", ignoreCase = true)) {
                    if (networkInterface.hardwareAddress == null) {
                        // When there is no hardware address, the last 12 characters of the Android
                        // ID are used instead, with the same "WIFI:" prefix.
                        val macString = Settings.Secure.getString(baseContext.contentResolver, Settings.Secure.ANDROID_ID)
                        return "WIFI:" + macString.substring(macString.length-12).uppercase(Locale.getDefault())
                    }
                    val macBytes = networkInterface.hardwareAddress
                    for (b in macBytes) {
                        // Each byte becomes two hex digits, so a six-byte address gives 12
                        // characters.
                        stringBuilder.append(String.format("%02X", b))
                    }
                    stringBuilder.insert(0, "WIFI:")
                    break
                }
            }
            return stringBuilder.toString().uppercase(Locale.ROOT)
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Reached only when listing the interfaces throws.
        return "0"
    }
}
