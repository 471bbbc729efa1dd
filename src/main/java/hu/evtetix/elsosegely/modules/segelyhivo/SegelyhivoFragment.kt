/*
 * Shows an HTML guidance page in a WebView and a button that dials the stored phone number. A tap
 * goes through checkPermission, which either requests CALL_PHONE or calls callPhone. callPhone
 * observes the view model's Setting LiveData and starts an ACTION_CALL intent once a non-empty
 * number is delivered.
 */
package hu.evtetix.elsosegely.modules.segelyhivo

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.segelyhivo.models.SegelyhivoViewModel
import hu.evtetix.elsosegely.modules.tesztek.models.Setting

class SegelyhivoFragment : Fragment() {

    companion object {
        fun newInstance() = SegelyhivoFragment()
    }

    private lateinit var viewModel: SegelyhivoViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_segelyhivo, container, false)
        // Returning early leaves the view model unset and the button without a listener, so
        // callPhone can never run against an uninitialized viewModel.
        if(this.context == null){
            return view
        }

        viewModel = ViewModelProviders.of(this).get(SegelyhivoViewModel::class.java)

        val webView = view.findViewById<WebView>(R.id.whatToDo)
        // The wrapper string is a format template whose placeholder receives the page content.
        val content =
            resources.getString(R.string.html_header_and_body_wrap).format(resources.getString(R.string.segelyhivo_content))
        webView.loadDataWithBaseURL(
            "file:///android_asset/", content, "text/html; " +
                    "Content-Type: utf8", "utf8", null
        )

        // A transparent WebView lets the fragment's own background show through.
        webView.setBackgroundColor(Color.TRANSPARENT)

        view.findViewById<TextView>(R.id.callhelp)
            .setOnClickListener {
                checkPermission()
            }

        return view
    }

    private fun callPhone() {
        // LiveData delivers its current value to a newly added observer once the view lifecycle is
        // active, so the call starts right after the tap.
        viewModel.setting?.observe(this.viewLifecycleOwner,
            Observer<Setting> {
                // A missing Setting or missing number ends the callback without dialling.
                if (it == null || it.telszam == null)
                    return@Observer
                if(it.telszam!!.isNotEmpty()) {
                    val callIntent = Intent(Intent.ACTION_CALL)
                    callIntent.data = Uri.parse("tel:" + it.telszam)
                    startActivity(callIntent)
                }
            })
    }

    fun checkPermission() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // This branch only shows the permission request; no call is placed here.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CALL_PHONE), 42)
        }
        else
        {
            callPhone()
        }
    }

}
