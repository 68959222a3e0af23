/*
 * Lists device movements in a RecyclerView, one row each with its location and unit count, and
 * shows a per-row print icon only while the app-wide current action has id 9. onCreateViewHolder
 * inflates rows and keeps the parent's context, which onPrintLocation later uses to send a row's
 * location to the system print service. Row taps go to the supplied OnItemClickListener.
 */
package es.quanerix.ter.ui.adapters

import android.content.Context
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.device.DvMovement
import es.quanerix.ter.ui.listeners.OnItemClickListener

import java.text.DecimalFormat

class LocateCheckResultAdapter(items: ArrayList<DvMovement>, var listener: OnItemClickListener) : RecyclerView.Adapter<LocateCheckResultAdapter.LocateCheckViewHolder>() {

    var items: ArrayList<DvMovement>? = items
    private lateinit var context:Context
    /**
     * Prints up to three decimals and drops trailing zeros, so 3.0 shows as 3 and 1.23456 as
     * 1.235.
     */
    private var df: DecimalFormat = DecimalFormat("0.###")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocateCheckViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tpl_locate_check, parent, false)
        // Kept here because onPrintLocation needs a Context, and a holder is always created before
        // its row can be bound or clicked.
        context = parent.context
        return LocateCheckViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: LocateCheckViewHolder, position: Int) {
        val item = items?.get(position)
        // The destination takes priority over the origin; if both are null, the label reads null.
        holder.tvLocateCheck?.text = (item?.locationDst ?: item?.locationOr).toString()
        holder.tvLocateCheckUnits?.text = df.format((item!!.units))

        // Reset first because holders are recycled, and a holder shown earlier under action 9
        // would otherwise keep its icon visible.
        holder.imgPrint?.visibility = View.INVISIBLE
        if(TisaTERApp.currentAction!!.id == 9) {
            holder.imgPrint?.visibility = View.VISIBLE
            holder.imgPrint?.setOnClickListener {
                onPrintLocation(it,item!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size!!
    }

    private fun onPrintLocation(view: View, item: DvMovement) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // Uses the same destination-or-origin choice as the row label, so the printed text matches
        // what the row shows.
        val location = item.locationDst ?: item.locationOr
        val adapter = PrintAdapter(context, location.toString())
        val jobName = "${context.getString(R.string.app_name)} - $location"
        printManager.print(jobName, adapter, null)
    }

    class LocateCheckViewHolder(view: View, listener: OnItemClickListener) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var view: View? = null
        var tvLocateCheck: TextView? = view.findViewById(R.id.tvLocateCheck)
        var tvLocateCheckUnits: TextView? = view.findViewById(R.id.tvLocateCheckUnits)
        var imgPrint: ImageView? = view.findViewById(R.id.imgPrint)
        var listener: OnItemClickListener? = listener

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // bindingAdapterPosition is NO_POSITION (-1) if the holder is no longer bound to a
            // row.
            listener?.onItemClick(v!!,  bindingAdapterPosition)
        }
    }
}
