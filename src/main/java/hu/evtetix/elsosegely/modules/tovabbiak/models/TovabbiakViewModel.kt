/*
 * Holds the Tovabbiak entry list in a ViewModel, so it outlives configuration changes.
 */
package hu.evtetix.elsosegely.modules.tovabbiak.models

import android.arch.lifecycle.ViewModel

class TovabbiakViewModel : ViewModel() {
    var more_items: MutableList<Tovabbiak> = ArrayList()
}
