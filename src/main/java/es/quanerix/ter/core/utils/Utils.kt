/*
 * Helpers shared across the app, grouped as static functions in a companion object: unpacking a
 * downloaded archive into a database file, playing feedback sounds, formatting measures, decimals,
 * dates and file names, showing simple dialogs, and reading, writing or deleting files in the
 * app's private files directory. Several helpers read global state from TisaTERApp, such as the
 * application context, the current action, the device UUID and capture data, so those must be set
 * before these calls. Most file helpers report failure by returning false or an empty string
 * rather than throwing.
 */
package es.quanerix.ter.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.TextBoundSize
import es.quanerix.ter.core.models.db.Item
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class Utils {
    companion object {
        fun unzip(zipFile: String?, location: String): Boolean {
            try {
                // A trailing separator is needed because the output path is later built by plain
                // string concatenation with the file name.
                var targetLocation = location
                //create target location folder if not exist
                if (!targetLocation.endsWith(File.separator)) {
                    targetLocation += File.separator
                }
                val fileTarget = File(targetLocation)
                if (!fileTarget.isDirectory) {
                    fileTarget.mkdirs()
                }
                // Any failure, such as a missing archive, a bad zip or a write error, is caught
                // below and turns into a false result.
                val fin = FileInputStream(zipFile)
                val bufferSize = 4096
                val zis = ZipInputStream(BufferedInputStream(fin, bufferSize))
                val buff = ByteArray(bufferSize)

                try {
                    var ze: ZipEntry?
                    while (zis.nextEntry.also { ze = it } != null) {
                        // every entry is extracted to the same database file
                        val fileName = "TisaMST.db3"
                        // Because the name is fixed, each later file entry overwrites the one
                        // before, so the last file entry in the archive is what remains.
                        val newFile = File(targetLocation + fileName)
                        if (ze!!.isDirectory) {
                            if (!newFile.isDirectory) {
                                newFile.mkdirs()
                            }
                            continue
                        }

                        // create intermediary directories - sometimes zip don't add them
                        val dirs = File(newFile.parent)
                        if (!dirs.isDirectory) dirs.mkdirs()

                        val fout = FileOutputStream(newFile)
                        var n: Int
                        // Copies the current entry in 4096-byte chunks until read returns -1,
                        // which marks the end of that entry rather than of the whole archive.
                        BufferedOutputStream(fout, bufferSize).use { bos ->
                            while ((zis.read(buff, 0, buff.size).also { n = it }) != -1) bos.write(
                                buff,
                                0,
                                n
                            )
                            zis.closeEntry()
                        }
                    }
                } finally {
                    zis.close()
                }
            } catch (e: java.lang.Exception) {
                return false
            }

            return true
        }

        fun playSound(type: Int) {
            var mSoundId = 0
            // Maps 0 to the ok sound, 1 to error and 2 to repeated; any other value falls back to
            // the ok sound.
            mSoundId = when (type) {
                0 -> {
                    R.raw.ok
                }

                1 -> {
                    R.raw.error
                }

                2 -> {
                    R.raw.repeated
                }

                else -> {
                    R.raw.ok
                }
            }

            try {
                // The resource is addressed by its numeric raw id under the package name, so it
                // resolves only inside this app's package.
                val uri = Uri.parse("android.resource://es.quanerix.ter/$mSoundId")
                val mPlayer = MediaPlayer()
                mPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                mPlayer.setDataSource(TisaTERApp.application?.applicationContext!!, uri)
                mPlayer.prepare()
                mPlayer.start()
                // Each call creates a new player, which frees itself once playback finishes; if an
                // exception is thrown first, it is only logged.
                mPlayer.setOnCompletionListener { mp -> mp.release() }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun fillMeasure(item: Item): String {
            var measure = ""
            // Returns empty when there is no measure, or when its id is 0 and its name is empty.
            if ((item.measure == null) || (item.measure!!.id == 0) && item.measure?.name.isNullOrEmpty()) {
                return ""
            }
            // The unit name is used only for a positive id with a non-empty name; otherwise only
            // the amount is built.
            if (item.measure?.id!! > 0 && !TextUtils.isEmpty(item.measure?.name!!)) {
                measure = item.measure?.name!!
            }
            // Volume takes priority over weight, and with neither an amount of 1 is assumed; for
            // example, volume 2.5 with unit "L" gives "2.500 L", and no volume or weight with
            // "PZA" gives "1 PZA".
            if (item.volume > 0) {
                measure = "%.3f".format(item.volume).trim() + " " + measure
            } else if (item.weight > 0) {
                measure = "%.3f".format(item.weight).trim() + " " + measure
            } else {
                measure = "1 $measure"
            }

            return measure
        }

        fun formatDecimalsToString(value: Float, decimals: Int = 3): String {
            var plainString = ("0")
            // Zero short-circuits to "0" rather than to "0.000".
            if (value != 0f) {
                // Only exactly 2 picks two decimals; any other value gives three.
                val decimalFormat = if (decimals == 2) {
                    DecimalFormat("#,###.00")
                } else {
                    DecimalFormat("#,###.000")
                }
                plainString = decimalFormat.format(value)
                // The pattern prints nothing before the separator for values below 1, so when the
                // locale's decimal separator is a comma, 0.5 becomes ",500" and is fixed to
                // "0,500".
                if (plainString.indexOf(',') == 0) {
                    plainString = "0$plainString"
                }
            }

            return plainString
        }

        fun showLastCapture(context: Context, actionType: String = "") {
            var data = actionType

            // An empty argument falls back to the current action's name, which must then be set.
            if (data == "")
                data = TisaTERApp.currentAction?.action!!

            // Shows the stored capture text for that action, or a fixed no-data message when it is
            // empty.
            val res = TisaTERApp.getCaptureData(data)

            val builder = AlertDialog.Builder(context).create()
            builder.setTitle("ÚLTIMA CAPTURA")
            builder.setMessage(if (res.isEmpty()) "NO HAY DATOS CAPTURADOS" else res)
            builder.setButton(
                android.content.DialogInterface.BUTTON_NEUTRAL,
                "OK"
            ) { dialog, _ -> dialog.dismiss() }
            builder.show()
        }

        fun showAlert(context: Context, message: String, title: String = "TisaTER") {
            val builder = AlertDialog.Builder(context).create()
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setButton(
                android.content.DialogInterface.BUTTON_NEUTRAL,
                "OK"
            ) { dialog, _ -> dialog.dismiss() }
            builder.show()
        }

        fun dropFiles() {
            val dir: String = TisaTERApp.application?.filesDir?.absolutePath!!
            // Selects files in the private files directory whose names start with the current
            // action and end in .json or .items; every match is deleted.
            val list = File(dir).listFiles { _, fileName ->
                fileName.startsWith(TisaTERApp.currentAction?.action!!) &&
                        (fileName.endsWith(".json") || fileName.endsWith(".items"))
            }

            for (file: File in list!!) {
                file.delete()
            }
        }


        fun getStringFromFile(filePath: String?): String {
            val content: String
            try {
                val fl = File(filePath)
                // A missing file and any read failure both yield an empty string, so callers
                // cannot tell them apart from an empty file.
                if (fl.exists()) {
                    val fin = FileInputStream(fl)
                    content = convertStreamToString(fin)
                    //Make sure you close all streams.
                    fin.close()
                } else {
                    return ""
                }
            } catch (ex: java.lang.Exception) {
                return ""
            }

            return content
        }

        private fun convertStreamToString(inputStream: InputStream): String {
            try {
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                var line: String?
                while ((reader.readLine().also {
                        line = it
                    }) != null) {
                    sb.append(line)
                }
                reader.close()

                return sb.toString()
            } catch (e: Exception) {
                return ""
            }
        }

        fun formatDateToPattern(value: Int, pattern: String): String {
            val date = Calendar.getInstance()
            val sdf = SimpleDateFormat(pattern)

            // The value is an offset in months from now: 0 formats the current time and -1 the
            // same moment one month earlier.
            date.add(Calendar.MONTH, value)

            return sdf.format(date.time)
        }


        fun formatFileName(fileName: String, dateName: String, type: String): String {
            // The replace calls bind to the template literal before the concatenation, so
            // placeholders are filled only in the suffix; "inv" with dateName "D" and type "txt"
            // gives "inv_<device uuid>_D.txt".
            return fileName + "_{0}_{1}.$type".replace(
                "{0}",
                TisaTERApp.DEVICE_UUID!!
            ).replace("{1}", dateName)
        }

        fun writeToFileName(fileName: String, data: String): Boolean {
            return try {
                val dir: String = TisaTERApp.application?.filesDir?.absolutePath!!
                val file = File(dir + File.separator + fileName)
                // FileOutputStream opens without append, so any existing file with this name is
                // overwritten, not extended.
                file.createNewFile()


                val fOut = FileOutputStream(file)
                val myOutWriter = OutputStreamWriter(fOut)
                myOutWriter.write(data)

                myOutWriter.close()
                true
            } catch (e: IOException) {
                false
            }
        }

        fun saveFileNames(fileName: String, data: String) {
            // The timestamp pattern uses only underscores, so the result is safe inside a file
            // name.
            val dateTime = formatDateToPattern(0, "dd_MM_yyyy_HH_mm_ss")
            writeToFileName("Files_Cap_" + formatFileName(fileName, dateTime, "txt"), data)
        }

        fun getInstalledPackageVersion(context: Context): String {
            var version = ""
            try {
                val pInfo: PackageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                // Any exception, including a null version name, leaves the result as an empty
                // string.
                version = pInfo.versionName!!
            } catch (e: java.lang.Exception) {
            }

            return version;
        }

        fun textBound(text: String): TextBoundSize {
            // A TextView with default settings supplies the paint, so the bounds reflect its
            // default text size and typeface, not those of any view on screen.
            val tv = TextView(TisaTERApp.application?.applicationContext)
            tv.text = text

            val r = Rect()
            val paint = tv.paint
            paint.getTextBounds(text, 0, text.length, r)

            val textHeight = r.height()
            val textWidth = r.width()

            // The height is passed first and the width second.
            return TextBoundSize(textHeight, textWidth)
        }
    }
}
