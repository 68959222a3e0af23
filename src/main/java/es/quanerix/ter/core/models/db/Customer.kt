/*
 * Serializable customer whose text form joins id and name, e.g. "7 - Shop".
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Customer(
        var id: Int = 0,
        var name: String = "") : Serializable {

    override fun toString(): String {
        return "$id - $name"
    }
}
