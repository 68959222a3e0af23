/*
 * Downloads the latest app package and hands it to the system installer. onCreate registers a
 * receiver for download-complete broadcasts, then calls checkPermission, which either opens the
 * unknown-sources settings screen or starts downloadNewAppVersion at once; coming back from
 * settings with RESULT_OK also starts the download. downloadNewAppVersion builds the file name
 * from the stored version, queues it with DownloadManager and keeps the id. The receiver reads the
 * fields version, appName, downloadID and downloadManager, so it relies on downloadNewAppVersion
 * having run first.
 */
package es.quanerix.ter.ui.activities

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.edit
import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import java.io.File

class AppUpdateActivity : AppCompatActivity() {
    /**
     * Id returned by enqueue, 0 until a download is queued; each completion broadcast is compared
     * against it.
     */
    private var downloadID: Long = 0
    private lateinit var downloadManager: DownloadManager
    private var version: String = ""
    /**
     * File name shared by the download destination and the install URI, so both point at the same
     * file.
     */
    private var appName: String = ""

    // Launcher resultados de settings
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from the settings screen starts the download; any other result leaves
            // nothing queued.
            downloadNewAppVersion()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update)
        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // intent filter to listen to downloada complete event
        registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        // Check permission and donload new app version
        checkPermission()
    }

    override fun onBackPressed() {
        // Back finishes this activity and those below it in the task with the same affinity,
        // instead of returning to the previous screen.
        finishAffinity()
    }


    private fun downloadNewAppVersion(){

        // Obtenemos la última versión de la app de las preferencias
        version = TisaTERApp.preferences!!.getString("APP_UPDATE_VERSION","")!!
        // For example, a stored version "2.3" gives "TisaTER_v2.3.apk".
        appName = "TisaTER_v$version.apk"

        // Plain concatenation, so the container URL resource must end with a separator before the
        // file name.
        val url = TisaTERApp.application!!.baseContext.getString(R.string.AzureStorageContainerUrl) + appName

        // An earlier copy with the same name is removed before the new download is queued.
        var file = File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path, appName)
        if (file.exists()){
            file.delete()
        }

        // Creamos la descarga del fichero
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType("application/vnd.android.package-archive")
            .setTitle("TisaTER")
            .setDescription("Nueva versión")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationUri(Uri.fromFile(file))
            .setRequiresCharging(false)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)

        // Establecemos la descarga en el downloadManager
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once; completion arrives later through onDownloadComplete.
        downloadID = downloadManager.enqueue(request)

    }

    // Check permission to write and read
    private fun checkPermission(){
        // Comprobamos elevación de privilegios para instalar
        if (! packageManager.canRequestPackageInstalls()) {
            // Opens the per-app install-sources setting for this package; the download then waits
            // for resultLauncher.
            val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(Uri.parse(String.format("package:%s",packageName)))
            resultLauncher.launch(intent)
        } else {
            // Ya tenemos permiso para instalar
            downloadNewAppVersion()
        }

        // Requested with code 1 after the download path has already been chosen, so the download
        // does not wait for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }




    /***
     * Event del downloadmanager cuando finaliza la descarga
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            //Check if the broadcast message is for our Enqueued download
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            // A missing extra yields -1, which never matches an id from enqueue, and broadcasts
            // for other downloads are ignored.
            if (downloadID == referenceId) {
                Toasty.info(this@AppUpdateActivity, "Descarga completada", Toast.LENGTH_SHORT, true).show()

                // Marcamos que ya no hace falta actualizar
                TisaTERApp.preferences!!.edit {
                    // The update flag is cleared before the installer is launched.
                    this.putBoolean("APP_UPDATE_NEEDED", false)
                }

                // Start install
                val install = Intent(Intent.ACTION_VIEW)
                    .setData(FileProvider.getUriForFile(context,"es.quanerix.ter.provider", File("${getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path}/$appName")))
                // The read grant lets the installer open the FileProvider URI; later flags are
                // or-ed in so the grant is kept.
                install.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                install.flags = install.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                install.flags = install.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                // setDataAndType replaces the data set above and adds the MIME type
                // DownloadManager reports for this download.
                install.setDataAndType(FileProvider.getUriForFile(context,"es.quanerix.ter.provider", File("${getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path}/$appName")),downloadManager.getMimeTypeForDownloadedFile(downloadID))
                context.startActivity(install)

                finishAffinity()
            }
        }
    }
}
