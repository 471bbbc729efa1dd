/*
 * Holds one Dia and its list of DiaValasz for a screen. Each is read from the shared
 * MyApplication.realm on its first request and then kept in MutableLiveData.
 */
package hu.evtetix.elsosegely.modules.dia.models

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import hu.evtetix.elsosegely.core.MyApplication

import io.realm.RealmResults

class DiaViewModel : ViewModel() {
    /** Dia */
    private var slide: MutableLiveData<Dia>? = null

    fun getSlide(slide_id: Long): LiveData<Dia>? {
        // Only the first call runs the query. Later calls return the cached value even when
        // slide_id differs, so one instance serves one slide.
        if (this.slide == null) {
            this.slide = MutableLiveData()

            val realm = MyApplication.realm

            // findFirst yields null when no Dia has this id, so observers may receive null.
            this.slide!!.value = realm.where(Dia::class.java)
                .equalTo("id", slide_id)
                .findFirst()
        }

        return this.slide
    }

    /** Válaszok */
    private var slideAnswers: MutableLiveData<RealmResults<DiaValasz>>? = null

    fun getSlideAnswers(slide_id: Long): LiveData<RealmResults<DiaValasz>>? {
        if (this.slideAnswers == null) {
            this.slideAnswers = MutableLiveData()

            val realm = MyApplication.realm

            // Answers are filtered by the slide's id and sorted ascending by sorrend. findAll
            // gives an empty result rather than null when none match.
            this.slideAnswers!!.value = realm.where(DiaValasz::class.java)
                .equalTo("dia_id", slide_id)
                .sort("sorrend")
                .findAll()
        }

        return this.slideAnswers
    }
}
