/*
 * Minimal device record that carries only an item id and unit count.
 */
package es.quanerix.ter.core.models.device

class DvItem : BaseModel {
    constructor() {}
    constructor(itemId: String, units: Float) {
        this.itemId = itemId
        this.units = units
    }
}
