/*
 * Turns scans from a Datalogic barcode reader into input for a movement screen. initScannerHandle
 * registers one ReadListener, and each scan is routed by whichever EditText has focus. A scan into
 * the barcode field may be parsed as EAN128 before going to findItem. A scan into any of the ten
 * location fields is split into dot-separated segments, written into the origin or the destination
 * group, and sent as a Location to findLocation. Every field is read on each scan, so all of them
 * must be assigned before scanning starts.
 */
package es.quanerix.ter.ui.activities.movement

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.ReadListener
import com.datalogic.device.ErrorManager
import es.quanerix.ter.R
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.utils.EAN128

class MovLocateActivity : AppCompatActivity() {

    /**
     * Created only when still null, so calling initScannerHandle again reuses the same
     * BarcodeManager.
     */
    private var decoder : BarcodeManager? = null
    private var ean128: EAN128? = null
    /**
     * The Dst fields are the five segments of the destination location and the Or fields the five
     * segments of the origin; both groups are filled by the same splitting logic.
     */
    private var edtCmpLocationDst1: EditText? = null
    private var edtCmpLocationDst2: EditText? = null
    private var edtCmpLocationDst3: EditText? = null
    private var edtCmpLocationDst4: EditText? = null
    private var edtCmpLocationDst5: EditText? = null
    private var edtCmpLocationOr1: EditText? = null
    private var edtCmpLocationOr2: EditText? = null
    private var edtCmpLocationOr3: EditText? = null
    private var edtCmpLocationOr4: EditText? = null
    private var edtCmpLocationOr5: EditText? = null
    private var edtMvLocateBarcodeEan: EditText? = null
    /**
     * Kept in a field so the registered listener instance stays reachable from the activity.
     */
    private var listener: ReadListener? = null

    private fun initScannerHandle() {
        if (decoder == null)
            decoder = BarcodeManager()

        // Makes the Datalogic SDK throw on errors, which lets the catch block below see a
        // DecodeException from scanner setup.
        ErrorManager.enableExceptions(true)

        try {

            var ctx = this

            listener = ReadListener {
                // Scans that are empty after trimming are ignored entirely.
                val datum = it.text.trim()
                if (datum.isNotEmpty()) {
                    if (edtMvLocateBarcodeEan?.hasFocus()!!) {
                        edtMvLocateBarcodeEan?.setText(datum)
                        // Only data longer than 16 characters is treated as EAN128. For example, a
                        // 20-character scan is parsed and the field then shows productEan if that
                        // is non-empty, while a 13-character EAN stays in the field as scanned.
                        if (datum.length > 16) {
                            ean128 = EAN128(datum)
                            ean128!!.getData()
                            if (ean128?.productEan!!.isNotEmpty()) edtMvLocateBarcodeEan?.setText(ean128?.productEan)
                        }
                        // Cursor at the end of whatever text ended up in the field
                        edtMvLocateBarcodeEan?.setSelection(edtMvLocateBarcodeEan?.text?.length ?: 0)
                        // findItem always receives the raw trimmed scan rather than the parsed
                        // productEan. The flag is true for scans of 8 or more characters, e.g. 13
                        // characters gives true and 6 gives false.
                        ctx.findItem(datum, datum.length > 7)

                    } else if (edtCmpLocationOr1?.hasFocus()!! ||
                                edtCmpLocationOr2?.hasFocus()!! ||
                                edtCmpLocationOr3?.hasFocus()!! ||
                                edtCmpLocationOr4?.hasFocus()!! ||
                                edtCmpLocationOr5?.hasFocus()!! ||
                                edtCmpLocationDst1?.hasFocus()!! ||
                                edtCmpLocationDst2?.hasFocus()!! ||
                                edtCmpLocationDst3?.hasFocus()!! ||
                                edtCmpLocationDst4?.hasFocus()!! ||
                                edtCmpLocationDst5?.hasFocus()!! ) {

                        // Decides which group the scan belongs to. Any focused Dst field selects
                        // the destination; otherwise the focus must be in an Or field.
                        val isDest = edtCmpLocationDst1?.hasFocus() == true ||
                                edtCmpLocationDst2?.hasFocus() == true ||
                                edtCmpLocationDst3?.hasFocus() == true ||
                                edtCmpLocationDst4?.hasFocus() == true ||
                                edtCmpLocationDst5?.hasFocus() == true

                        // The matching group is cleared before being refilled, so segments from an
                        // earlier, longer code do not mix with the new one.
                        if (isDest)
                            ctx.clearLocationDst()
                        else
                            ctx.clearLocationOr()

                        // Location codes are dot-separated segments, one per field
                        val locationDatum = datum.split(".")
                        // The first segment is always written, even when the scan contains no dot,
                        // in which case the whole scan lands in field 1.
                        if (isDest)
                            edtCmpLocationDst1?.setText(locationDatum[0])
                        else
                            edtCmpLocationOr1?.setText(locationDatum[0])

                        // Fills fields 2 to 5 according to the segment count. For example,
                        // "A.12.3" gives three segments, so fields 1 to 3 get "A", "12" and "3".
                        // With more than five segments no branch matches and only field 1 is set.
                        when (locationDatum.size) {
                            2 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                }
                            }
                            3 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                }
                            }
                            4 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                    edtCmpLocationDst4?.setText(locationDatum[3])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                    edtCmpLocationOr4?.setText(locationDatum[3])
                                }
                            }
                            5 -> {
                                if (isDest) {
                                    edtCmpLocationDst2?.setText(locationDatum[1])
                                    edtCmpLocationDst3?.setText(locationDatum[2])
                                    edtCmpLocationDst4?.setText(locationDatum[3])
                                    edtCmpLocationDst5?.setText(locationDatum[4])
                                } else {
                                    edtCmpLocationOr2?.setText(locationDatum[1])
                                    edtCmpLocationOr3?.setText(locationDatum[2])
                                    edtCmpLocationOr4?.setText(locationDatum[3])
                                    edtCmpLocationOr5?.setText(locationDatum[4])
                                }
                            }
                        }

                        // Built from the field texts rather than from the split list, so it
                        // reflects whatever the five fields hold after the clear and the refill.
                        val location = if (isDest)
                            Location(edtCmpLocationDst1?.text.toString(), edtCmpLocationDst2?.text.toString(),
                                edtCmpLocationDst3?.text.toString(), edtCmpLocationDst4?.text.toString(),
                                edtCmpLocationDst5?.text.toString())
                        else
                            Location(edtCmpLocationOr1?.text.toString(), edtCmpLocationOr2?.text.toString(),
                                edtCmpLocationOr3?.text.toString(), edtCmpLocationOr4?.text.toString(),
                                edtCmpLocationOr5?.text.toString())

                        // The second argument tells findLocation which group was scanned: 1 for
                        // destination and 0 for origin.
                        if (isDest) ctx.findLocation(location, 1)
                        else ctx.findLocation(location, 0)
                    }
                }
            }

            // Only after this registration does the reader deliver scans to the listener.
            decoder!!.addReadListener(listener)

        } catch (e: DecodeException) {
            // On a scanner setup error, a non-cancelable dialog shows the
            // R.string.msg_error_scanner_init message, and then the activity is finished.
            val builder = AlertDialog.Builder(this)
            builder.setTitle("ERROR!!!")
            builder.setMessage(getString(R.string.msg_error_scanner_init)).setCancelable(false)
                .setPositiveButton("ACEPTAR") { dialog, _ -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            finish()
        }
    }
}
