/*
 * Inventory count record for an item, with boxes, units, an internal code and an optional
 * Location.
 */
package es.quanerix.ter.core.models.device

import es.quanerix.ter.core.models.db.Location

class Inventory : BaseModel {

    /**
     * Not set by either constructor; stays null unless assigned.
     */
    var location: Location? = null
    var boxes: Float = 0f
    var internalCode: Int = 0

    constructor() {}
    constructor(itemId: String, boxes: Float, units: Float, internalCode: Int) {
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
        this.internalCode = internalCode
    }
}
