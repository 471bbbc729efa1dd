/*
 * Supplies the first stored Setting from the shared Realm as LiveData, loaded on the first read of
 * setting and then reused for the view model's lifetime.
 */
package hu.evtetix.elsosegely.modules.segelyhivo.models

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import hu.evtetix.elsosegely.core.MyApplication
import hu.evtetix.elsosegely.modules.tesztek.models.Setting

class SegelyhivoViewModel : ViewModel() {

    private var _setting: MutableLiveData<Setting>? = null

    val setting: LiveData<Setting>?
        get() {
            if (_setting == null) {
                _setting = MutableLiveData()

                val realm = MyApplication.realm
                val settings = realm.where(Setting::class.java)

                // findFirst gives null when no Setting is stored.
                _setting!!.value = settings.findFirst()
            }

            return _setting
        }
}
