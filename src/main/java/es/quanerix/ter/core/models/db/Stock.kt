/*
 * Immutable serializable quantity with optional warehouse and item, both null by default.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Stock(
        val quantity: Float = 0f,
        val warehouse: Warehouse? = null,
        val item: Item? = null
): Serializable {
}
