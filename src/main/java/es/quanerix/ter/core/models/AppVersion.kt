/*
 * Holds an application version string, which is "0" when not given.
 */
package es.quanerix.ter.core.models

data class AppVersion(
    val version: String = "0"
)
