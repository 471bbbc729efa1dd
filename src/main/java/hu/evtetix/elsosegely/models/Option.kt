/*
 * Realm-stored record keyed by a unique name, with value and type strings and a deleted flag.
 */
package hu.evtetix.elsosegely.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm needs the class open and a no-argument constructor, which the defaults provide.
 */
open class Option (
        @PrimaryKey
        var name: String = "",
        var value: String = "",
        var type: String = "",
        var deleted: Boolean = false
) : RealmObject()
