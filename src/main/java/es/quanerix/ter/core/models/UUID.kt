/*
 * Wraps a single mutable string value, exposed as uuid.
 */
package es.quanerix.ter.core.models

class UUID(var uuid: String)
