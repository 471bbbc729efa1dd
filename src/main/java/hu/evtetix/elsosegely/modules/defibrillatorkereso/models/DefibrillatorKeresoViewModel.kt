/*
 * A ViewModel that reads every stored Defibrillator from MyApplication's shared Realm, sorted by
 * ascending id. The results are live Realm results.
 */
package hu.evtetix.elsosegely.modules.defibrillatorkereso.models

import android.arch.lifecycle.ViewModel
import hu.evtetix.elsosegely.core.MyApplication
import io.realm.RealmResults

class DefibrillatorKeresoViewModel : ViewModel()  {
    fun getDefibrillatorok() : RealmResults<Defibrillator>
    {
        return MyApplication.realm
                .where(Defibrillator::class.java)
                .sort("id")
                .findAll();
    }
}
