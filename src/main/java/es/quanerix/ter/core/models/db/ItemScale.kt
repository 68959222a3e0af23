/*
 * Plain value that links an item id to a department and a PLU number; it is not serializable.
 */
package es.quanerix.ter.core.models.db

data class ItemScale(
        val dpto: Int,
        val itemId: Long,
        val plu: Int)
