package es.quanerix.ter.core.utils

enum class ERepositionTypes(val type: String) {
    PROVIDER("PROVEEDOR"),
    CENTRAL("CENTRAL"),
    ALL("TODAS");

    companion object {
        private val VALUES = values()

        fun getByValue(value: Int) = VALUES.firstOrNull { it.ordinal == value }
    }
}
