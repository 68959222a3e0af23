/*
 * Regularization record linking an item and unit count to a pinId.
 */
package es.quanerix.ter.core.models.device

class Regularization : BaseModel {
    var pinId: Int = 0

    constructor()

    constructor(pinId: Int, itemId: String, units: Float) {
        this.pinId = pinId
        this.itemId = itemId
        this.units = units
    }
}
