/*
 * Purchase line record built on BaseModel, adding provider, document code, lot, expiration, box
 * count and a Location. The full constructor sets every field except document, internalCode, index
 * and device, which keep their defaults.
 */
package es.quanerix.ter.core.models.device

import es.quanerix.ter.core.models.db.Location

class Buy : BaseModel {
    var document: Int = 0
    var internalCode: Int = 0
    var lot: String = ""
    var expiration: String = ""
    var documentCode: String = ""
    var providerId: Int = 0
    var boxes: Float = 0.0f
    var fee: Boolean = false
    var isReference: Boolean = false
    /**
     * Nullable only because of the no-argument constructor; the full constructor requires a
     * non-null Location.
     */
    var location: Location? = null
    var order: Int = 0

    constructor()

    /**
     * order defaults to 0 when omitted, matching the field default.
     */
    constructor(
        providerId: Int,
        documentCode: String,
        itemId: String,
        boxes: Float,
        units: Float,
        lot: String,
        expiration: String,
        fee: Boolean,
        isRef: Boolean,
        location: Location,
        order: Int = 0
    ) {
        this.providerId = providerId
        this.documentCode = documentCode
        this.itemId = itemId
        this.boxes = boxes
        this.units = units
        this.lot = lot
        this.expiration = expiration
        this.fee = fee
        this.isReference = isRef
        this.location = location
        this.order = order
    }
}
