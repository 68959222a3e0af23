/*
 * Lists the records that belong to the current action and lets the user open a row's details or
 * ask to delete it. onCreate reads a header flag and two id strings from the launching intent,
 * sets the title, then calls fillRecyclerView. That method picks a database query by the action's
 * numeric id and hands the rows to ResultAdapter. Tapping a row starts another instance of this
 * activity with that row's ids as extras, and long pressing opens a confirmation dialog. The empty
 * layout stays visible unless the query returns at least one row.
 */
package es.quanerix.ter.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.device.Buy
import es.quanerix.ter.core.models.device.DvInvoice
import es.quanerix.ter.core.models.device.InvoiceCustomer
import es.quanerix.ter.core.models.device.Order
import es.quanerix.ter.core.models.device.OrderOnline
import es.quanerix.ter.core.models.device.Regularization
import es.quanerix.ter.core.models.device.Transfer
import es.quanerix.ter.ui.adapters.ResultAdapter
import es.quanerix.ter.ui.dialogs.CustomAlertDialog
import es.quanerix.ter.ui.listeners.OnItemClickListener
import es.quanerix.ter.ui.listeners.OnItemLongPressListener
import java.util.Locale

class ResultListActivity : AppCompatActivity() {
    private var context : Context? = null
    internal var isHeader = false
    internal var layoutEmpty: LinearLayout? = null
    private var layoutLoading: LinearLayout? = null
    internal var list: RecyclerView? = null
    /**
     * Empty when the launching intent carries no element id extra, and so is xtraElement below.
     */
    private var elementId = ""
    private var xtraElement = ""

    companion object {
        val INTENT_SHOW_HEADER = "INTENT_SHOW_HEADER"
        val INTENT_ELEMENT_ID = "INTENT_ELEMENT_ID"
        val INTENT_XTRA_ELEMENT_ID = "INTENT_XTRA_ELEMENT_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_result)
        supportActionBar?.hide()
        context = this

        layoutLoading = findViewById(R.id.layoutLoading)
        layoutEmpty = findViewById(R.id.layoutEmpty)
        list = findViewById(R.id.rvResultList)

        val activityTitle : TextView = findViewById(R.id.tvActivityTitle)
        // The title is preferred and the name is the fallback when the title is empty. The !!
        // throws if there is no current action or its title or name is null.
        activityTitle.text = if (TisaTERApp.currentAction?.title!!.isEmpty()) {
            TisaTERApp.currentAction?.name!!.uppercase(Locale.ROOT)
        } else {
            TisaTERApp.currentAction?.title!!.uppercase(Locale.ROOT)
        }

        isHeader = intent.getBooleanExtra(INTENT_SHOW_HEADER, false)
        elementId = intent.getStringExtra(INTENT_ELEMENT_ID).orEmpty()
        xtraElement = intent.getStringExtra(INTENT_XTRA_ELEMENT_ID).orEmpty()

        // Only a non-header list opened with an element id gets this title, replacing the action
        // title; for example, elementId "42" gives "DETALLES - (42)".
        if (!isHeader && elementId.isNotEmpty()) {
            activityTitle.text = "DETALLES - ($elementId)"
        }

        fillRecyclerView()
    }

    /**
     * The View parameter fits the signature Android needs for a layout onClick handler; the call
     * simply goes back.
     */
    fun onExit(view: View?) {
        onBackPressed()
    }

