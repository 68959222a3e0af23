/*
 * Runs the app's blocking network and file work. It downloads and unpacks a zipped database over
 * FTP, calls the web API to register or query a device license, and reads a version text file over
 * HTTP. It also turns the current action's database rows into JSON files and uploads them over
 * FTP. Connection settings are read once, when an instance is built, from shared preferences and
 * string resources. uploadFiles picks a retrieve method by TisaTERApp.currentAction id; that
 * method writes a JSON_ file through saveFile, and every pending file is then uploaded and
 * followed by dbClean. downloadDB must finish before extractDB, which reads the archive it wrote.
 * Public methods report failures as Result.Error with a fixed message.
 */
package es.quanerix.ter.core.services

import android.database.Cursor
import com.google.gson.Gson
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.License
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient

/**
 * Every instance takes a snapshot of its settings when it is built, so changes made to preferences
 * later are seen only by instances created after the change.
 */
class AsyncTaskRepository {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this false value
     * is already set when apiUrl is chosen below. Nothing in the class assigns it, so apiUrl
     * always comes from R.string.ApiUrl.
     */
    private var isDebuggable = false

    /**
     * FTP
     */
    private val host: String?
    private val port: Int
    private val user: String?
    private val password: String?
    private val path: String?
    private val mode: Boolean // FTP Mode

    // Get FTP login data
    init {
        // The !! calls throw if TisaTERApp.preferences has not been set yet, so the repository can
        // only be built after the application has initialised it. Missing keys fall back to an
        // empty host, user and password, port 21, path "/" and passive mode.
        host = TisaTERApp.preferences!!.getString("FTP_HOST", "")
        port = TisaTERApp.preferences!!.getInt("FTP_PORT", 21)
        user = TisaTERApp.preferences!!.getString("FTP_USER", "")
        password = TisaTERApp.preferences!!.getString("FTP_PASSWORD", "")
        path = TisaTERApp.preferences!!.getString("FTP_PATH", "/")
        // true selects passive mode and false active mode, but only in uploadFiles; downloadDB
        // always uses passive mode.
        mode = TisaTERApp.preferences!!.getBoolean("FTP_MODE", true)
    }

    /**
     * WebApi
     */
    // APP Type
    private val appType: String
    // WebApi url
    private val apiUrl: String
    // Azure url
    private val azureContainerUrl: String
    /**
     * Sent as the Api-Key header by requestLicense and getLicense; getAppVersion sends no headers.
     */
    private val apiKey: String
    /**
     * Sent as the X-Tenant header alongside apiKey on both license calls.
     */
    private val tenant: String

    // Get WebApi url, Api-Key and Tenant
    init {
        // appType is placed without quotes into the registry JSON body, so the resource text
        // becomes the raw JSON value of "type". It is also used as the appType query parameter.
        appType = TisaTERApp.application!!.applicationContext.getString(R.string.AppType)
        apiUrl = TisaTERApp.application!!.applicationContext.getString(if (isDebuggable) R.string.ApiUrlDebug else R.string.ApiUrl)
        // The file name is appended directly with no separator added, so the resource must end
        // with one; a base of ".../files/" gives ".../files/version.txt".
        azureContainerUrl = TisaTERApp.application!!.applicationContext.getString(R.string.AzureStorageContainerUrl) + "version.txt"
        apiKey = TisaTERApp.application!!.applicationContext.getString(R.string.ApiKey)
        tenant = TisaTERApp.application!!.applicationContext.getString(R.string.Tenant)
    }

