/*
 * Shows the help page in a WebView. The help HTML resource is filled with the app's version name
 * and code, wrapped in the common HTML header and body template, and loaded with the assets folder
 * as base URL. The background is made transparent so the layout behind the text shows through.
 */
package hu.evtetix.elsosegely.modules.tovabbiak

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import hu.evtetix.elsosegely.BuildConfig
import hu.evtetix.elsosegely.R

class SugoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sugo, container, false)

        // getString needs an attached context, so without one the layout is returned with no
        // content loaded.
        context ?: return view

        val wv: WebView = view.findViewById(R.id.help_content)

        wv.apply {
            // The version name and code fill help_html_content's placeholders in order, and that
            // result is then embedded in the page wrap.
            loadDataWithBaseURL(
                "file:///android_asset/",
                String.format(getString(R.string.html_header_and_body_wrap), String.format(getString(R.string.help_html_content), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)),
                "text/html; Content-Type: utf8",
                "utf8",
                null
            )
            setBackgroundColor(Color.TRANSPARENT)
            // This only changes anything if the layout declares the WebView hidden or gone.
            visibility = View.VISIBLE
        }

        return view
    }

    companion object {
        fun newInstance(): SugoFragment = SugoFragment()
    }

}
