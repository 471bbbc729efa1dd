/*
 * Shows the search screen, where three WebViews render string resources: hospital search,
 * defibrillator search and a description. Each resource is placed into a shared HTML header and
 * body template and loaded with the app's assets folder as base URL, so relative references
 * resolve there. Taps on two TextViews go to onClick, which finds the nav host fragment and
 * navigates to the matching destination.
 */
package hu.evtetix.elsosegely.modules.tovabbiak

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import hu.evtetix.elsosegely.R

class KeresoFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_kereso, container, false)

        // getString needs an attached context, so without one the inflated layout is returned with
        // nothing loaded.
        context ?: return view

        val wv = view.findViewById<WebView>(R.id.korhaz)
        wv.loadDataWithBaseURL(
                "file:///android_asset/",
                String.format(getString(R.string.html_header_and_body_wrap), getString(R.string.hospital_search)),
                "text/html; Content-Type: utf8",
                "utf8",
                null
        )

        val wvd = view.findViewById<WebView>(R.id.defibrillator)
        wvd.loadDataWithBaseURL(
                "file:///android_asset/",
                String.format(getString(R.string.html_header_and_body_wrap), getString(R.string.defib_search)),
                "text/html; Content-Type: utf8",
                "utf8",
                null
        )

        // Both labels share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById<TextView>(R.id.search_hosp).setOnClickListener(this)
        view.findViewById<TextView>(R.id.search_def).setOnClickListener(this)

        val wvLeiras = view.findViewById<WebView>(R.id.kereso_leiras)
        wvLeiras.loadDataWithBaseURL(
                "file:///android_asset/",
                String.format(getString(R.string.html_header_and_body_wrap), getString(R.string.search_description)),
                "text/html; Content-Type: utf8",
                "utf8",
                null
        )
        // Transparent, so the layout behind the text shows through.
        wvLeiras.setBackgroundColor(Color.TRANSPARENT)

        return view
    }

    override fun onClick(v: View?) {
        // A null view throws here, and clicks from any other view do nothing.
        if (v!!.id == R.id.search_hosp) {
            // Both !! calls throw if the fragment has no fragment manager or no fragment has the
            // nav_host id.
            val navController = NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!)
            navController.navigate(R.id.korhazkeresoFragment)
        } else if (v.id == R.id.search_def) {
            val navController = NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!)
            navController.navigate(R.id.defibrillatorFragment)
        }
    }

    companion object {
        fun newInstance(): KeresoFragment = KeresoFragment()
    }

}
