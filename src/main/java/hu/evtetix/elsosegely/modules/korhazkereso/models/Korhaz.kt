/*
 * Realm-stored record with a Long primary key and seven String columns, each defaulting to empty
 * so an object made through the no-argument constructor has no null fields.
 */
package hu.evtetix.elsosegely.modules.korhazkereso.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Korhaz : RealmObject {
    @PrimaryKey
    var id: Long = 0
    var nev: String = ""
    var megye: String = ""
    var telepules: String = ""
    var cim: String = ""
    var telefon: String = ""
    var x: String = ""
    var y: String = ""

    /**
     * Realm needs this empty constructor to create instances itself.
     */
    constructor()

    constructor(id: Long, nev: String, megye: String, telepules: String, cim: String, telefon: String, x: String, y: String) {
        this.id  = id
        this.nev  = nev
        this.megye  = megye
        this.telepules  = telepules
        this.cim  = cim
        this.telefon  = telefon
        this.x  = x
        this.y  = y
    }
}
