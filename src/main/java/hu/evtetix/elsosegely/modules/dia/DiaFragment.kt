/*
 * Shows one slide. onCreateView reads the title, slide id and notice flag from the arguments, then
 * observes the slide and its answers from DiaViewModel and fills the layout as they arrive. The
 * slide's HTML text, optional image and optional looping sound are rendered, and each answer
 * becomes a row. Tapping a row opens a fixed destination for reserved ids, or opens this fragment
 * again for the next slide with the title and flag carried along.
 */
package hu.evtetix.elsosegely.modules.dia

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.dia.models.Dia
import hu.evtetix.elsosegely.modules.dia.models.DiaValasz
import hu.evtetix.elsosegely.modules.dia.models.DiaViewModel
import hu.evtetix.elsosegely.modules.dia.views.DiaValaszItem
import io.realm.RealmResults
import java.io.IOException
import androidx.navigation.fragment.NavHostFragment

open class DiaFragment : Fragment() {

    companion object {
        fun newInstance() = DiaFragment()
    }

    /**
     * Set in onCreateView only when a context exists. The load calls there come after it.
     */
    protected lateinit var viewModel: DiaViewModel

    protected var pagetitleStr : String? = null
    protected var diaId : Long? = null
    protected var mediaPlayer : MediaPlayer? = null
    protected var notice : Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dia, container, false)
        context ?: return view
        viewModel = ViewModelProviders.of(this).get(DiaViewModel::class.java)

        pagetitleStr = arguments?.getString("pagetitle")
        // Bundle.getLong yields 0 for a missing key, so this is null only when there are no
        // arguments at all. A bundle without diaId loads slide 0.
        diaId = arguments?.getLong("diaId")
        notice = arguments?.getBoolean("notice") ?: false

        if ( pagetitleStr != null) {
            // The title view belongs to the hosting activity's layout, not this fragment's, so it
            // is looked up through activity.
            val titleView = activity?.findViewById<TextView>(R.id.pagetitle)
            titleView?.text = pagetitleStr
        }

        if ( diaId != null) {
            loadSlide(diaId!!)
            loadAnswers(diaId!!)
            // The newly inflated root is passed in because this.view stays null until onCreateView
            // returns.
            loadNotice(view)
        }

        return view
    }

    protected fun loadSlide(diaId: Long){
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. If getSlide
        // returns null, nothing is shown.
        viewModel.getSlide(diaId)?.observe(viewLifecycleOwner, Observer<Dia> { dia ->
            if (dia != null) {
                val title = view!!.findViewById<TextView>(R.id.title)
                title.text = dia.cim
                // dia.szoveg is inserted into the html_header_and_body_wrap string resource to
                // form the page.
                val html: String = String.format(getString(R.string.html_header_and_body_wrap),  dia.szoveg)
                val webView = view!!.findViewById<WebView>(R.id.content)
                // The asset base URL lets relative links in the slide HTML resolve against the
                // app's assets folder.
                webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "utf-8", null)
                view!!.findViewById<WebView>(R.id.content).setBackgroundColor(Color.TRANSPARENT)
                view!!.findViewById<WebView>(R.id.content).settings.allowFileAccess = true

                // The image stays hidden unless kep is non-empty, and kep is read as a file path.
                if(dia.kep.isNotEmpty()) {
                    view!!.findViewById<ImageView>(R.id.image).setImageBitmap(BitmapFactory.decodeFile(dia.kep))
                    view!!.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
                }

                if(dia.hangfile.isNotEmpty()) {
                    // A player is made only for slides with a sound. prepare blocks until ready;
                    // on IOException the trace is printed and playback never starts.
                    mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer!!.setDataSource(context, Uri.parse(dia.hangfile))
                        mediaPlayer!!.isLooping = true
                        mediaPlayer!!.prepare()
                        mediaPlayer!!.start()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    protected fun loadAnswers(diaId: Long){
        viewModel.getSlideAnswers(diaId)?.observe(viewLifecycleOwner, Observer<RealmResults<DiaValasz>> { answers ->
            if (answers!!.size > 0) {
                for(valasz: DiaValasz in answers) {
                    // Each row is inflated with the actions container and the answer's linkstilus.
                    val view = DiaValaszItem.inflate(
                            view!!.findViewById<LinearLayout>(R.id.actions),
                            valasz.linkstilus
                    )
                    val item = DiaValaszItem(view)
                    // The callback gets the answer's next id. The ids -1, -2, -3, -4, -5 and 24
                    // lead to fixed destinations instead of another slide.
                    item.setItem(valasz) { kovId: Long ->
                        if ( kovId == -1L ) {
                            // DEFIBRILLATOR KERESŐ
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(R.id.defibrillatorFragment, null)
                        } else if ( kovId == -2L ) {
                            // MENTŐHÍVÁS
                            val bundle = Bundle()
                            bundle.putString("screenName", "/Android/mentohivas")
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(R.id.segelyhivoFragment, bundle)
                        } else if ( kovId == -3L || kovId == -4L ) {
                            // HELYZETEK
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(R.id.diaHelyzetekFragment, null)
                        } else if ( kovId == -5L || kovId == 24L ) {
                            // ÚJRAÉLESZTÉS
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(R.id.ujraelesztesFragment, null)
                        } else {
                            // Any other id opens a new slide. For example, kovId 7 navigates to
                            // diaFragment with diaId 7 and the current pagetitle and notice, so
                            // the flag persists along the chain.
                            val bundle = Bundle()
                            bundle.putString("pagetitle", pagetitleStr)
                            bundle.putLong("diaId", kovId)
                            bundle.putBoolean("notice", notice)
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(R.id.diaFragment, bundle)
                        }
                    }
                    // this.view is needed here because the local view declared above is the answer
                    // row.
                    this.view!!.findViewById<LinearLayout>(R.id.actions).addView(item.itemView)
                }
            }
        })
    }

    protected fun loadNotice(view: View) {
        if ( notice ) {
            // This local shadows the Boolean field of the same name, which was already checked
            // above.
            val notice = view.findViewById<View>(R.id.notice) as WebView
            val html: String = String.format(getString(R.string.html_header_and_body_wrap), getString(R.string.NOTICE))
            notice.loadDataWithBaseURL("file:///android_asset/", html, "text/html; Content-Type: utf8", "utf8", null)
            notice.setBackgroundColor(Color.TRANSPARENT)
            notice.visibility = View.VISIBLE
        }
    }

    /**
     * Stops and frees the player; a slide without sound leaves it null and nothing happens.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.release()
    }
}
