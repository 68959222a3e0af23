/*
 * Code-type options with Spanish labels; getByValue looks up a constant by ordinal, returning null
 * when out of range.
 */
package es.quanerix.ter.core.utils

enum class ECodeTypes(val type: String) {
    BARCODE("CÓDIGO BARRAS"),
    INTERNAL("CÓDIGO INTERNO"),
    ALL("TODAS");

    companion object {
        private val VALUES = values()

        fun getByValue(value: Int) = VALUES.firstOrNull { it.ordinal == value }
    }
}
