/*
 * Transfer check record tying an item and unit count to an exercise, warehouse, Long order id and
 * internal code.
 */
package es.quanerix.ter.core.models.device

class TransferCheck : BaseModel {

    var exercise: Int = 0
    var warehouseId: Int = 0
    var orderId: Long = 0
    var internalCode: Int = 0

    /**
     * Leaves every field at its default.
     */
    constructor() {}
    constructor(exercise: Int, warehouseId: Int, itemId: String, orderId: Long, units: Float, internalCode: Int) {
        this.exercise = exercise
        this.warehouseId = warehouseId
        this.itemId = itemId
        this.orderId = orderId
        this.units = units
        this.internalCode = internalCode
    }

}
