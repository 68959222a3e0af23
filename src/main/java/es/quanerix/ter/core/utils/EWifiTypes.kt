/*
 * Enumerates Wi-Fi security types with display labels and looks one up by its ordinal.
 */
package es.quanerix.ter.core.utils

enum class EWifiTypes(val type: String) {
    NONE("NINGUNA"), WEP("WEP"), WAP2("WPA/WPA2-Personal"), WAP3("WAP3-Personal");

    companion object {
        private val VALUES = values()

        fun getByValue(value: Int): EWifiTypes? {
            for (types in VALUES) {
                // Ordinals follow declaration order, so 0 gives NONE; a value with no match
                // returns null.
                if (types.ordinal == value) {
                    return types
                }
            }
            return null
        }
    }
}