    /**************************************************************************************************
     * Download the database zip file
     */
    fun downloadDB(): Result<Boolean> {
        // The archive goes into the app's private files directory under the fixed name that
        // extractDB expects.
        val filesDir = TisaTERApp.application?.baseContext?.filesDir
        val dbFile = File(filesDir, "TisaMST.zip")

        // Download the database zip file via FTP
        try {
            // Holds FTPClient.retrieveFile's result, which is false when the server does not
            // confirm the transfer. That case comes back as Success(false), not Error, so callers
            // must check the value.
            var retrieveFile: Boolean

            // Create FTP Client
            val ftpClient = FTPClient()

            run {
                // The steps run in order: connect, log in, change to the configured directory,
                // switch to binary, then set passive mode before the data transfer opens its
                // connection.
                ftpClient.connect(host, port)
                ftpClient.login(user, password)
                ftpClient.changeWorkingDirectory(path)
                // Binary type stops ASCII mode from rewriting line endings, which would corrupt
                // the zip.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE)
                ftpClient.enterLocalPassiveMode()

                // FileOutputStream truncates any TisaMST.zip left from an earlier download.
                val outputStream = BufferedOutputStream(FileOutputStream(dbFile))
                retrieveFile = ftpClient.retrieveFile("TisaMST.zip", outputStream)
                // Closing flushes the buffer, so the file on disk is complete before extractDB
                // opens it.
                outputStream.close()

                ftpClient.logout()
                ftpClient.disconnect()
            }

            return Result.Success(retrieveFile)
        } catch (e: Exception) {
            // Any exception between creating the file and disconnecting becomes this Error with
            // only the fixed message.
            return Result.Error(
                Exception("Error en el FTP.")
            )
        }
    }

    /**************************************************************************************************
     * Extract .zip file
     */
    fun extractDB(): Result<Boolean> {
        try {
            // Throws if TisaTERApp.application is null; the catch below turns that into an Error.
            val filesDir = TisaTERApp.application!!.filesDir.absolutePath
            // The archive is deleted right after unzip, whatever Boolean unzip returns. A failed
            // extraction therefore needs a fresh downloadDB before it can be retried. The Boolean
            // itself is returned unchanged as the Success value.
            val decompress = Utils.unzip(filesDir + File.separator + "TisaMST.zip", filesDir)

            // Delete .zip file
            File(filesDir + File.separator + "TisaMST.zip").delete()

            return Result.Success(decompress)
        } catch (e: Exception) {
            return Result.Error(
                    Exception("Error descomprimiendo la DB.")
            )
        }
    }

