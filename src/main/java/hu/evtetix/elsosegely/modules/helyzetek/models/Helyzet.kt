/*
 * Realm-persisted situation record keyed by id, open and with default values for Realm; sorrend is
 * the field the situation list is sorted by.
 */
package hu.evtetix.elsosegely.modules.helyzetek.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Helyzet(

        @PrimaryKey
        var id: Long = 0,

        // Az ikon képe
        var app_image: String = "",

        // Helyzetek szövege
        var szoveg: String = "",

        // Céloldal
        var celoldal: Long = 0,

        // sorrend
        var sorrend: Long = 0

) : RealmObject()
