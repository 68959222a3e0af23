/*
 * Immutable description of one network: its essid, mode and password, with purge defaulting to
 * false.
 */
package es.quanerix.ter.core.models

data class DatalogicNetwork(val essid:String, val mode:String, val pasword:String = "<WIFI_PASSWORD>", val purge:Boolean = false )
