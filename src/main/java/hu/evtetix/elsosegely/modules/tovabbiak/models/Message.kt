/*
 * Mutable message record holding one boolean flag, default true, and four strings, each defaulting
 * to empty.
 */
package hu.evtetix.elsosegely.modules.tovabbiak.models

data class Message(
        var hasznos: Boolean = true,
        var helyzet: String = "",
        var javaslat: String = "",
        var email: String = "",
        var device: String = ""
)
