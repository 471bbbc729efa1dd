/*
 * Mutable entry record; TovabbiakItem draws app_image and szoveg and passes celoldal to clicks.
 */
package hu.evtetix.elsosegely.modules.tovabbiak.models

data class Tovabbiak(
        var app_image: String = "",
        var szoveg: String = "",
        var celoldal: Int = 0,
        var sorrend: Long = 0
)
