/*
 * Online order line record; the scale fields default to zero or empty when a caller omits them.
 */
package es.quanerix.ter.core.models.device

class OrderOnline : BaseModel {

    var orderId: String = ""
    var scaleEan: String = ""
    var scaleAmount: Float = 0f
    var scaleWeight: Float = 0f
    var scaleType: Int = 0

    /**
     * Re-assigns orderId and scaleEan to the same empty values the property initializers already
     * give.
     */
    constructor() {
        orderId = ""
        scaleEan = ""
    }

    constructor(
        orderId: String,
        itemId: String,
        units: Float,
        scaleAmount: Float = 0f,
        scaleWeight: Float = 0f,
        scaleType: Int = 0,
        scaleEan: String = ""
    ) {
        this.orderId = orderId
        this.itemId = itemId
        this.units = units
        this.scaleAmount = scaleAmount
        this.scaleWeight = scaleWeight
        this.scaleType = scaleType
        this.scaleEan = scaleEan
    }
}
