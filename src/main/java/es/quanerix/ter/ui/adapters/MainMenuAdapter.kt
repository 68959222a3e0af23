/*
 * Feeds a ListView-style menu from a list of ButtonOption entries, showing each option's name
 * beside an icon looked up by its drawable resource name. getView reuses a recycled row when one
 * is passed in, getting its views from the MainViewHolder stored in the row's tag instead of
 * searching for them again.
 */
package es.quanerix.ter.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import es.quanerix.ter.R
import es.quanerix.ter.core.models.ButtonOption

class MainMenuAdapter(private val context:Context, items:ArrayList<ButtonOption>) : BaseAdapter() {

    private var items:ArrayList<ButtonOption>? = items

    override fun getCount(): Int {
        return items?.size!!
    }

    override fun getItem(position: Int): Any {
        return items?.get(position)!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val mainViewHolder: MainViewHolder?
        if(view == null){
            view = LayoutInflater.from(this.context).inflate(R.layout.tpl_main, null)
            mainViewHolder = MainViewHolder(view)
            view.tag = mainViewHolder
        }
        else{
            // A recycled row was tagged with its holder when it was first inflated, so the holder
            // is read back from the tag.
            mainViewHolder = convertView?.tag as? MainViewHolder
        }

        val button = items?.get(position)!!
        mainViewHolder?.tvButtonOption?.text = button.name
        mainViewHolder?.tvButtonOption?.setCompoundDrawablesWithIntrinsicBounds(getDrawableByName(button.icon),0, 0, 0)

        return view!!
    }

    private fun getDrawableByName(name: String): Int {
        // Returns 0 when no drawable has this name, and passing 0 to
        // setCompoundDrawablesWithIntrinsicBounds leaves the text without an icon.
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    private class MainViewHolder(view: View) {
        var tvButtonOption: TextView? = view.findViewById(R.id.tvButtonOption)
    }
}
