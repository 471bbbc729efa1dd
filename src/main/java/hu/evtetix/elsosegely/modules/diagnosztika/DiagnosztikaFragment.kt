/*
 * Shows the diagnostic slide by reusing the DiaFragment screen with a fixed slide id instead of
 * one passed in by navigation. onCreateView inflates the shared slide layout, binds a
 * DiaViewModel, sets diaId and the notice flag, then loads the slide, its answers and the notice
 * into the inflated view.
 */
package hu.evtetix.elsosegely.modules.diagnosztika

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.dia.DiaFragment
import hu.evtetix.elsosegely.modules.dia.models.DiaViewModel

/**
 * Diagnosztika képernyő
 */
class DiagnosztikaFragment : DiaFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_dia, container, false)
        // Setup runs only while the fragment is attached to a context; otherwise the bare inflated
        // layout is returned.
        context?.let {
            // Define and attach ViewModel
            viewModel = ViewModelProviders.of(this).get(DiaViewModel::class.java)

            diaId = 176 // diagnosztika a 176-os dián

            notice = true

            if (diaId != null) {
                // A dia betöltése
                loadSlide(diaId!!)

                // Válaszok betöltése a diához
                loadAnswers(diaId!!)

                // Figyelmeztetés betöltése a diához
                loadNotice(fragmentView)
            }
        }
        return fragmentView
    }

    companion object {
        // Instantiate fragment
        fun newInstance() = DiagnosztikaFragment()
    }
}
