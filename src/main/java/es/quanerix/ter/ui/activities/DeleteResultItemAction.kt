/*
 * Deletes one entry of a result list after the user confirms it in a dialog. The item's runtime
 * type, and for orders the current action id, chooses which TisaTERApp.DBAux clean method runs.
 * activity.isHeader decides whether a header key or the item id is passed. The entry is then
 * removed from the list and the RecyclerView adapter, and the empty view is shown once nothing is
 * left. Finally a success toast is shown and the dialog closes.
 */
package es.quanerix.ter.ui.activities

import android.view.View
import android.widget.Toast
import es.dmoral.toasty.Toasty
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
import es.quanerix.ter.ui.dialogs.CustomAlertDialog

/**
 * Implements () -> Unit, so an instance can be handed to the dialog as a button action; index must
 * be a valid position in result.
 */
internal class DeleteResultItemAction(private val result: ArrayList<out Any>, private val index: Int, private val activity: ResultListActivity, private val dialog: CustomAlertDialog) : () -> Unit {
    override fun invoke() {

        //Borrado lógico de opciones de recuento
        val item = result[index]
        if(item is Inventory) {
            TisaTERApp.DBAux?.cleanInventories(item.itemId)
        }
        //Borrado lógico de opciones de entrada de mercancia
        else if(item is DvMovement) {
            // Needs TisaTERApp.currentAction to be set, because the !! throws otherwise.
            TisaTERApp.DBAux?.cleanInputMovements(TisaTERApp.currentAction?.id!!, item.itemId)
        }
        //Borrado lógico de pedidos
        else if(item is Order)  {
            // Orders are cleaned only for action ids 0, 5 and 3, each with its own clean method;
            // for any other id no clean call is made, but the entry is still removed from the list
            // below.
            when (TisaTERApp.currentAction?.id) {
                0 -> {
                    val data = if (activity.isHeader) item.baseId.toString() else item.itemId
                    TisaTERApp.DBAux?.cleanOrdersProvider(activity.isHeader, data)
                }
                5 -> {
                    val data = if (activity.isHeader) item.baseId.toString() else item.itemId
                    TisaTERApp.DBAux?.cleanOrdersProviderCheck(activity.isHeader, data)
                }
                3 -> {
                    val data = if (activity.isHeader) item.baseId.toString() else item.itemId
                    TisaTERApp.DBAux?.cleanOrdersWarehouse(activity.isHeader, data)
                }
            }
        }
        else if(item is OrderOnline) {
            val data = if (activity.isHeader) item.orderId else item.itemId
            TisaTERApp.DBAux?.cleanOrdersOnline(activity.isHeader, data)
        }
        //Borrado lógico de compras
        else if(item is Buy) {
            val data: String
            val order: String
            // In header mode a purchase is identified by provider id plus document code; in line
            // mode the data is empty and only the item's order number is sent.
            if (activity.isHeader) {
                data = item.providerId.toString()
                order = item.documentCode
            } else {
                data = ""
                order = item.order.toString()
            }
            TisaTERApp.DBAux?.cleanBuys(activity.isHeader, data, order)
        }
        //Borrado lógico de transferencias salientes
        else if(item is Transfer) {
            val data: String = if (activity.isHeader) item.warehouseId.toString() else item.itemId
            TisaTERApp.DBAux?.cleanTransfers(activity.isHeader, data)
        }
        //Borrado lógico de ventas
        else if(item is DvInvoice) {
            // customerId stays 0 in line mode; in header mode the order id is sent as the code,
            // together with the customer.
            var customerId = 0
            val code = if (activity.isHeader) {
                customerId = item.customerId
                item.orderId.toString()
            } else {
                item.itemId
            }
            TisaTERApp.DBAux?.cleanInvoices(activity.isHeader, code, customerId)
        }
        //Borrado lógico de regularizacion
        else if(item is Regularization)  {
            val productId = item.pinId.toString()
            // The product id is always the pin id; only line mode adds the item id as the second
            // key.
            val addressId = if (activity.isHeader) "" else item.itemId
            TisaTERApp.DBAux?.cleanRegularizations(activity.isHeader, productId, addressId)
        }
        //Borrado lógico de facturas de cliente
        else if(item is InvoiceCustomer) {
            TisaTERApp.DBAux?.cleanInvoicesCustomer(item.code)
        }
        //Recepción de transferencias de entrada
        else if(item is TransferCheck)  {
            // Header mode sends the order id and line mode sends the item's index, both widened to
            // Long.
            val data = if (activity.isHeader) item.orderId else item.index
            TisaTERApp.DBAux?.cleanTransfersCheck(activity.isHeader, data.toLong())
        }
        //Líquidación de bultos en vacío
        else if(item is Settle) {
            TisaTERApp.DBAux?.cleanSettles(item.index)
        }
        //Refunds
        else if(TisaTERApp.currentAction?.id == 512)
            TisaTERApp.DBAux?.cleanRefunds((item as BaseModel).index)

        // Runs after whichever branch matched, or none; notifyItemRemoved must use the same index
        // right after removeAt so adapter positions match the list, and the !! throws if the list
        // has no adapter.
        result.removeAt(index)
        activity.list?.adapter!!.notifyItemRemoved(index)

        //Mostramos vista por mostrar vacio si no hay elementos
        if (result.isEmpty()) {
            activity.list?.visibility = View.GONE
            activity.layoutEmpty?.visibility = View.VISIBLE
        }

        Toasty.info(activity.applicationContext, activity.getString(R.string.msgItemDeleteSuccessful), Toast.LENGTH_SHORT, true).show()
        dialog.dismiss()
    }
}
