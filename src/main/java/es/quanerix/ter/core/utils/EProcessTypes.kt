/*
 * Process types with Spanish labels; getByValue returns the constant at an ordinal, or null.
 */
package es.quanerix.ter.core.utils

enum class EProcessTypes(val type: String) {
    BUY("COMPRA"),
    TRANSFER("TRASPASO"),
    OTHER("OTRO");

    companion object {
        private val VALUES = values()

        fun getByValue(value: Int) = VALUES.firstOrNull { it.ordinal == value }
    }
}
