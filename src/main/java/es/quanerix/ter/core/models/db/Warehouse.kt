/*
 * Id and name are fixed at construction; stock, location and reposition settings are mutable,
 * defaulting to false, null or CENTRAL.
 */
package es.quanerix.ter.core.models.db

import es.quanerix.ter.core.utils.ERepositionType
import java.io.Serializable

class Warehouse(
        val id: Int =0,
        val name: String ="" ): Serializable {
        var stockControl=false
        var compLocation: Location? =null
        var iniLocation: Location?=null
        var transferLocation: Location?=null
        var forbiddenPurchase=false
        var repositionType: ERepositionType  =ERepositionType.CENTRAL
        var locationControl: Boolean=false

        /**
         * Prints, for example, "2 - Main".
         */
        override fun toString(): String = "$id - $name"
}
