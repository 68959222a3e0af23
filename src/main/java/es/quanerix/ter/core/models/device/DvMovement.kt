/*
 * Stock movement record keyed by warehouse, with optional origin and destination Location, linked
 * buy and transfer identifiers, and a process type.
 */
package es.quanerix.ter.core.models.device

import es.quanerix.ter.core.models.db.Location
import es.quanerix.ter.core.utils.EProcessTypes

class DvMovement(
    var warehouseId: Int,
    itemId: String,
    units: Float,
    var boxes: Float
) : BaseModel() {

    init {
        this.itemId = itemId
        this.units = units
    }

    var internalCode: Int = 0
    var locationOr: Location? = null
    var locationDst: Location? = null
    var exerciseBuy: Int = 0
    var warehouseIdBuy: Int = 0
    var buyId: Int = 0
    var exerciseTransfer: Int = 0
    var warehouseIdTransfer: Int = 0
    var transferId: Int = 0
    var locate: Int = 0
    /**
     * Defaults to EProcessTypes.BUY until a caller assigns another type.
     */
    var process: EProcessTypes = EProcessTypes.BUY
}
