/*
 * Id and name are constructor arguments; value, group, type and flags start empty, zero or false
 * and are set afterward.
 */
package es.quanerix.ter.core.models.db

class Parameter(
        var id: Int=0,
        var name: String="") {
    var value: String=""
    var groupId: Int=0
    var type: Int=0
    var visible: Boolean=false
    var readonly: Boolean=false
    var excludeValue: Boolean=false
    var chargeForce: Boolean=false
    var permitPassw: Boolean=false
    var runtime: Boolean=false

}
