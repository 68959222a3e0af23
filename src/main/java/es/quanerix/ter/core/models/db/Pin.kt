/*
 * Data record whose operationType defaults to -1; toString gives e.g. "3 - Door".
 */
package es.quanerix.ter.core.models.db

data class Pin(
        var id: Int=0,
        var description: String="",
        var operationType: Int=-1
) {
    override fun toString(): String =  "$id - $description"
}
