/*
 * Company record that links an id to warehouse, item control and inventory values.
 */
package es.quanerix.ter.core.models

data class Company (
    val id: Int,
    val warehouseId: Int,
    val itemControl: Int,
    val inventoryName: String,
    val inventoryCode:Int,
    val warehouseInventory:Int
)
