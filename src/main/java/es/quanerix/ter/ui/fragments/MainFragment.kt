/*
 * Builds the grid of main menu options. onCreate filters a fixed option list once, using database
 * parameters and the current warehouse. onResume binds the list to the grid and sets the click
 * handler each time the fragment returns. A click stores the chosen ButtonOption in
 * TisaTERApp.currentAction, where other screens read it, then opens a dedicated activity for ids
 * 4, 32, 16384 and 32768, or CommonActivity for every other id.
 */
package es.quanerix.ter.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.fragment.app.Fragment

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Parameter
import es.quanerix.ter.ui.activities.CommonActivity
import es.quanerix.ter.ui.activities.ItemActivity
import es.quanerix.ter.ui.activities.StockActivity
import es.quanerix.ter.ui.activities.movement.MovementMenuActivity
import es.quanerix.ter.ui.activities.orders.OrdersMenuActivity
import es.quanerix.ter.ui.adapters.MainMenuAdapter
import es.quanerix.ter.ui.listeners.OnFragmentInteractionListener

/** The main action grid, shown by MainActivity (and MainMenuActivity). */
class MainFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    private var hideOptions = 0
    /**
     * Each id is a distinct power of two, so one bit mask parameter can hide any set of options;
     * the list belongs to this instance, so removals affect only this fragment.
     */
    private var buttonList = arrayListOf<ButtonOption>(
        ButtonOption(1, "COMPRAS", "BUY", ""),
        ButtonOption(2, "INVENTARIO", "INVENTORY", ""),
        ButtonOption(4, "PEDIDOS", "ORDERS", ""),
        ButtonOption(8, "ETIQUETAS", "LABEL", ""),
        ButtonOption(16, "TRASPASOS", "TRANSFER", ""),
        ButtonOption(32, "ARTÍCULOS", "ITEMS", ""),
        ButtonOption(128, "FACTURACIÓN A CLIENTES", "INVOICE", "FACTURACIÓN A CLIENTES", ""),
        ButtonOption(256, "REGULARIZACIONES", "REGULARIZATION", ""),
        ButtonOption(512, "DEVOLUCIONES", "REFUND", ""),
        ButtonOption(1024, "GESTIÓN", "MANAGE", ""),
        ButtonOption(2048, "LIQUIDACIONES", "SETTLE", ""),
        ButtonOption(16384, "MOVIMIENTO UBICACIONES", "LOCATE", ""),
        ButtonOption(32768, "COMPROBACIÓN DE STOCK", "STOCK", ""),
        ButtonOption(8192, "PREFACTURAS", "PREINVOICE", ""),
        ButtonOption(131072, "PREPARAR PREFACTURAS", "PREPARE_INVOICE", ""),
    )

    companion object {
        fun newInstance() = MainFragment()
    }

    fun setListener(listener: OnFragmentInteractionListener) {
        this.listener = listener
    }

    /**
     * Filtering runs once per fragment instance, before any view exists, so the list is final by
     * the time onResume builds the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParameters()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_main_menu, container, false)

    override fun onResume() {
        super.onResume()
        // The adapter and click listener are rebuilt on every resume, and always from the already
        // filtered buttonList.
        configGridButtons()
    }

    /**
     *
     * @return Unit
     */
    private fun initParameters() {
        var param: Parameter

        // Measures are loaded into the app-wide field only the first time, then reused.
        if (TisaTERApp.measures == null) {
            TisaTERApp.measures = TisaTERApp.DBHelper?.getMeasures()
        }

        // The !! throws if DBHelper is null or the parameter lookup returns null.
        param = TisaTERApp.DBHelper?.getParameter("Cap_MetodoDevoluciones")!!

        if (param.value.isNotEmpty()) {
            // A non-empty value that is not an integer makes toInt throw; the value 2 renames the
            // refund option, but its id stays 512, so a click still goes to CommonActivity.
            if (param.value.toInt() == 2) {
                buttonList.find { it.id == 512 }?.run {
                    name = "ETIQUETAS CENTRAL"
                }
            }
        }

        param = TisaTERApp.DBHelper?.getParameter("Cap_OpcionesOcultar")!!

        // The parameter is a bit mask of the option ids to hide
        if (param.value.isNotEmpty()) {
            // Example: a value of 40 (8 + 32) removes ETIQUETAS and ARTÍCULOS, since only their
            // ids share bits with the mask.
            buttonList.removeAll { (it.id and param.value.toInt()) != 0 }
        }

        buttonList.removeIf {
            // Removes location movement (16384) when the warehouse lacks location control; if
            // TisaTERApp.warehouse is null, let yields null and the !! throws, so a warehouse must
            // be set while options remain.
            TisaTERApp.warehouse?.let { warehouse ->
                !warehouse.locationControl && it.id == 16384
            }!!
        }

        // The pre-invoice options 8192 and 131072 are always removed here, whatever the parameters
        // say.
        buttonList.removeIf { it.id == 8192 || it.id == 131072 }
    }

    private fun configGridButtons() {
        // requireView is valid here because onResume runs after onCreateView has returned the
        // inflated layout.
        requireView().findViewById<GridView>(R.id.gvButtons).apply {
            adapter = MainMenuAdapter(requireContext(), buttonList)

            setOnItemClickListener { _, _, position, _ ->
                val intent = Intent()
                // position indexes buttonList directly, which matches the adapter because the
                // adapter was built from that same list.
                TisaTERApp.currentAction = buttonList[position]

                when (TisaTERApp.currentAction?.id) {
                    4 -> { // PEDIDOS
                        intent.setClass(requireContext(), OrdersMenuActivity::class.java)
                    }

                    32 -> { // ARTICULOS
                        intent.setClass(requireContext(), ItemActivity::class.java)
                    }

                    16384 -> { // MOVIMIENTO UBICACIONES
                        intent.setClass(requireContext(), MovementMenuActivity::class.java)
                    }

                    32768 -> { // COMPROBACIÓN DE STOCK
                        intent.setClass(requireContext(), StockActivity::class.java)
                    }

                    else -> {
                        // Every option without its own screen, such as COMPRAS (id 1), opens
                        // CommonActivity, which tells the options apart through currentAction.
                        intent.setClass(requireContext(), CommonActivity::class.java)
                    }
                }

                startActivity(intent)
            }
        }
    }
}
