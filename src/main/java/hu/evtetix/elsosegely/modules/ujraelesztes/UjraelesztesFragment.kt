/*
 * Shows one fixed slide in the shared fragment_dia layout: it gets a DiaViewModel scoped to this
 * fragment, sets the inherited diaId to 24 and passes it to loadSlide and loadAnswers.
 */
package hu.evtetix.elsosegely.modules.ujraelesztes

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.dia.DiaFragment
import hu.evtetix.elsosegely.modules.dia.models.DiaViewModel

class UjraelesztesFragment : DiaFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dia, container, false)

        // Without a context, no view model is set and nothing loads, but the inflated view is
        // still returned.
        context?.let {
            viewModel = ViewModelProviders.of(this).get(DiaViewModel::class.java)
            diaId = 24L

            if (diaId != null) {
                loadSlide(diaId!!)
                loadAnswers(diaId!!)
            }
        }

        return view
    }

    companion object {
        fun newInstance() = UjraelesztesFragment()
    }
}
