/*
 * Realm-persisted settings record keyed by kep; TesztViewModel.getSettings loads the first stored
 * row into LiveData.
 */
package hu.evtetix.elsosegely.modules.tesztek.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Setting (
        var tesztszoveg: String? = null,
        var telszam: String? = null,
        @PrimaryKey var kep: String? = null,
        var kepszoveg: String? = null,
        var tesztkod1: String? = null,
        var tesztkod2: String? = null,
        var verdatum: Date? = null,
        var version: Int? = null
    ) : RealmObject() {

}
