/*
 * Serializable unit of measure with a numeric id and an optional name.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Measure(
        val id: Int,
        val name: String?) : Serializable
