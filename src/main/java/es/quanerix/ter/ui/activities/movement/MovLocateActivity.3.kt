/*
 * Handles the item lookup behind a locate or relocate movement screen. findItem resolves a scanned
 * or typed code to an Item through the app database helper. It then fills the name, units, measure
 * and quantity views, can list the item's locations, and finally moves focus according to
 * locateMode or relocateMode. The item field always holds an Item, and the name "DESCONOCIDO"
 * marks that no item was found. setFocusTo picks between the units and boxes fields, and
 * initEditTextHandle wires the field listeners.
 */
package es.quanerix.ter.ui.activities.movement

import android.database.sqlite.SQLiteException
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import es.dmoral.toasty.Toasty
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.db.Item
import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.core.models.db.Warehouse
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.core.utils.Utils

class MovLocateActivity : AppCompatActivity() {

    private lateinit var item: Item

    private var currentWarehouse: Warehouse? = null
    private var movement: Movement? = null
    private var showLocation = false
    private var showProviderRef = false

    private var locateMode: Int = 0
    private var relocateMode: Int = 0
    private var isLocate: Boolean = false
    private var process: EProcessTypes = EProcessTypes.OTHER

    // Views
    private var edtMvLocateBarcodeEan: EditText? = null
    private var edtMvLocateUnits: EditText? = null
    private var edtMvLocateBoxes: EditText? = null
    private var edtCmpLocationDst1: EditText? = null

    private var tvMvLocateUnitsBoxes: TextView? = null
    private var tvMvLocateProductName: TextView? = null
    private var tvMvLocateMeasure: TextView? = null

    /**
     * item is lateinit but is given the "DESCONOCIDO" placeholder here, so the name checks in
     * findItem never read an unset field.
     */
    init {
        item = Item(id = 0L, name = "DESCONOCIDO")
    }

