/*
 * Holds one sale line for a customer and order, with boxes here and itemId and units inherited
 * from BaseModel, which the full constructor also fills.
 */
package es.quanerix.ter.core.models.device

class DvInvoice : BaseModel {
    var customerId: Int = 0
    var boxes: Float = 0.0f
    var orderId: Int = 0

    constructor()

    constructor(customerId: Int, itemId: String, boxes: Float, units: Float, orderId: Int) {
        this.customerId = customerId
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
        this.orderId = orderId
    }
}
