/*
 * Holds a customer invoice line with a code, line number and location. The full constructor takes
 * units as an Int and stores them as a Float in BaseModel's units.
 */
package es.quanerix.ter.core.models.device

import es.quanerix.ter.core.models.db.Location

class InvoiceCustomer : BaseModel {
    var code: Int = 0
    var lineNumber: Int = 0
    var location: Location? = null

    constructor()

    constructor(code: Int, lineNumber: Int, itemId: String, units: Int, location: Location) {
        this.code = code
        this.lineNumber = lineNumber
        this.itemId = itemId
        this.units = units.toFloat()
        this.location = location
    }
}
