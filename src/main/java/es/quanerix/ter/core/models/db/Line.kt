/*
 * Serializable invoice line whose item may be null, while its location and ready flag can change.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Line(
    val number: Int,
    val item: Item?,
    val attrX: String,
    val attrY: String,
    val units: Int,
    var location: Location,
    var ready: Boolean,
    val reference: String
) : Serializable
