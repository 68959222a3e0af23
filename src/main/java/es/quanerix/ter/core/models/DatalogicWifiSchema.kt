/*
 * Wraps exactly one DatalogicNetwork under a network field.
 */
package es.quanerix.ter.core.models

data class DatalogicWifiSchema(val network: DatalogicNetwork)
