/*
 * Realm-persisted record tied to a Dia through dia_id, and ordered by sorrend when DiaViewModel
 * loads it.
 */
package hu.evtetix.elsosegely.modules.dia.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DiaValasz (
    @PrimaryKey var id: Long = 0,
    var dia_id: Long = 0,
    var szoveg: String = "",
    var celoldal: Long = 0,
    var linkstilus: String = "",
    var sorrend: Long = 0
) : RealmObject()
