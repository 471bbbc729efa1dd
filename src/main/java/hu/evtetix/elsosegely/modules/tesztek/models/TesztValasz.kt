/*
 * Realm-persisted answer option; question holds its question's id, and right marks a correct
 * option.
 */
package hu.evtetix.elsosegely.modules.tesztek.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TesztValasz(
    @PrimaryKey var id: Long = 0L,
    var answer: String = "",
    var question: Long = 0L,
    var right: Boolean = false
): RealmObject()
