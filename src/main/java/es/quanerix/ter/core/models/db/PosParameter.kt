/*
 * Immutable record of a code with two string values, defaulting to zero or empty.
 */
package es.quanerix.ter.core.models.db

data class PosParameter(
        val code: Int=0,
        val value: String="",
        val value2: String=""
) {
}
