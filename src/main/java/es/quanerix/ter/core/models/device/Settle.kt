/*
 * Settle record for an item on a year, month and day, with optional amount, weight and scale data.
 */
package es.quanerix.ter.core.models.device

class Settle : BaseModel {

    var scaleEan: String = ""
    /**
     * The date is kept as three separate ints, and no range check is made on them here.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var amount: Float = 0f
    var weight: Float = 0f
    var isScale: Boolean = false
    var scaleType: Int = 0

    constructor() {}
    constructor(
        itemId: String,
        units: Float,
        year: Int,
        month: Int,
        day: Int,
        amount: Float = 0f,
        weight: Float = 0f,
        isScale: Boolean = false,
        scaleEan: String = "",
        innerScaleType: Int = 0
    ) {
        this.itemId = itemId
        this.units = units
        this.year = year
        this.month = month
        this.day = day
        this.amount = amount
        this.weight = weight
        this.isScale = isScale
        this.scaleEan = scaleEan
        // The constructor parameter is named innerScaleType but is stored in scaleType.
        this.scaleType = innerScaleType
    }
}