    /**************************************************************************************************
     * Request the license
     */
    fun requestLicense(deviceId: String): Result<License> {
        var license = License(deviceId = deviceId)

        try {
            // Request application license
            val url = apiUrl + "device/registry"

            // Execute the request
            val JSON = "application/json; charset=utf-8".toMediaType()
            // For deviceId "abc" and appType "2" the body is {"deviceId":"abc","type":2}: deviceId
            // is quoted and appType is not.
            val body = "{\"deviceId\":\"$deviceId\",\"type\":$appType}".toRequestBody(JSON)
            val request = Request.Builder()
                .addHeader("Api-Key", apiKey)
                .addHeader("X-Tenant", tenant)
                .url(url)
                .post(body)
                .build()
            // execute() blocks until the response arrives, so this must run off Android's main
            // thread. use closes the response, including on the early return and on the throw.
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                val gson = Gson()
                // Gson maps the JSON fields onto License by name. Any non-2xx status, network
                // error or parse error ends in the catch below.
                license = gson.fromJson(response.body!!.string(), License::class.java)
                return Result.Success(license)
            }
        } catch (e: Exception) {
            // The device id is not carried into the Error, so callers that need it must keep their
            // own copy.
            return Result.Error(Exception("Error en el request a la WebApi."))
        }
    }

    /**************************************************************************************************
     * Get the license data
     */
    fun getLicense(deviceId: String): Result<License> {
        var license = License(deviceId = deviceId)

        // Same flow as requestLicense but sent as a GET, the Request.Builder default. The device
        // id and app type travel in the query string rather than in a body.
        try {
            // Request application license
            val url = apiUrl + "device/status?deviceId=$deviceId&appType=$appType"

            // Execute the request
            val request = Request.Builder()
                .addHeader("Api-Key", apiKey)
                .addHeader("X-Tenant", tenant)
                .url(url)
                .build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                val gson = Gson()
                license = gson.fromJson(response.body!!.string(), License::class.java)
                return Result.Success(license)
            }
        } catch (e: Exception) {
            return Result.Error(Exception("Error en el request a la WebApi."))
        }
    }

    /**************************************************************************************************
     * Get the app version
     */
    fun getAppVersion() : Result<es.quanerix.ter.core.models.AppVersion> {
        var appVersion = es.quanerix.ter.core.models.AppVersion()

        try {
            // Execute the request
            val request = Request.Builder()
                    .url(azureContainerUrl)
                    .build()
            // The request carries no Api-Key or tenant headers, unlike the two license calls.
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                // Get the string with the app version from the version.txt file stored in AZURE
                val readeBuffer = BufferedReader(InputStreamReader(response.body?.byteStream()))
                // readLine drops line terminators and the lines are joined with no separator.
                // "1.2\n" gives "1.2", and a two-line file "1.2\n3" gives "1.23".
                val sb = StringBuilder()
                var tempString: String?
                while (readeBuffer.readLine().also { tempString = it } != null) {
                    sb.append(tempString)
                }
                val strVersion = sb.toString()
                // The whole joined text is passed to the AppVersion(String) constructor.
                appVersion =  es.quanerix.ter.core.models.AppVersion(strVersion)
                return Result.Success(appVersion)
            }
        } catch (e: Exception) {
            return Result.Error(Exception("Error en el request a la WebApi."))
        }
    }

    /**************************************************************************************************
     * Upload files via FTP
     */
    fun uploadFiles(): Result<Boolean> {
        // Get files from the local folder
        val appFiles = TisaTERApp.application!!.baseContext.filesDir
        // The same folder that saveFile and downloadDB write to; it is listed after the JSON for
        // this action has been generated.
        val directory = File(appFiles.absolutePath)

        // Query to all elements from Table_XXX of this action
        val cursor = TisaTERApp.currentAction?.let { TisaTERApp.DBAux?.getAllElementsByAction(it.id) }!!

        // Generate the JSON file of the current action
        when (TisaTERApp.currentAction?.id) {
            // The cursor lookup just above uses !!, which throws if currentAction or the query
            // result is null. It runs before the try, so that exception reaches the caller instead
            // of becoming Result.Error. Ids 0 and 3 share one builder, and the table name picks
            // the template and output file.
            0 -> retrieveOrders(cursor, "PedProveedores")
            1 -> retrieveInputs(cursor)
            2 -> retrieveInventories(cursor)
            3 -> retrieveOrders(cursor, "PedAlmacen")
            5 -> retrieveOrdersCheck(cursor)
            // Ids 6, 10 and 11 share one builder, and the id selects which movement rows it keeps.
            // Ids not listed here write no JSON, but any pending files are still uploaded.
            6, 10, 11 -> requestMovements(cursor, TisaTERApp.currentAction?.id!!)
            8 -> retrieveLabels(cursor)
            16 -> retrieveTransfers(cursor)
            128 -> retrieveInvoices(cursor)
            256 -> retrieveRegularizations(cursor)
            512 -> retrieveRefunds(cursor)
            1024 -> retrieveManagements(cursor)
            2048 -> retrieveSettles(cursor)
            8192 -> retrieveInvoicesDraft(cursor)
            131072 -> retrieveInvoicesCustomer(cursor)
            262144 -> retrieveOrdersOnline(cursor)
            524288 -> retrieveTransfersCheck(cursor)
        }

        // Get the files to upload (".txt" || "JSON")
        val itemFiles = directory.listFiles { _, name -> (name.endsWith(".txt") || name.startsWith("JSON_")) }

        try {
            var uploadFile : Boolean
            var sent = true
            // The filter takes every ".txt" file and every "JSON_" file in the folder, including
            // ones left from earlier actions or failed uploads. With no files at all, nothing
            // connects and the result is Success(true).
            if (itemFiles!!.isNotEmpty()) {
                val ftpClient = FTPClient()
                ftpClient.connect(host, port)
                ftpClient.login(user, password)
                ftpClient.changeWorkingDirectory(path)
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE)

                // The mode preference is applied only here; downloadDB always uses passive mode.
                if (mode) {
                    ftpClient.enterLocalPassiveMode() // FTP Modo Pasivo
                } else {
                    ftpClient.enterLocalActiveMode() // FTP Modo Activo
                }

                itemFiles.forEach { itemFile ->
                    val inputStream = FileInputStream(itemFile)
                    // Storing under a ".tmp" name and renaming afterwards means the final name
                    // appears on the server only after the whole file has been stored.
                    uploadFile = ftpClient.storeFile(itemFile.name + ".tmp", inputStream)

                    if(uploadFile)
                    {
                        // After each stored file the local copy is deleted and dbClean clears the
                        // current action's tables. With three pending files, dbClean therefore
                        // runs three times.
                        ftpClient.rename(itemFile.name + ".tmp", itemFile.name) // Quitar al nombre del fichero la ext .tmp
                        itemFile.delete()
                        dbClean()
                    }
                    else sent = false

                    inputStream.close()
                }

                ftpClient.logout()
                ftpClient.disconnect()

                // Pauses the calling thread for two seconds after disconnecting, and only when at
                // least one file was found.
                Thread.sleep(2000L)
            }

            // true when there were no files or every store succeeded; false when at least one
            // store returned false.
            return Result.Success(sent)
        } catch (e: Exception) {
            // On any exception, every file that matched the filter is deleted from the device,
            // whether or not it reached the server. dbClean is not run for files that did not
            // finish.
            itemFiles.forEach { itemFile -> itemFile.delete() }
            deleteLocalFiles(itemFiles)

            return Result.Error(
                    Exception("Error en el FTP.")
            )
        }
    }

    /**************************************************************************************************
     * Delete all elements of the current action from the local database
     */
    private fun dbClean() {
        // Uses the same ids as the dispatch in uploadFiles. Ids 1 and 262144 pass fixed arguments,
        // and ids 6, 10 and 11 pass the id itself.
        when (TisaTERApp.currentAction?.id) {
            0 -> TisaTERApp.DBAux?.cleanOrdersProvider()
            1 -> TisaTERApp.DBAux?.cleanBuys(false, "", "")
            2 -> TisaTERApp.DBAux?.cleanInventories()
            3 -> TisaTERApp.DBAux?.cleanOrdersWarehouse()
            5 -> TisaTERApp.DBAux?.cleanOrdersProviderCheck()
            8 -> TisaTERApp.DBAux?.cleanLabels()
            6, 10, 11 -> TisaTERApp.DBAux?.cleanInputMovements(TisaTERApp.currentAction?.id!!)
            16 -> TisaTERApp.DBAux?.cleanTransfers()
            128 -> TisaTERApp.DBAux?.cleanInvoices()
            256 -> TisaTERApp.DBAux?.cleanRegularizations()
            512 -> TisaTERApp.DBAux?.cleanRefunds()
            1024 -> TisaTERApp.DBAux?.cleanManagements()
            2048 -> TisaTERApp.DBAux?.cleanSettles()
            8192 -> TisaTERApp.DBAux?.cleanInvoicesDraft()
            131072 -> TisaTERApp.DBAux?.cleanInvoicesCustomer()
            262144 -> TisaTERApp.DBAux?.cleanOrdersOnline(false, "")
            524288 -> TisaTERApp.DBAux?.cleanTransfersCheck()
        }
    }

    /**************************************************************************************************
     * Delete files
     */
    private fun deleteLocalFiles(itemFiles: Array<File>) {
        // Throws if currentAction is null. Matching uses contains, so "JSON_PedProveedores" also
        // matches "JSON_PedProveedores_Chk" files. Ids with no entry, including 6, 10, 11, 131072
        // and 524288, get "", and any name contains "", so every file in itemFiles is deleted.
        val actionFileName: String = when (TisaTERApp.currentAction!!.id) {
            0 -> "JSON_PedProveedores"
            1 -> "JSON_Entradas"
            2 -> "JSON_Inventarios"
            3 -> "JSON_PedAlmacen"
            5 -> "JSON_PedProveedores_Chk"
            8 -> "JSON_Etiquetas"
            16 -> "JSON_Traspasos"
            128 -> "JSON_Facturacion"
            256 -> "JSON_Regularizaciones"
            512 -> "JSON_Devoluciones"
            1024 -> "JSON_Gestiones"
            2048 -> "JSON_Liquidaciones"
            8192 -> "JSON_Prefacturas"
            262144 -> "JSON_PrepararPedido_Online"
            else -> ""

        }
        // Delete the files of the current action
        itemFiles.forEach { itemFile ->
            if (itemFile.name.contains(actionFileName)) {
                itemFile.delete()
            }
        }
    }

    /**************************************************************************************************
     * Generate the new data file
     */
    private fun saveFile(actionFileName: String, data: String) {
        // Empty data writes nothing. Every retrieve method calls this with a non-empty string.
        if (data.isNotEmpty()) {
            // Generate a filename with the creation date
            val dateCreated: String = Utils.formatDateToPattern(0, "dd_MM_yyyy_HH_mm_ss")
            // The "JSON_" prefix added to this name is what uploadFiles' file filter selects.
            // saveFileNames then records the written name under actionFileName.
            val file = Utils.formatFileName(actionFileName, dateCreated, "json")

            // Save the generated JSON
            Utils.writeToFileName("JSON_" + file, data)

            // Save the generated file name
            Utils.saveFileNames(actionFileName, "JSON_" + file)
        }
    }

    /**************************************************************************************************
     * Save file - [Order Article]
     */
    private fun retrieveOrders(cursor: Cursor, table: String) {
        // An empty cursor makes moveToFirst return false, and then no file is written. Column 0 is
        // never output: every template reads from column 1 onward.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                var detailTemplate = "{\"Cod_Proveedor\":%s,\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s,\"Bultos\":%s"
                // Column 1 is sent as Cod_Proveedor for "PedProveedores" and as Cod_Almacen for
                // any other table name. The remaining four columns keep the same meaning in both.
                if (table != "PedProveedores")
                    detailTemplate = "{\"Cod_Almacen\":%s,\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s,\"Bultos\":%s"

                // Each row's template has no closing brace, so "}," is appended. After two rows
                // data is "{...},{...},", and the substring below drops the last comma to give
                // [{...},{...}]. Unquoted %s values go in as raw JSON, so a null column becomes
                // JSON null; a quoted one becomes the text "null".
                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                var jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"PedidosProveedor\",\"Data\":[%s]}"
                // The Type tag follows the same table test, so "PedProveedores" is tagged
                // PedidosProveedor and any other table PedidosAlmacen.
                if (table != "PedProveedores")
                    jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"PedidosAlmacen\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                // The table name doubles as the file label, which lines up with the id 0 and id 3
                // prefixes in deleteLocalFiles.
                saveFile(table, result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Check Order]
     */
    private fun retrieveOrdersCheck(cursor: Cursor) {
        // Four columns are read. Cod_Pedido and Unidades are raw and Cod_Articulo is quoted, so
        // the first two must already be valid JSON numbers or null.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Pedido\":%s,\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"PedidosProveedorChk\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                // The label "PedProveedores_Chk" matches the id 5 prefix in deleteLocalFiles. It
                // is also caught by the id 0 prefix, because matching uses contains.
                saveFile("PedProveedores_Chk", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Input Buy]
     */
    private fun retrieveInputs(cursor: Cursor) {
        // Reads columns 1 to 17 in the template's order. Text fields such as Lote, Caducidad,
        // DocumentoSTR and the five Ubic values are quoted. Flags such as SinCargo and EsRef go in
        // raw.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Proveedor\":%s,\"Documento\":\"%s\",\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Lote\":\"%s\",\"Caducidad\":\"%s\",\"Orden\":%s,\"SinCargo\":%s,\"DocumentoSTR\":\"%s\",\"Bultos\":%s,\"Ubic1\":\"%s\",\"Ubic2\":\"%s\",\"Ubic3\":\"%s\",\"Ubic4\":\"%s\",\"Ubic5\":\"%s\",\"EsRef\":%s,\"Cod_Interno\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10),
                            getString(11),
                            getString(12),
                            getString(13),
                            getString(14),
                            getString(15),
                            getString(16),
                            getString(17)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Entradas\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Entradas", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Input Inventory]
     */
    private fun retrieveInventories(cursor: Cursor) {
        // This is the only builder that adds a top-level field, Code, taken from the main
        // company's inventoryCode. The !! there throws if DBHelper or the company is missing;
        // since this runs from the dispatch before uploadFiles' try, that exception reaches the
        // caller.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s,\"Cod_Interno\":%s,\"Bultos\":%s,\"Ubic1\":\"%s\",\"Ubic2\":\"%s\",\"Ubic3\":\"%s\",\"Ubic4\":\"%s\",\"Ubic5\":\"%s\""

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Inventarios\",\"Code\":%s,\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, TisaTERApp.DBHelper?.getMainCompany()!!.inventoryCode, data.substring(0, data.length - 1))

                saveFile("Inventarios", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Update Label]
     */
    private fun retrieveLabels(cursor: Cursor) {
        // Only article, units and order are sent, from columns 1 to 3.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Etiquetas\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Etiquetas", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Transfer]
     */
    private fun retrieveTransfers(cursor: Cursor) {
        // Eleven columns are read, with the order code from column 11 placed last.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Almacen\":%s,\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s,\"Bultos\":%s,\"Ubic1\":\"%s\",\"Ubic2\":\"%s\",\"Ubic3\":\"%s\",\"Ubic4\":\"%s\",\"Ubic5\":\"%s\",\"Cod_Pedido\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10),
                            getString(11)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Traspasos\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Traspasos", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Transfer to Check]
     */
    private fun retrieveTransfersCheck(cursor: Cursor) {
        // The Type tag is TraspasosRevisar and the file label is "Traspasos_Revisar". id 524288
        // has no prefix in deleteLocalFiles, so a failed upload there deletes every pending file.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Ejercicio\":%s,\"Cod_Almacen\":%s,\"Codigo\":\"%s\",\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Cod_Interno\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"TraspasosRevisar\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Traspasos_Revisar", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Invoice]
     */
    private fun retrieveInvoices(cursor: Cursor) {
        // Column 3 is Bultos and column 4 is Unidades, which is the reverse of the
        // units-then-packages order in the other order templates.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Cliente\":%s,\"Cod_Articulo\":\"%s\",\"Bultos\":%s,\"Unidades\":%s,\"Cod_Pedido\":%s,\"Orden\":%s,\"Ubic1\":\"%s\",\"Ubic2\":\"%s\",\"Ubic3\":\"%s\",\"Ubic4\":\"%s\",\"Ubic5\":\"%s\""

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10),
                            getString(11)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Facturacion\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Facturacion", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Regularization]
     */
    private fun retrieveRegularizations(cursor: Cursor) {
        // Column 1 is sent raw as Cod_Clave, followed by the same article, units and order fields
        // used elsewhere.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Clave\":%s,\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Regularizaciones\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Regularizaciones", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Refunds]
     */
    private fun retrieveRefunds(cursor: Cursor) {
        // The detail is identical to those of retrieveManagements and retrieveInvoicesDraft; only
        // the Type tag and the file label differ.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Devoluciones\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Devoluciones", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Management]
     */
    private fun retrieveManagements(cursor: Cursor) {
        // Same three-column detail as retrieveRefunds, tagged Gestiones.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Gestiones\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Gestiones", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Settle]
     */
    private fun retrieveSettles(cursor: Cursor) {
        // The date travels as three raw columns, Anio, Mes and Dia, from columns 2 to 4. The scale
        // fields ImporteBal, PesoBal and EsBal are raw, and EANBalanza is quoted.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Anio\":%s,\"Mes\":%s,\"Dia\":%s,\"Unidades\":%s,\"Orden\":%s,\"ImporteBal\":%s,\"PesoBal\":%s,\"EsBal\":%s,\"EANBalanza\":\"%s\""

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Liquidaciones\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Liquidaciones", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Prefactura]
     */
    private fun retrieveInvoicesDraft(cursor: Cursor) {
        // Same three-column detail as retrieveRefunds, tagged Prefacturas.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Prefacturas\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Prefacturas", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Prefactura by Customer]
     */
    private fun retrieveInvoicesCustomer(cursor: Cursor) {
        // The Type tag is PrefacturasCliente while the file label is "Prefacturas_Clientes". id
        // 131072 has no prefix in deleteLocalFiles.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Codigo\":%s,\"Num_Linea\":%s,\"Cod_Articulo\":\"%s\",\"Pedido\":%s,\"Ubic1\":\"%s\",\"Ubic2\":\"%s\",\"Ubic3\":\"%s\",\"Ubic4\":\"%s\",\"Ubic5\":\"%s\",\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5),
                            getString(6),
                            getString(7),
                            getString(8),
                            getString(9),
                            getString(10)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"PrefacturasCliente\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("Prefacturas_Clientes", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Container Preparation]
     */
    private fun retrieveOrdersOnline(cursor: Cursor) {
        // Here Cod_Pedido is quoted, unlike the raw Cod_Pedido in the order check and transfer
        // templates. The order code therefore arrives as a JSON string.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data

                // JSON Detail
                val detailTemplate = "{\"Cod_Pedido\":\"%s\",\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Importe\":%s,\"Orden\":%s"

                do {
                    val currentDetail = String.format(detailTemplate,
                            getString(1),
                            getString(2),
                            getString(3),
                            getString(4),
                            getString(5)
                    )

                    // Add detail to JSON
                    data += "$currentDetail},"
                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // JSON template
                val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"PrepararPedido\",\"Data\":[%s]}"

                // Generate the final JSON
                val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                saveFile("PrepararPedido", result)
            }
        }
    }

    /**************************************************************************************************
     * Save file - [Request Buy Movements]
     */
    private fun requestMovements(cursor: Cursor, tableType: Int) {
        // All three movement ids write to the same "MovUbicaciones" file with Type Ubicaciones;
        // only the row filter differs.
        with(cursor) {
            // Save only if there are data in the cursor
            if (this.moveToFirst()) {
                var data = ""    // JSON data
                var upload = 0
                var procType: EProcessTypes = EProcessTypes.OTHER

                // id 6 keeps upload 0 and OTHER, id 10 gives 1 and BUY, and id 11 gives 1 and
                // TRANSFER.
                when (tableType) {
                    10 -> {
                        upload = 1
                        procType = EProcessTypes.BUY
                    }
                    11 -> {
                        upload = 1
                        procType = EProcessTypes.TRANSFER
                    }
                }

                // JSON Detail
                val detailTemplate = "{\"Cod_Almacen\":\"%s\",\"OrUbic1\":\"%s\",\"OrUbic2\":\"%s\",\"OrUbic3\":\"%s\",\"OrUbic4\":\"%s\",\"OrUbic5\":\"%s\",\"DstUbic1\":\"%s\",\"DstUbic2\":\"%s\",\"DstUbic3\":\"%s\",\"DstUbic4\":\"%s\",\"DstUbic5\":\"%s\",\"Cod_Articulo\":\"%s\",\"Unidades\":%s,\"Codigo_Interno\":\"%s\",\"Orden\":%s,\"Ubicar\":$upload, \"Compra_Cod_Ejercicio\":%s,\"Compra_Cod_Almacen\":%s,\"Compra_Codigo\":%s,\"Traspaso_Cod_Ejercicio\":%s,\"Traspaso_Alm_Origen\":%s,\"Traspaso_Codigo\":%s"

                // Kotlin fills $upload into the template before String.format runs, so "Ubicar" is
                // a literal 0 or 1 and uses no placeholder. That leaves 21 placeholders for the 21
                // arguments.
                do {

                    // A row is kept only when column 14 equals upload and column 24 equals
                    // procType's ordinal. For id 10, a row needs 1 in column 14 and BUY's ordinal
                    // in column 24. Because the match uses ordinal, reordering EProcessTypes
                    // changes which rows pass.
                    if (getInt(14) == upload && getInt(24) == procType.ordinal) {
                        // Columns 0, 14, 17 and 24 are not output. Column 15 fills Codigo_Interno
                        // and 16 fills Orden, 18 to 20 fill the three Compra fields, and 21 to 23
                        // fill the three Traspaso fields.
                        val currentDetail = String.format(detailTemplate,
                                getString(1),
                                getString(2),
                                getString(3),
                                getString(4),
                                getString(5),
                                getString(6),
                                getString(7),
                                getString(8),
                                getString(9),
                                getString(10),
                                getString(11),
                                getString(12),
                                getString(13),
                                getString(15),
                                getString(16),
                                getString(18),
                                getString(19),
                                getString(20),
                                getString(21),
                                getString(22),
                                getString(23)
                        )

                        // Add detail to JSON
                        data += "$currentDetail},"
                    }

                } while (this.moveToNext())

                // Close the cursor
                this.close()

                // Save only if some movement matched the filter
                if (data.isNotEmpty()) {
                    // JSON template
                    val jsonData = "{\"IDDevice\":\"%s\",\"Type\":\"Ubicaciones\",\"Data\":[%s]}"

                    // Generate the final JSON
                    val result = String.format(jsonData, TisaTERApp.DEVICE_UUID, data.substring(0, data.length - 1))

                    // This check is needed because the filter can reject every row. With data
                    // empty, data.length - 1 is -1 and substring would throw.
                    saveFile("MovUbicaciones", result)
                }
            }
        }
    }
}
