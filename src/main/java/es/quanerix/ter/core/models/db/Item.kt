/*
 * Mutable, serializable item record that holds pricing, stock, barcodes, scale and control flags,
 * provider and reposition type. Each constructor sets the reposition type to CENTRAL and fills
 * only the fields it takes, leaving the rest at their defaults. The inPromotion flag and the text
 * form are both derived from the stored fields.
 */
package es.quanerix.ter.core.models.db

import es.quanerix.ter.core.utils.ERepositionType
import java.io.Serializable

class Item : Serializable {
    var id: Long = 0
    var name: String? = null

    var measure: Measure? = null
    var volume = 0f // Volumen
    var weight = 0f // Peso
    var barcodes: ArrayList<Barcode>? = null
    var normalPrice = 0f
    var promotionalPrice = 0f
    var stock = 0f

    // Campos opcionales
    var locked = false
    var purchaseExpireDays = 0
    var inventory = false
    var leave = false
    var lotControl = false
    var expirationControl = false
    var allowDecimals = false

    // Campos para bascula
    var scaleType = 0
    var scaleUnits = 0f
    var scaleAmount = 0f
    var scaleWeight = 0f

    var units = 0

    // Proveedor del artículo
    var provider: Provider? = null

    // Tipo de reposición
    var repositionType = ERepositionType.CENTRAL

    constructor() {
        repositionType = ERepositionType.CENTRAL
    }

    constructor(
        id: Long,
        name: String,
        measure: Measure,
        volume: Float,
        weight: Float,
        barcodes: ArrayList<Barcode>,
        normalPrice: Float,
        promotionalPrice: Float,
        stock: Float
    ) {
        repositionType = ERepositionType.CENTRAL
        this.id = id
        this.name = name
        this.measure = measure
        this.volume = volume
        this.weight = weight
        this.barcodes = barcodes
        this.normalPrice = normalPrice
        this.promotionalPrice = promotionalPrice
        this.stock = stock
    }

    /**
     * When barcodes is omitted, the list stays null rather than empty.
     */
    constructor(id: Long, name: String, barcodes: ArrayList<Barcode>? = null) {
        repositionType = ERepositionType.CENTRAL

        this.id = id
        this.name = name
        this.barcodes = barcodes
    }

    /**
     * Only barcodes is set here, so id stays 0 and name stays null.
     */
    constructor(barcodes: ArrayList<Barcode>) {
        repositionType = ERepositionType.CENTRAL
        this.barcodes = barcodes
    }

    /**
     * True only for a positive promotional price; zero or a negative value means no promotion.
     */
    val inPromotion: Boolean
        get() = promotionalPrice > 0

    /**
     * A null name prints as text, e.g. "5 - null".
     */
    override fun toString(): String {
        return "$id - $name"
    }

}
