/*
 * Realm-persisted question; the view model steps through questions in ascending id order.
 */
package hu.evtetix.elsosegely.modules.tesztek.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TesztKerdes(
        @PrimaryKey var id: Long = 0L,
        var question: String = "",
        var test: Long = 0L
    ): RealmObject()
