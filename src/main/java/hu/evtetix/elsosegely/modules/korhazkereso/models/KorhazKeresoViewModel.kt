/*
 * Returns every stored Korhaz row from the shared application Realm, ordered by ascending id.
 */
package hu.evtetix.elsosegely.modules.korhazkereso.models

import android.arch.lifecycle.ViewModel
import hu.evtetix.elsosegely.core.MyApplication
import io.realm.RealmResults

class KorhazKeresoViewModel : ViewModel() {

    fun getKorhazak() : RealmResults<Korhaz>
        {
            val realm = MyApplication.realm
            val korhazak = realm.where(Korhaz::class.java)
            // findAll runs the query synchronously and returns live, auto-updating results.
            return korhazak.sort("id").findAll()
        }

}
