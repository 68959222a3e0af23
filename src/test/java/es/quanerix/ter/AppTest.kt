package es.quanerix.ter

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.text.flags.FakeFeatureFlagsImpl
import com.android.text.flags.FeatureFlagsImpl
import com.android.text.flags.Flags
import com.datalogic.decode.BarcodeManager
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.services.AsyncTaskRepository
import es.quanerix.ter.db.DatabaseAccess
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/**
 * Base of the app's tests: each test is a fresh app process (TisaTERApp created by Robolectric from the
 * manifest), with the back-office stand-ins of stubs/backoffice running on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val FTP_PORT = System.getenv("TEST_FTP_PORT")?.toInt() ?: 12121
        val appDir: File = File(System.getProperty("app.dir", "../..")).canonicalFile
        private val work: File = Files.createTempDirectory("backoffice").toFile()
        /** The FTP folder that the link QR names: TisaMST.zip down, JSON files up. */
        val ftpDir = File(work, "ftp/tisa")
        /** The storage folder (version.txt, apks). */
        val storageDir = File(work, "storage")

        private fun backOffice(vararg args: String) {
            val process = ProcessBuilder(listOf("bash", File(appDir, "stubs/backoffice/start.sh").path) + args)
                .redirectErrorStream(true).redirectOutput(File(work, "start.log"))
            process.environment().putAll(mapOf("FTP_PORT" to "$FTP_PORT", "FTP_ROOT" to File(work, "ftp").path,
                "STORAGE_DIR" to storageDir.path, "RUN_DIR" to work.path))
            check(process.start().waitFor() == 0) { File(work, "start.log").readText() }
        }

        /** Starts the back office once for the whole run. */
        val started: Boolean by lazy {
            storageDir.mkdirs()
            File(appDir, "stubs/backoffice/storage/version.txt").copyTo(File(storageDir, "version.txt"))
            backOffice()
            Runtime.getRuntime().addShutdownHook(Thread { backOffice("stop") })
            true
        }

        /** The texts that a screen shows. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
            else -> emptyList()
        }

        fun linkQr(port: Int = FTP_PORT) =
            """{"ftp":"127.0.0.1","port":$port,"user":"tisa","password":"tisa","dir":"tisa","warehouse":1}"""
    }

    val app: TisaTERApp get() = RuntimeEnvironment.getApplication() as TisaTERApp

    @Before
    fun newProcess() {
        check(started)
        // A new process would start the app's statics anew; under Robolectric they live on between tests.
        TisaTERApp.application = app
        TisaTERApp.currentAction = null
        // The scanner stand-in keeps its read listeners in a static list: those of the screens of earlier tests go too.
        (BarcodeManager::class.java.getDeclaredField("registeredListeners").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        TisaTERApp.warehouse = null
        TisaTERApp.measures = null
        TisaTERApp.locationControl = false
        TisaTERApp.isVirtualKeyboardActive = false
        DatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TisaTERApp.DBHelper = DatabaseAccess.getInstance(app).apply { open() }
        // the device plays the app's raw sounds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Escape reaches the screens with the text field still focused, as on the terminals (Android 15 clears it first)
        Flags::class.java.getDeclaredField("FEATURE_FLAGS").apply { isAccessible = true }
            .set(null, FakeFeatureFlagsImpl(FeatureFlagsImpl()).apply { setFlag(Flags.FLAG_ESCAPE_CLEARS_FOCUS, false) })
    }

    /** The device linked to the back office as SettingsActivity links it: settings saved, master data downloaded. */
    fun link(warehouse: Int = 1) {
        TisaTERApp.preferences!!.edit().putString("FTP_HOST", "127.0.0.1").putInt("FTP_PORT", FTP_PORT)
            .putString("FTP_PATH", "/tisa/").putString("FTP_USER", "tisa").putString("FTP_PASSWORD", "tisa")
            .putInt("WAREHOUSE", warehouse).putBoolean("FIRST_RUN", true).apply()
        val repository = AsyncTaskRepository()
        check(repository.downloadDB() is es.quanerix.ter.core.services.Result.Success)
        check(repository.extractDB() is es.quanerix.ter.core.services.Result.Success)
        TisaTERApp.DBHelper?.close()
        TisaTERApp.DBHelper?.open()
        TisaTERApp.warehouse = TisaTERApp.DBHelper?.getDefaultWarehouse(warehouse)
    }

    /** Runs [sql] on the master data the device downloaded, as a back office with other data would send it. */
    fun masterData(sql: String, vararg args: Any) =
        SQLiteDatabase.openDatabase(File(app.filesDir, "TisaMST.db3").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL(sql, args) }

    /** Starts a screen as the menus do: currentAction set to the option, then the activity. */
    fun <A : Activity> start(type: Class<A>, action: ButtonOption? = null, intent: Intent = Intent()): A {
        action?.let { TisaTERApp.currentAction = it }
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for work that the app runs on other threads, running the main looper meanwhile. */
    fun waitFor(seconds: Int = 15, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    fun press(activity: Activity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle()
    }

    /** Types a text into a field and presses Enter, as a user does on the terminal. */
    fun type(activity: Activity, field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
        press(activity, KeyEvent.KEYCODE_ENTER)
    }

    /** Pulls the scanner's trigger with a code. */
    fun scan(text: String) {
        BarcodeManager.scan(text)
        idle()
    }

    /** The rows of a capture table, as the sync reads them. */
    fun rows(table: String): List<List<String?>> =
        TisaTERApp.DBAux!!.readableDatabase.rawQuery("SELECT * FROM $table", null).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The next screen the activity started (permission requests passed over). */
    fun nextStarted(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
