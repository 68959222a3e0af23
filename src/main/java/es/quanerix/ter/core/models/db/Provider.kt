/*
 * Immutable serializable provider record.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable

data class Provider (
        val id: Int =0,
        val name: String ="",
        val tradeName: String="",
        val parent: Long=0
        ): Serializable {
        override fun toString(): String {
                // Empty tradeName falls back to name, so id 7, name "Acme", tradeName "" prints "7
                // - Acme".
                return  "$id - ${if (tradeName.isEmpty()) name else tradeName}"
        }



}
