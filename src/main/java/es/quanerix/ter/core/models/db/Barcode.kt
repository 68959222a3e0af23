/*
 * Serializable record linking one barcode string and its unit count to an id.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Barcode(
    val id: Long,
    val barcode: String? = "",
    val units: Int = 0
) : Serializable
