/*
 * Realm-persisted record with a Long primary key and four string fields, each defaulting empty.
 */
package hu.evtetix.elsosegely.modules.dia.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Dia (
    @PrimaryKey var id: Long = 0,
    var cim: String = "",
    var szoveg: String = "",
    var kep: String = "",
    var hangfile: String = ""
) : RealmObject()
