/*
 * Supplies a Location's display text as its toString result, through a reusable (Location) ->
 * CharSequence function object.
 */
package es.quanerix.ter.ui.activities.movement

import es.quanerix.ter.core.models.db.Location

/**
 * Implementación de la función que devuelve el texto de una ubicación.
 */
object MovLocateLocationText : (Location) -> CharSequence
{
    override fun invoke(location: Location): CharSequence
    {
        return location.toString()
    }
}
