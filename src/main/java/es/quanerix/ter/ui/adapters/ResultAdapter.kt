/*
 * Shows a list of result records in a RecyclerView and picks how to fill each row from the id of
 * the app's current action. The adapter inflates the same tpl_item layout for every row and gives
 * each holder the adapter-wide isHeader flag and both listeners. onBindViewHolder passes the raw
 * list element to bind, which casts it to the model type tied to the current action id and calls
 * one fill method. Each fill method switches between the header and detail sections of the row and
 * looks up display names through TisaTERApp.DBHelper. Header rows show a provider, warehouse,
 * customer or document line, and detail rows show an item name with quantities formatted by the
 * holder's DecimalFormat.
 */
package es.quanerix.ter.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.device.BaseModel
import es.quanerix.ter.core.models.device.Buy
import es.quanerix.ter.core.models.device.DvInvoice
import es.quanerix.ter.core.models.device.DvMovement
import es.quanerix.ter.core.models.device.Inventory
import es.quanerix.ter.core.models.device.InvoiceCustomer
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.models.device.OrderOnline
import es.quanerix.ter.core.models.device.Regularization
import es.quanerix.ter.core.models.device.Settle
import es.quanerix.ter.core.models.device.Transfer
import es.quanerix.ter.core.models.device.TransferCheck
import es.quanerix.ter.core.models.db.Stock
import es.quanerix.ter.core.utils.EProcessTypes
import es.quanerix.ter.ui.listeners.OnItemClickListener
import es.quanerix.ter.ui.listeners.OnItemLongPressListener

import java.text.DecimalFormat

/**
 * items is a star-projected list, so nothing checks element types here. The casts in bind must
 * match TisaTERApp.currentAction or a ClassCastException is thrown while binding. isHeader applies
 * to every row of this adapter, so one instance shows either header rows or detail rows, never a
 * mix.
 */
