/*
 * Describes a menu button: its id, a label that can change, an action, an icon and a title.
 */
package es.quanerix.ter.core.models

data class ButtonOption(
    val id: Int,
    var name: String,
    val action: String,
    val icon: String,
    val title: String = ""
)
