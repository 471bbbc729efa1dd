/*
 * Lazily creates and caches a LiveData holding all Helyzet rows sorted ascending by sorrend, so
 * the query runs once per ViewModel instance.
 */
package hu.evtetix.elsosegely.modules.helyzetek.models

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import hu.evtetix.elsosegely.core.MyApplication
import io.realm.RealmResults

/**
 * A helyzetek listájához
 */
class HelyzetekViewModel : ViewModel() {

    // RealmResults<Helyzet> from Realm
    private var situations: MutableLiveData<RealmResults<Helyzet>>? = null

    fun getSituations(): LiveData<RealmResults<Helyzet>>? {
        if (situations == null) {
            // The value is assigned synchronously, which MutableLiveData allows only on the main
            // thread, so the first call must come from it.
            situations = MutableLiveData()

            // Az adatok betöltése a Realm Databasből
            situations!!.value = MyApplication.realm.where(Helyzet::class.java).sort("sorrend").findAll()
        }
        return situations
    }
}