class ResultAdapter(private var items: ArrayList<*>, private val isHeader: Boolean, var listener: OnItemClickListener, var longPress: OnItemLongPressListener)
    : RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {
    /**
     * Caches every sub-view of tpl_item once in init, so later binds only change text and
     * visibility.
     */
    class ResultViewHolder(view: View, private val isHeader: Boolean, singlePress: OnItemClickListener, longPress: OnItemLongPressListener)
        : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        var view:View? = null
        var singlePress: OnItemClickListener? = singlePress
        var longPress: OnItemLongPressListener? = longPress
        /**
         * These fields are nullable because findViewById returns null when an id is missing from
         * the inflated layout. Every access below uses ?., so a missing view is skipped without
         * error.
         */
        var layoutHeader: LinearLayout? = null
        var layoutDetail: LinearLayout? = null
        var layoutItemProvider: LinearLayout? = null
        var layoutItemWarehouse: LinearLayout? = null
        var layoutItemDoc: LinearLayout? = null
        var layoutItemOne: LinearLayout? = null
        var layoutItemUnits: LinearLayout? = null
        var layoutItemBoxes: LinearLayout? = null
        var layoutItemFee: LinearLayout? = null
        var layoutItemPin: LinearLayout? = null
        var layoutItemDate: LinearLayout? = null
        var layoutXtra: LinearLayout? = null
        var layoutLocation: LinearLayout? = null
        var layoutTransferLocationItem: LinearLayout? = null
        var tvItemProvider: TextView? = null
        var tvItemDoc: TextView? = null
        var tvItemName: TextView? = null
        var tvItemWarehouse: TextView? = null
        var tvItemCount: TextView? = null
        var tvItemBoxes: TextView? = null
        var tvItemFee: TextView? = null
        var tvItemPin: TextView? = null
        var tvItemDate: TextView? = null
        var tvXtra1: TextView? = null
        var tvXtra2: TextView? = null
        var tvLocationOr: TextView? = null
        var tvLocationDst: TextView? = null
        var tvLocationItemCount: TextView? = null
        var tvLocationTransferOr: TextView? = null
        /**
         * The pattern "0.###" prints at most three decimals, drops trailing zeros and has no
         * grouping. For example, 2.0 becomes "2", 1.25 stays "1.25" and 0.12345 becomes "0.123".
         * The decimal separator follows the default locale, so 1.25 shows as "1,25" in a Spanish
         * locale.
         */
        private lateinit var df:DecimalFormat

        init {
            // Both listeners are set on the whole row view, so a tap anywhere on the row reaches
            // onClick and onLongClick.
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
            layoutHeader = view.findViewById(R.id.layoutHeader)
            layoutDetail = view.findViewById(R.id.layoutDetail)
            layoutItemProvider = view.findViewById(R.id.layoutItemProvider)
            layoutItemDoc = view.findViewById(R.id.layoutItemDoc)
            layoutItemWarehouse = view.findViewById(R.id.layoutItemWarehouse)
            layoutItemOne = view.findViewById(R.id.layoutItemOne)
            layoutItemUnits = view.findViewById(R.id.layoutItemUnits)
            layoutItemBoxes = view.findViewById(R.id.layoutItemBoxes)
            layoutItemFee = view.findViewById(R.id.layoutItemFee)
            layoutItemPin = view.findViewById(R.id.layoutItemPin)
            layoutItemDate = view.findViewById(R.id.layoutItemDate)
            layoutXtra = view.findViewById(R.id.layoutXtra)
            layoutLocation = view.findViewById(R.id.layoutLocation)
            layoutTransferLocationItem = view.findViewById(R.id.layoutTransferLocationItem)
            tvItemProvider = view.findViewById(R.id.tvItemProvider)
            tvItemDoc = view.findViewById(R.id.tvItemDoc)
            tvItemName = view.findViewById(R.id.tvItemName)
            tvItemWarehouse = view.findViewById(R.id.tvItemWarehouse)
            tvItemCount = view.findViewById(R.id.tvItemCount)
            tvItemBoxes = view.findViewById(R.id.tvItemBoxes)
            tvItemFee = view.findViewById(R.id.tvItemFee)
            tvItemPin = view.findViewById(R.id.tvItemPin)
            tvItemDate = view.findViewById(R.id.tvItemDate)
            tvXtra1 = view.findViewById(R.id.tvXtra1)
            tvXtra2 = view.findViewById(R.id.tvXtra2)
            tvLocationOr = view.findViewById(R.id.tvLocationOr)
            tvLocationDst = view.findViewById(R.id.tvLocationDst)
            tvLocationItemCount = view.findViewById(R.id.tvLocationItemCount)
            tvLocationTransferOr = view.findViewById(R.id.tvLocationTransferOr)

            df = DecimalFormat("0.###")
        }

        /**
         * Single taps are forwarded only when the holder is in header mode, so a tap on a detail
         * row does nothing. bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the
         * holder is not bound to an adapter position.
         */
        override fun onClick(v: View?) {
            if (isHeader) {
                singlePress?.onItemClick(v!!, bindingAdapterPosition)
            }
        }
        /**
         * Long presses are forwarded in both modes. The listener's Boolean result tells Android
         * whether the press was consumed.
         */
        override fun onLongClick(v: View?): Boolean {
            return longPress?.onItemLongPress(v!!, bindingAdapterPosition)!!
        }

        /**
         * An id that is not listed, or a null current action, leaves the row as it was: a fresh
         * row keeps the inflated defaults and a recycled row keeps what its previous bind set.
         * Actions 6, 10 and 11 share one movement layout, and ids 8, 512, 1024 and 8192 accept any
         * BaseModel.
         */
        fun bind(item: Any?) {
            // Ids of the action currently selected in the app
            when(TisaTERApp.currentAction?.id) {
                0 ->
                    fillOrderProvider(item as Order)
                1 ->
                    fillInput(item as Buy)
                2 ->
                    fillInventory(item as Inventory)
                3 -> fillOrderWarehouse(item as Order)
                5 ->
                    fillOrderProviderCheck(item as Order)
                8 ->
                    fillLabel(item as BaseModel)
                6,
                10,
                11 ->
                    fillMovement(item as DvMovement)
                16 ->
                    fillTransfer(item as Transfer)
                128 ->
                    fillInvoice(item as DvInvoice)
                256 ->
                    fillRegularization(item as Regularization)
                512 ->
                    fillRefund(item as BaseModel)
                1024 ->
                    fillManagement(item as BaseModel)
                2048 ->
                    fillSettle(item as Settle)
                8192 ->
                    fillInvoiceDraft(item as BaseModel)
                32768 ->
                    fillStock(item as Stock)
                131072 ->
                    fillInvoiceCustomer(item as InvoiceCustomer)
                262144 ->
                    fillOrderOnline(item as OrderOnline)
                524288 ->
                    fillTransfersCheck(item as TransferCheck)
            }
        }

        /**
         * In header mode, baseId is resolved as a provider. In detail mode, getItem receives
         * itemId and a flag that is true only when the id is longer than seven characters:
         * "12345678" passes true and "1234567" passes false. Each !! throws when DBHelper or the
         * lookup returns null.
         */
        private fun fillOrderProvider(item:Order) {
            if (isHeader) {
                val provider = TisaTERApp.DBHelper?.getProviderById(item.baseId)!!
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = provider.toString()
                layoutItemDoc?.visibility = View.GONE
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemBoxes?.text = df.format(item.boxes)
            }
        }

        /**
         * The header adds the purchase document code next to the provider. The detail row also
         * shows the fee flag as "SI" or "NO" and makes the document and fee sections visible.
         */
        private fun fillInput(item: Buy) {
            if (isHeader) {
                val provider = TisaTERApp.DBHelper?.getProviderById(item.providerId)!!
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = provider.toString()
                tvItemDoc?.text = item.documentCode
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemBoxes?.text = df.format(item.boxes)
                tvItemFee?.text = if (item.fee) "SI" else "NO"
                layoutItemDoc?.visibility = View.VISIBLE
                layoutItemFee?.visibility = View.VISIBLE
            }
        }

        /**
         * Inventory fills detail rows only, so header mode leaves the inflated layout untouched.
         * The boxes section is hidden first and shown again only when the parameter value is
         * exactly "1". An empty value becomes null through takeIf and stays hidden.
         */
        private fun fillInventory(item: Inventory) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.GONE
                val parameter = TisaTERApp.DBHelper?.getParameter("Cap_HabilitarCajasInventario")!!
                if (parameter.value.takeIf { it.isNotEmpty() } == "1") {
                    tvItemBoxes?.text = df.format(item.boxes)
                    layoutItemBoxes?.visibility = View.VISIBLE
                }
                // An empty location string hides the location section; any other string is shown
                // as the origin location.
                val location = item.location.toString().takeIf { it.isNotEmpty() }
                if (location != null) {
                    layoutTransferLocationItem?.visibility = View.VISIBLE
                    tvLocationTransferOr?.text = location
                } else layoutTransferLocationItem?.visibility = View.GONE
            }
        }

        /**
         * Same layout as fillOrderProvider, except that baseId is resolved as a warehouse instead
         * of a provider.
         */
        private fun fillOrderWarehouse(item:Order) {
            if (isHeader) {
                val warehouse = TisaTERApp.DBHelper?.getWarehouseById(item.baseId)!!
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = warehouse.toString()
                layoutItemDoc?.visibility = View.GONE
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemBoxes?.text = df.format(item.boxes)
            }
        }

        /**
         * The header hides the provider text and shows baseId as the document number. The detail
         * row always passes false to getItem, whatever the id length. INVISIBLE hides the boxes
         * but keeps their space, so the columns stay aligned.
         */
        private fun fillOrderProviderCheck(item:Order) {
            if (isHeader) {
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.visibility = View.GONE
                tvItemDoc?.text = item.baseId.toString()
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, false)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * Fills detail rows only, with units and hidden boxes. Header mode leaves the row
         * unchanged.
         */
        private fun fillLabel(item: BaseModel) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * The header resolves warehouseId as a warehouse. Detail rows show units, boxes and, when
         * the location string is non-empty, the location section, which is otherwise removed with
         * GONE.
         */
        private fun fillTransfer(item:Transfer) {
            if (isHeader) {
                val warehouse = TisaTERApp.DBHelper?.getWarehouseById(item.warehouseId)!!
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = warehouse.toString()
                layoutItemDoc?.visibility = View.GONE
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemBoxes?.text = df.format(item.boxes)
                val location = item.location.toString().takeIf { it.isNotEmpty() }
                if (location != null) {
                    layoutTransferLocationItem?.visibility = View.VISIBLE
                    tvLocationTransferOr?.text = location
                } else layoutTransferLocationItem?.visibility = View.GONE
            }
        }

        /**
         * The header shows the customer found by customerId and uses orderId as the document
         * number.
         */
        private fun fillInvoice(item: DvInvoice) {
            if (isHeader) {
                val customer = TisaTERApp.DBHelper?.getCustomer(item.customerId)!!
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = customer.toString()
                tvItemDoc?.text = item.orderId.toString()
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemBoxes?.text = df.format(item.boxes)
            }
        }

        /**
         * This lookup uses no !!, so a null DBHelper or pin does not throw here; the text becomes
         * the string form of whatever getPin returned. The boxes section is GONE in detail rows,
         * so it takes no space.
         */
        private fun fillRegularization(item: Regularization) {
            if (isHeader) {
                tvItemProvider?.text = TisaTERApp.DBHelper?.getPin(item.pinId).toString()
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                layoutItemDoc?.visibility = View.GONE
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.GONE
            }
        }

        /**
         * Refund rows use the same detail-only layout as fillLabel.
         */
        private fun fillRefund(item: BaseModel) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * Management rows use the same detail-only layout as fillLabel.
         */
        private fun fillManagement(item:BaseModel) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * The date is built as dd/MM/20yy from separate fields. For example, day 5, month 3 and
         * year 24 give "05/03/2024", because padStart adds a leading zero only to one-digit
         * values.
         */
        private fun fillSettle(item:Settle) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemDate?.text = item.day.toString().padStart(2,'0') + "/" + item.month.toString().padStart(2,'0') + "/20" +item.year
                layoutItemDate?.visibility = View.VISIBLE
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }
        /**
         * Invoice draft rows use the same detail-only layout as fillLabel.
         */
        private fun fillInvoiceDraft(item:BaseModel) {
            if (!isHeader) {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * Stock rows need no database lookup. Warehouse and quantity go into the extra section,
         * and both the item name and the first item section are hidden.
         */
        private fun fillStock(item:Stock) {
            if (!isHeader) {
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvXtra1?.text = item.warehouse.toString()
                tvXtra2?.text = item.quantity.toString()
                layoutXtra?.visibility = View.VISIBLE
                tvItemName?.visibility = View.GONE
                layoutItemOne?.visibility = View.GONE
            }
        }

        /**
         * findInvoiceByCode has no !!, so when no invoice is found the provider text is set to
         * null, which a TextView shows as empty. The invoice code is shown as the document either
         * way.
         */
        private fun fillInvoiceCustomer(item:InvoiceCustomer) {
            if (isHeader) {
                val invoice = TisaTERApp.DBHelper?.findInvoiceByCode(item.code.toString())
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.text = invoice?.customer?.toString()
                tvItemDoc?.text = item.code.toString()
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * orderId is assigned to the text directly, without conversion. The provider text is
         * hidden in the header.
         */
        private fun fillOrderOnline(item: OrderOnline) {
            if (isHeader) {
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.visibility = View.GONE
                tvItemDoc?.text = item.orderId
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * The year is shown by prefixing "20" to the exercise, so exercise 24 is shown as "2024".
         * The date section is made visible only for detail rows.
         */
        private fun fillTransfersCheck(item: TransferCheck) {
            if (isHeader) {
                layoutHeader?.visibility = View.VISIBLE
                layoutDetail?.visibility = View.GONE
                tvItemProvider?.visibility = View.GONE
                tvItemDoc?.text = item.orderId.toString()
            } else {
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                layoutItemDate?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemCount?.text = df.format(item.units)
                tvItemDate?.text = "20" + item.exercise
                layoutItemBoxes?.visibility = View.INVISIBLE
            }
        }

        /**
         * The warehouse field is chosen by process: BUY reads warehouseIdBuy, TRANSFER reads
         * warehouseIdTransfer and any other process reads warehouseId. A chosen id of zero or less
         * falls back to warehouseId. For example, a transfer with warehouseIdTransfer 0 and
         * warehouseId 3 shows warehouse 3. Units go into the location row's count, not the usual
         * count field.
         */
        private fun fillMovement(item: DvMovement) {
            if (!isHeader) {
                val idWarehouse = when (item.process) {
                     EProcessTypes.BUY -> item.warehouseIdBuy
                     EProcessTypes.TRANSFER -> item.warehouseIdTransfer
                     else -> item.warehouseId
                }
                val warehouse = TisaTERApp.DBHelper?.getWarehouseById(if (idWarehouse <= 0) item.warehouseId else idWarehouse )!!
                val dbItem = TisaTERApp.DBHelper?.getItem(item.itemId, item.itemId.length > 7)!!
                layoutHeader?.visibility = View.GONE
                layoutDetail?.visibility = View.VISIBLE
                layoutItemOne?.visibility = View.GONE
                layoutItemWarehouse?.visibility = View.VISIBLE
                layoutLocation?.visibility = View.VISIBLE
                tvItemName?.text = dbItem.toString()
                tvItemWarehouse?.text = warehouse.toString()
                tvLocationOr?.text = item.locationOr.toString()
                tvLocationDst?.text = item.locationDst.toString()
                tvLocationItemCount?.text = df.format(item.units)
            }
        }
    }

    /**
     * Every row uses tpl_item, and viewType is ignored. Each holder takes the adapter's current
     * listener and longPress at creation, so replacing either property later affects only holders
     * created after the change.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tpl_item, parent, false)
        return ResultViewHolder(view, isHeader, listener, longPress)
    }

    /**
     * The element at position is passed to bind unchanged; bind's casts decide whether it fits the
     * current action.
     */
    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The row count is the current size of items, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
