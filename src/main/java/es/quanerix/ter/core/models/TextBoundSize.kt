package es.quanerix.ter.core.models

/**
 * Modelo para almacenar el tamaño (alto y ancho) de un texto.
 */
data class TextBoundSize(val height: Int, val width: Int)
