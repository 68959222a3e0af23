/*
 * Lists stored movements in a RecyclerView, one card per movement showing exercise, warehouse, id,
 * document and provider. onBindViewHolder fills each card and, when the app-wide current action
 * has id 11, hides the provider and document rows. A tap on a card is passed to the supplied
 * OnItemClickListener along with the card's adapter position.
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
import es.quanerix.ter.core.models.db.Movement
import es.quanerix.ter.ui.listeners.OnItemClickListener

class MovementResultAdapter(items:ArrayList<Movement>, var listener: OnItemClickListener): RecyclerView.Adapter<MovementResultAdapter.MovementResultViewHolder>() {

    var items:ArrayList<Movement>? = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovementResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tpl_locate, parent, false)
        return MovementResultViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: MovementResultViewHolder, position: Int) {
        val item = items?.get(position)
        // exercise, id and doc go through toString on a possibly null item, so a missing value
        // shows as the text null, while warehouse and provider use a safe call and leave a null
        // text, which a TextView shows as empty.
        holder.tvLocateExercise?.text = item?.exercise.toString()
        holder.tvLocateWarehouse?.text = item?.warehouse?.toString()
        holder.tvLocateCode?.text = item?.id.toString()
        holder.tvLocateDoc?.text = item?.doc.toString()
        holder.tvLocateProvider?.text = item?.provider?.toString()

        // Read once into a local so the null check and the id test see the same value; with no
        // current action, both rows keep their layout visibility.
        val action = TisaTERApp.currentAction
        if(action != null) {
            if (action.id == 11) {
                holder.layoutMovProvider?.visibility = View.GONE
                holder.layoutMovDoc?.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size!!
    }

    class MovementResultViewHolder(view: View, listener: OnItemClickListener) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var view: View? = null
        var tvLocateExercise: TextView? = view.findViewById(R.id.tvLocateExercise)
        var tvLocateWarehouse: TextView? = view.findViewById(R.id.tvLocateWarehouse)
        var tvLocateCode: TextView? = view.findViewById(R.id.tvLocateCode)
        var tvLocateProvider: TextView? = view.findViewById(R.id.tvLocateProvider)
        var tvLocateDoc: TextView? = view.findViewById(R.id.tvLocateDoc)
        var layoutMovProvider: LinearLayout? = view.findViewById(R.id.layoutMovProvider)
        var layoutMovDoc:LinearLayout? = view.findViewById(R.id.layoutMovDoc)
        var listener: OnItemClickListener? = listener

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The listener receives the tapped card view and its position, which is NO_POSITION
            // (-1) if the holder is no longer bound.
            listener?.onItemClick(v!!, bindingAdapterPosition)
        }
    }
}
