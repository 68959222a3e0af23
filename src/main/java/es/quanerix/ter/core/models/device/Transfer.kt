/*
 * Transfer line record for a warehouse and order id, with boxes, units and an optional Location.
 */
package es.quanerix.ter.core.models.device

import es.quanerix.ter.core.models.db.Location

class Transfer : BaseModel {
    var warehouseId: Int = 0
    var boxes: Float = 0.0f
    var orderId: Int = 0
    public var location: Location? = null

    constructor()

    /**
     * location defaults to null, so callers may omit it.
     */
    constructor(
        warehouseId: Int,
        itemId: String,
        boxes: Float,
        units: Float,
        orderId: Int,
        location: Location? = null
    ) {
        this.warehouseId = warehouseId
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
        this.orderId = orderId
        this.location = location
    }
}
