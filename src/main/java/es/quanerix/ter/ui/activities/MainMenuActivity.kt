package es.quanerix.ter.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.GridView

import androidx.appcompat.app.AppCompatActivity

import es.quanerix.ter.R
import es.quanerix.ter.TisaTERApp
import es.quanerix.ter.core.models.ButtonOption
import es.quanerix.ter.core.models.db.Parameter
import es.quanerix.ter.ui.activities.movement.MovementMenuActivity
import es.quanerix.ter.ui.activities.orders.OrdersMenuActivity
import es.quanerix.ter.ui.adapters.MainMenuAdapter

class MainMenuActivity : AppCompatActivity() {
    private var hideOptions = 0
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
    /**
     *
     * @param savedInstanceState: Bundle
     *
     * @return Unit
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_menu)
        initParameters()
    }

    override fun onResume() {
        super.onResume()
        configGridButtons()
    }

    /**
     *
     * @return Unit
     */
    private fun initParameters() {
        var param: Parameter

        if (TisaTERApp.measures == null) {
            TisaTERApp.measures = TisaTERApp.DBHelper?.measures
        }

        param = TisaTERApp.DBHelper?.getParameter("Cap_MetodoDevoluciones")!!

        if (param.value.isNotEmpty()) {
            if (param.value.toInt() == 2) {
                buttonList.find { it.id == 512 }?.run {
                    name = "ETIQUETAS CENTRAL"
                }
            }
        }

        param = TisaTERApp.DBHelper?.getParameter("Cap_OpcionesOcultar")!!

        // The parameter is a bit mask of the option ids to hide
        if (param.value.isNotEmpty()) {
            buttonList.removeAll { (it.id and param.value.toInt()) != 0 }
        }

        buttonList.removeIf {
            TisaTERApp.warehouse?.let { warehouse ->
                !warehouse.locationControl && it.id == 16384
            }!!
        }

        buttonList.removeIf { it.id == 8192 || it.id == 131072 }
    }

    private fun configGridButtons() {
        findViewById<GridView>(R.id.gvButtons).apply {
            adapter = MainMenuAdapter(this@MainMenuActivity, buttonList)

            setOnItemClickListener { _, _, position, _ ->
                val intent = Intent()
                TisaTERApp.currentAction = buttonList[position]

                when (TisaTERApp.currentAction?.id) {
                    4 -> { // PEDIDOS
                        intent.setClass(this@MainMenuActivity, OrdersMenuActivity::class.java)
                    }

                    32 -> { // ARTICULOS
                        intent.setClass(this@MainMenuActivity, ItemActivity::class.java)
                    }

                    16384 -> { // MOVIMIENTO UBICACIONES
                        intent.setClass(this@MainMenuActivity, MovementMenuActivity::class.java)
                    }

                    32768 -> { // COMPROBACIÓN DE STOCK
                        intent.setClass(this@MainMenuActivity, StockActivity::class.java)
                    }

                    else -> {
                        intent.setClass(this@MainMenuActivity, CommonActivity::class.java)
                    }
                }

                startActivity(intent)
            }
        }
    }
}
