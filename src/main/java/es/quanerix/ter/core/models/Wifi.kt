/*
 * Wifi name and password, with type held as an EWifiTypes ordinal that defaults to NONE.
 */
package es.quanerix.ter.core.models

import es.quanerix.ter.core.utils.EWifiTypes

/**
 * Keeping the ordinal as an Int ties stored type values to the declaration order of EWifiTypes.
 */
data class Wifi(val name: String = "", val password:String = "", val type:Int = EWifiTypes.NONE.ordinal)
