/*
 * Lists the situations held by HelyzetekViewModel and opens the slide chosen by the user.
 * onCreateView inflates the layout and observes the ViewModel's Realm results. For each situation
 * it inflates a HelyzetekItem, appends it to the helyzetek container, and wires its click to
 * navigate to diaFragment with a page title, the slide id and a screen name. A separate button
 * opens the diagnostic screen, and a WebView renders the notice text.
 */
package hu.evtetix.elsosegely.modules.helyzetek

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.helyzetek.models.Helyzet
import hu.evtetix.elsosegely.modules.helyzetek.models.HelyzetekViewModel
import hu.evtetix.elsosegely.modules.helyzetek.views.HelyzetekItem
import io.realm.RealmResults
import java.text.Normalizer
import kotlin.text.Regex

/**
 * Helyzetek képernyő
 */
class HelyzetekFragment : Fragment() {

    // ViewModel
    private lateinit var viewModel: HelyzetekViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_helyzetek, container, false)
        context?.let {
            // Define and attach ViewModel
            viewModel = ViewModelProviders.of(this).get(HelyzetekViewModel::class.java)

            // Create observer which updates the UI.
            val situationsObserver = Observer<RealmResults<Helyzet>> { situations ->
                // Fill "helyzetek" based on data in viewModel
                situations?.let {
                    for (helyzet in it) {
                        val helyzet_view = HelyzetekItem(HelyzetekItem.inflate(fragmentView.findViewById<LinearLayout>(R.id.helyzetek)))
                        // The item's click callback supplies a slide id, which becomes the diaId
                        // argument of the destination screen.
                        helyzet_view.setItem(helyzet) { diaId ->
                            val bundle = Bundle()
                            bundle.putString("pagetitle", getString(R.string.helyzetek_title))
                            bundle.putLong("diaId", diaId)
                            // NFD decomposition splits accented letters into a base letter plus
                            // combining marks, the regex strips those marks, and the result is
                            // lowercased, so a text of "Égés" gives "/Android/helyzetek/eges".
                            bundle.putString("screenName", "/Android/helyzetek/%s".format(Normalizer.normalize(helyzet.szoveg, Normalizer.Form.NFD).replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "").toLowerCase()))
                            // The nav controller is looked up through the nav_host fragment; the
                            // fragmentManager!! assertion throws if the fragment is detached when
                            // the click arrives.
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)).navigate(R.id.diaFragment, bundle)
                        }
                        fragmentView.findViewById<LinearLayout>(R.id.helyzetek).addView(helyzet_view.itemView)
                    }
                }
            }
            // Observing with viewLifecycleOwner ties the observer to this view's lifetime, while
            // the ViewModel keeps the same LiveData across view recreation, so the query is not
            // repeated.
            viewModel.getSituations()?.observe(viewLifecycleOwner, situationsObserver)

            fragmentView.findViewById<AppCompatButton>(R.id.dontknow).setOnClickListener {
                NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)).navigate(R.id.diagnosztikaFragment)
            }

            // Figyelmeztetés betöltése
            val webView = fragmentView.findViewById<WebView>(R.id.notice)
            // The notice string is inserted into an HTML header-and-body wrapper format string
            // before loading.
            val data = String.format(getString(R.string.html_header_and_body_wrap), getString(R.string.NOTICE))
            // Using the asset folder as base URL lets relative references in the markup resolve to
            // files bundled in the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html; Content-Type: utf8", "utf8", null)
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        return fragmentView
    }

    companion object {
        // Instantiate fragment
        fun newInstance() = HelyzetekFragment()
    }
}