    private fun fillRecyclerView() {
        // The data source depends on the id of the current action
        val result : ArrayList<*>? = when (TisaTERApp.currentAction?.id)  {
            2 -> TisaTERApp.DBAux?.getAllInventories()
            1 -> TisaTERApp.DBAux?.getAllBuys(isHeader, xtraElement, elementId)
            16 -> TisaTERApp.DBAux?.getAllTransfers(isHeader, elementId)
            8 -> TisaTERApp.DBAux?.getAllLabels()
            128 -> TisaTERApp.DBAux?.getAllInvoices(isHeader, elementId, xtraElement)
            8192 -> TisaTERApp.DBAux?.getAllInvoicesDraft()
            2048 -> TisaTERApp.DBAux?.getAllSettles()
            1024 -> TisaTERApp.DBAux?.getAllManagements()
            256 -> TisaTERApp.DBAux?.getAllRegularizations(isHeader, elementId)
            512 -> TisaTERApp.DBAux?.getAllRefunds()
            262144 -> TisaTERApp.DBAux?.getAllOrdersOnline(isHeader, elementId)
            131072 -> TisaTERApp.DBAux?.getAllInvoicesCustomer(isHeader, elementId)
            // These three ids share one movements query, and the action id itself is passed so the
            // query can tell them apart.
            6, 10, 11 ->
                TisaTERApp.DBAux?.getAllMovements(TisaTERApp.currentAction?.id!!)
            // Ids 0, 3 and 5 share getAllOrders and differ only in the table and key column names
            // passed in.
            0 ->
                TisaTERApp.DBAux?.getAllOrders("Cap_PedProveedores", "Cod_Proveedor", isHeader, elementId)
            3 ->
                TisaTERApp.DBAux?.getAllOrders("Cap_PedAlmacen", "Cod_Almacen", isHeader, elementId)
            5 ->
                TisaTERApp.DBAux?.getAllOrders("Cap_PedProveedores_Chk", "Cod_Pedido", isHeader, elementId)
            else -> ArrayList<Any>()
        }

        // The empty state is shown first and is hidden only once the adapter is attached.
        layoutLoading?.visibility = View.GONE
        layoutEmpty?.visibility = View.VISIBLE
        if (result!!.isNotEmpty()) {
            val adapter = ResultAdapter(result, isHeader, object:
                OnItemClickListener {
                override fun onItemClick(view: View, index: Int) {
                    // This replaces the activity's own intent property with a new one that targets
                    // this same class. INTENT_SHOW_HEADER is never put, so the opened list reads
                    // isHeader as false and shows the detail title when an id is present.
                    intent = Intent(context, ResultListActivity::class.java)
                    // The row's runtime type decides which extras are sent; Buy and DvInvoice also
                    // send a second id. A row of any other type opens the list with no extras, so
                    // its element id is empty.
                    when(result[index]){
                        is Order -> intent.putExtra(INTENT_ELEMENT_ID,
                            (result[index] as Order).baseId.toString())
                        is OrderOnline -> intent.putExtra(INTENT_ELEMENT_ID,
                            (result[index] as OrderOnline).orderId)
                        is Buy -> {
                            intent.putExtra(INTENT_ELEMENT_ID,
                                (result[index] as Buy).documentCode)
                            intent.putExtra(INTENT_XTRA_ELEMENT_ID,
                                (result[index] as Buy).providerId.toString())
                        }
                        is Transfer -> intent.putExtra(INTENT_ELEMENT_ID,
                            (result[index] as Transfer).warehouseId.toString())
                        is DvInvoice -> {
                            intent.putExtra(INTENT_XTRA_ELEMENT_ID,
                                (result[index] as DvInvoice).customerId.toString())
                            intent.putExtra(INTENT_ELEMENT_ID,
                                (result[index] as DvInvoice).orderId.toString())
                        }
                        is Regularization -> intent.putExtra(INTENT_ELEMENT_ID,
                            (result[index] as Regularization).pinId.toString())
                        is InvoiceCustomer -> intent.putExtra(INTENT_ELEMENT_ID,
                            (result[index] as InvoiceCustomer).code.toString())
                    }
                    startActivity(intent)
                }
            }, object:OnItemLongPressListener{
                // Returning true marks the long press as handled.
                override fun onItemLongPress(view: View, index: Int) : Boolean {
                    val dialog = CustomAlertDialog(context!!)
                    dialog.set("CONFIRMAR", "¿Desea borrar el elemento?",
                        "CANCELAR", {
                            dialog.dismiss()
                        },
                        "ACEPTAR", DeleteResultItemAction(result, index, this@ResultListActivity, dialog))
                    dialog.show()
                    return true
                }
            })

            // This is the same view already held in the list field, looked up again.
            val rvResultList: RecyclerView = findViewById(R.id.rvResultList)
            rvResultList.setHasFixedSize(true)
            rvResultList.adapter = adapter
            rvResultList.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.GONE
        }
    }
}
