/*
 * Serializable invoice that groups a code, one customer and its list of lines.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Invoice(
    val code: Int,
    val lines: ArrayList<Line>,
    val customer: Customer
) : Serializable
