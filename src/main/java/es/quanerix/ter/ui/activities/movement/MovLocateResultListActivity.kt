/*
 * Lists buys or transfers from the database, depending on whether the current action id is 10, and
 * opens MovLocateActivity for the tapped entry. The same id check chooses both the title and the
 * list, so a missing action shows transfers. An empty list swaps the RecyclerView for an empty
 * layout.
 */
package es.quanerix.ter.ui.activities.movement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.ui.adapters.MovementResultAdapter
import es.quanerix.ter.ui.listeners.OnItemClickListener

/**
 * Activity para mostrar el resultado de la búsqueda sobre compras/traspasos.
 */
class MovLocateResultListActivity : AppCompatActivity()
{
	/**
	 * Set in onCreate so the click listener can build its Intent with this activity as the
	 * context.
	 */
	private var context: Context? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mov_locate_result)

		this.context = this

		//Establecemos título según se busquen compras o traspasos.
		title = if (TisaTERApp.currentAction != null && TisaTERApp.currentAction!!.id == 10)
			"SELECCIONAR COMPRA"
		else
			"SELECCIONAR TRASPASO"

		//Obtenemos la lista del movimiento correspondiente.
		var list = if (TisaTERApp.currentAction != null && TisaTERApp.currentAction!!.id == 10)
			TisaTERApp.DBHelper!!.getBuys()
		else
			TisaTERApp.DBHelper!!.getTransfers()

		val rvMovements = findViewById<RecyclerView>(R.id.rvMovement)
		val lytEmpty = findViewById<LinearLayout>(R.id.lytEmpty)

		if (list.size > 0)
		{
			val adapter = MovementResultAdapter(list, object : OnItemClickListener
			{
				override fun onItemClick(view: View, position: Int)
				{
					//Creamos el Intent para abrir la nueva activity con la información del movimiento.
					val intent = Intent(context, MovLocateActivity::class.java)
					// The chosen movement is passed in the Intent under MovLocateActivity's key.
					// list[position] relies on the adapter position indexing this same list.
					intent.putExtra(MovLocateActivity.INTENT_MOVEMENT_OBJECT, list[position])
					startActivity(intent)
				}//onItemClick
			})

			rvMovements.apply {
				// The list contents are fixed once built, since nothing here changes them after
				// the adapter is set.
				setHasFixedSize(true)
				this.adapter = adapter
				visibility = View.VISIBLE
			}//rvMovements

			lytEmpty.visibility = View.GONE
		}//if
		else
		{
			rvMovements.visibility = View.GONE
			lytEmpty.visibility = View.VISIBLE
		}//else
	}//onCreate

	override fun onCreateOptionsMenu(menu: Menu?): Boolean
	{
		//Inflamos el menú.
		menuInflater.inflate(R.menu.main, menu)

		return super.onCreateOptionsMenu(menu)
	}//onCreateOptionsMenu

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		//Evaluamos el ID del elemento seleccionado.
		when (item.itemId)
		{
			// Closing calls onBackPressed, and the item is then still passed to the superclass.
			R.id.mnuClose ->
			{
				//Acción para salir de la activity.
				onBackPressed()
			}//mnuClose
		}//when

		//Devolvemos el control al padre.
		return super.onOptionsItemSelected(item)
	}//onOptionsItemSelected
}//MovLocateResultListActivity
