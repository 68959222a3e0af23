/*
 * Serializable five-level location whose text form joins the levels with dots and upper-cases the
 * result.
 */
package es.quanerix.ter.core.models.db

import java.io.Serializable
import java.util.Locale

data class Location(
    val location1: String = "",
    val location2: String = "",
    val location3: String = "",
    val location4: String = "",
    val location5: String = ""
) : Serializable {

    override fun toString(): String {
        // Each level keeps the deeper ones only when it is set itself
        var ret = ""
        // With levels a, b, empty, d, e, the string grows to ".e", then ".d.e", is cleared at the
        // empty third level, and ends as "A.B".
        if (location5.isNotEmpty()) {
            ret += ".$location5"
        }
        if (location4.isNotEmpty()) {
            ret = ".$location4$ret"
        } else {
            ret = ""
        }
        if (location3.isNotEmpty()) {
            ret = ".$location3$ret"
        } else {
            ret = ""
        }
        if (location2.isNotEmpty()) {
            ret = ".$location2$ret"
        } else {
            ret = ""
        }
        if (location1.isNotEmpty()) {
            ret = location1 + ret
        } else {
            // An empty first level always yields an empty string, whatever the deeper levels hold.
            ret = ""
        }
        return ret.uppercase(Locale.ROOT) // "A.B.C.D.E"
    }
}
