/*
 * A Realm-stored record with a Long primary key and ten String fields. Every field has a default,
 * so Realm can build it with no arguments.
 */
package hu.evtetix.elsosegely.modules.defibrillatorkereso.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Defibrillator(
        @PrimaryKey var id : Long = 0,
        var hely : String = "",
        var cim : String = "",
        var megye : String = "",
        var telepules : String = "",
        var iranyitoszam : String = "",
        var telefon : String = "",
        var elerhetoseg : String = "",
        var kep_url : String = "",
        var x : String = "",
        var y : String = ""
) : RealmObject()
