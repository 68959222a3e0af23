/*
 * Mutable base for the device record models; subclasses fill itemId and units through their
 * constructors.
 */
package es.quanerix.ter.core.models.device

open class BaseModel {

    /**
     * Neither constructor sets index, so it stays 0 unless assigned.
     */
    var index: Int = 0
    var device: String = ""
    var itemId: String = ""
    var units: Float = 0.0f

    constructor() {}
    constructor(device: String, itemId: String, units: Float) {
        this.device = device
        this.itemId = itemId
        this.units = units
    }
}
