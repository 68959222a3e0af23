/*
 * Mutable license record whose defaults describe an unlicensed, unrequested device of type 1.
 */
package es.quanerix.ter.core.models

import java.util.Calendar

data class License(
    var isLicensed: Boolean = false,
    var deviceId: String = "",
    var createdOn: String = Calendar.getInstance().time.toString(),
    var customerId: Int = 0,
    var name: String = "",
    var requested: Boolean = false,
    var type: Int = 1
)
