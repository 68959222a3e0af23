/*
 * Mutable serializable record of a movement's exercise, warehouse, date, provider and document.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable
import java.util.Date

data class Movement(
    var id: Int,
    var exercise: Int = 0,
    var warehouse: Warehouse = Warehouse(id=0, name="DESCONOCIDO"),
    var date: Date= Date(),
    var provider: Provider = Provider(id = 0, name = "DESCONOCIDO"),
    var doc: String=""
) : Serializable
