/*
 * Server connection settings, a warehouse id and optional Wi-Fi settings; the port defaults to 21.
 */
package es.quanerix.ter.core.models

data class Config(
    var ftp: String,
    val port: Int = 21,
    var user: String,
    var password: String,
    var dir: String = "/",
    val warehouse: Int,
    val wifi: Wifi? = null
)
