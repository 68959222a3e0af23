/*
 * Order line record holding a base id, item, boxes and units, with an optional Long internalCode.
 */
package es.quanerix.ter.core.models.device

class Order : BaseModel {
    var baseId: Int = 0
    var boxes: Float = 0.0f
    var internalCode: Long = 0

    /**
     * Leaves internalCode at 0; use the five-argument constructor to set it.
     */
    constructor(baseId: Int, itemId: String, boxes: Float, units: Float) {
        this.baseId = baseId
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
    }

    constructor(baseId: Int, itemId: String, boxes: Float, units: Float, internalCode: Long) {
        this.baseId = baseId
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
        this.internalCode = internalCode
    }

    constructor()
}