    private fun findItem(barCode: String, isBarcode: Boolean) {

        tvMvLocateProductName?.setTextColor(getColor(R.color.md_green_800))

        var list: List<Location>? = null
        try {
            // A code starting with "." is a provider reference, and substring drops both the dot
            // and the last character, so ".ABC9" becomes "ABC". This path needs movement.provider,
            // because the !! throws into the generic Exception branch when it is missing.
            item = if (barCode.startsWith(".")) {

                val code = barCode.substring(1, barCode.length - 1)
                TisaTERApp.DBHelper!!.getItemByProvider(code, movement?.provider?.id!!)
            } else {
                TisaTERApp.DBHelper!!.getItem(barCode, isBarcode, isLocate)
            }
        } catch (ex: SQLiteException) {
            Toasty.error(applicationContext, getString(R.string.msgDBError), Toast.LENGTH_SHORT, true).show()
            finish()
            return
        } catch (exAll: Exception) {
            Toasty.error(applicationContext, getString(R.string.msgUnexpectedError), Toast.LENGTH_SHORT, true).show()
            resetView()
            tvMvLocateProductName?.text = this@MovLocateActivity.resources.getString(R.string.msgCodeNotAllowed)
            tvMvLocateProductName?.setTextColor(getColor(R.color.md_gray_500))
            return
        }

        if (item.name != "DESCONOCIDO") {
            item.provider = movement?.provider
            Utils.playSound(0)
            tvMvLocateProductName?.text = item.name!!.uppercase()
            tvMvLocateUnitsBoxes?.text = item.units.toString()
            // Boxes can only be typed when the item has a positive units count, since that count
            // is shown as units per box.
            edtMvLocateBoxes?.isEnabled = item.units > 0

            tvMvLocateMeasure?.text = Utils.fillMeasure(item)
            // When scaleType and scaleUnits are both positive, scaleUnits is prefilled as the
            // quantity. Otherwise the field is cleared, and the cursor goes to the end either way.
            edtMvLocateUnits?.setText(if (item.scaleType > 0 && item.scaleUnits > 0) Utils.formatDecimalsToString(item.scaleUnits) else "")
            edtMvLocateUnits?.setSelection(edtMvLocateUnits?.text.toString().length)

            if (showProviderRef) {
                val refProvider = if (movement?.provider != null)
                    TisaTERApp.DBHelper?.getReferenceProvider(
                            movement?.provider?.id!!,
                            item.id) ?: ""
                else
                    TisaTERApp.DBHelper?.getReferenceProvider(
                            movement?.provider?.id!!,
                            item.id,
                            true) ?: ""

                // A non-empty provider reference is written back with a leading ".", so looking up
                // that text again takes the provider branch above.
                if (refProvider.isNotEmpty())
                    edtMvLocateBarcodeEan?.setText(".$refProvider")

            }
        } else {
            Utils.playSound(1)
            tvMvLocateProductName?.text = this@MovLocateActivity.resources.getString(R.string.msgItemNotExist)
            tvMvLocateProductName?.setTextColor(getColor(R.color.md_gray_500))
            // On a miss the whole barcode text is selected, so the next scan replaces it.
            edtMvLocateBarcodeEan?.setSelection(0, edtMvLocateBarcodeEan?.text.toString().length)
        }

        if (showLocation) {

            val locsDV = ArrayList<Location>()

            // A found item is searched by its id. For a miss the raw barcode text is kept, and
            // only the in-progress movement lookup uses it.
            val itemCode = if (item.name != "DESCONOCIDO") item.id.toString() else edtMvLocateBarcodeEan?.text.toString()

            if (item.name != "DESCONOCIDO") {
                locsDV.addAll(TisaTERApp.DBHelper!!.getItemLocationsInWarehouse(currentWarehouse?.id!!, itemCode.toLong()).map { it.locationOr!! })
            }

            val locsWIP = TisaTERApp.DBAux!!.getMovLocationsByItem(currentWarehouse?.id!!, item.id.toString(), edtMvLocateBarcodeEan?.text.toString(), process)

            // Stored item locations are merged with those from pending movements for this process.
            // Duplicates collapse through Location equality.
            list = locsDV.union(locsWIP).distinct()

            if (!list.isNullOrEmpty()) {

                // Because if/else binds loosely, the stock in parentheses is appended only when
                // order is empty. Area "A", order "" and location "01-02" with stock 5 give "[A]
                // 01-02 (5)".
                val txt = list.joinToString("\n") {
                    "[" + it.locationArea + "] " + if (it.order.isNotEmpty()) it.order else it.location + " (" + it.stock!! + ")"
                }
                Utils.showAlert(this, "Ubicaciones del Artículo:\n$txt")
            }
        }


        // In locate mode 1, and relocate modes 0 or 1, focus goes to the quantity fields, while
        // mode 2 jumps to the destination location. Other values leave focus unchanged.
        if (isLocate) {
            when (locateMode) {
                1 -> setFocusTo()
                2 -> edtCmpLocationDst1?.requestFocus()
                else -> return
            }
        } else {
            when (relocateMode) {
                0, 1 -> setFocusTo()
                2 -> edtCmpLocationDst1?.requestFocus()
                else -> return
            }
        }
    }

    /**
     * Weighed items with a prefilled quantity keep it and focus units. Other items clear units and
     * focus boxes when boxes are enabled, otherwise units.
     */
    private fun setFocusTo() {
        if (item.scaleType > 0 && item.scaleUnits > 0) {
            edtMvLocateUnits?.requestFocus()
            edtMvLocateUnits?.setSelection(edtMvLocateUnits?.text.toString().length)
        } else {
            edtMvLocateUnits?.setText("")
            if (edtMvLocateBoxes!!.isEnabled)
                edtMvLocateBoxes?.requestFocus()
            else
                edtMvLocateUnits?.requestFocus()
        }
    }

    //region Listeners
    private fun initEditTextHandle() {
        // Each edit field gets its key handler here, and the shared focus listener is registered
        // last.
        edtEanKeyPress()
        edtBoxKeyPress()
        edtUnitsKeyPress()
        edtLocationOrKeyPress()
        edtLocationDstKeyPress()
        edtFocusListener()
    }

    //endregion
}
