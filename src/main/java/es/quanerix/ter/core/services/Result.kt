package es.quanerix.ter.core.services

/**
 * A generic class that holds either a value or an error.
 */

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
