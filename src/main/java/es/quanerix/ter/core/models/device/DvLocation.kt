/*
 * Per-warehouse stock record; init copies itemId and units into BaseModel's properties because the
 * base is built empty.
 */
package es.quanerix.ter.core.models.device

class DvLocation(
    var warehouseId: Int,
    itemId: String,
    units: Float,
    var boxes: Float,
    var internalCode: String
) : BaseModel() {
    init {
        this.itemId = itemId
        this.units = units
    }
}
