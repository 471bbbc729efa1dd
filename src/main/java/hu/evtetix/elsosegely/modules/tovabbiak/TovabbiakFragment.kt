/*
 * Builds a screen listing nine fixed entries and turns taps on them into actions. Each entry has
 * an image path, a string resource and a numeric code. onCreateView inflates the layout and stores
 * the list in a fragment-scoped view model. It then inflates a row per entry into the tovabbiak
 * container, binds it through setItem with a tap callback, and appends it. The callback switches
 * on the entry's code: some codes navigate within the nav host, others log a screen view to the
 * application's analytics tracker and then open a web link, the store page or a share chooser.
 */
package hu.evtetix.elsosegely.modules.tovabbiak

import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.NavHostFragment

import com.google.android.gms.analytics.HitBuilders

import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.core.MyApplication
import hu.evtetix.elsosegely.modules.tovabbiak.models.Tovabbiak
import hu.evtetix.elsosegely.modules.tovabbiak.models.TovabbiakViewModel
import hu.evtetix.elsosegely.modules.tovabbiak.views.TovabbiakItem

import kotlinx.android.synthetic.main.fragment_tovabbiak.view.*

class TovabbiakFragment : Fragment() {
    // Assigned only inside onCreateView when a context is present; because it is lateinit, reading
    // it before that assignment throws.
    private lateinit var viewModel: TovabbiakViewModel


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Inflated with attachToRoot false so the fragment machinery attaches it to container
        // itself.
        val root = inflater.inflate(R.layout.fragment_tovabbiak, container, false)

        val ctx = context

        // With no context, no view model is fetched and the returned layout has no rows.
        if (ctx != null) {
            // Fetched once per view creation and captured by every row's callback; the branches
            // that log screen views force it non-null with !!.
            val tracker = (activity!!.application as MyApplication).defaultTracker

            // ViewModelProviders scopes the model to this fragment, so the same instance survives
            // configuration changes, but more_items is replaced on every onCreateView regardless.
            viewModel = ViewModelProviders.of(this).get(TovabbiakViewModel::class.java)

            // List order sets row order on screen, and the third argument is the code the tap
            // handler switches on, so changing a number here changes what that row does.
            viewModel.more_items = mutableListOf(
                    Tovabbiak("tovabbiak/keresok@3x.png", getString(R.string.more_1), 1),
                    Tovabbiak("tovabbiak/diagnosztika@3x.png", getString(R.string.more_2), 2),
                    Tovabbiak("tovabbiak/teszt@3x.png", getString(R.string.more_3), 3),
                    Tovabbiak("tovabbiak/es_videok@3x.png", getString(R.string.more_4), 4),
                    Tovabbiak("tovabbiak/tennivalok@3x.png", getString(R.string.more_5), 5),
                    Tovabbiak("tovabbiak/irjon@3x.png", getString(R.string.more_6), 6),
                    Tovabbiak("tovabbiak/ertekeles@3x.png", getString(R.string.more_7), 7),
                    Tovabbiak("tovabbiak/megosztas@3x.png", getString(R.string.more_8), 8),
                    Tovabbiak("tovabbiak/sugo@3x.png", getString(R.string.more_9), 9)
            )

            viewModel.more_items.forEach { moreItem ->
                val tovabbiakItem = TovabbiakItem(TovabbiakItem.inflate(root.tovabbiak))
                // The trailing lambda runs on tap, not now, and captures ctx, tracker and
                // moreItem; a code outside 1 to 9 matches no branch, so such a tap does nothing.
                tovabbiakItem.setItem(ctx, moreItem) {

                    // celoldal selects the action performed when the item is tapped
                    when (moreItem.celoldal) {
                        1 -> {
                            // The nav host fragment is looked up by id through this fragment's
                            // fragmentManager on each tap, and its controller performs the
                            // navigation; codes 2, 3, 6 and 9 repeat this pattern with other
                            // destinations.
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(
                                    R.id.searchFragment
                            )
                        }
                        2 -> {
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(
                                    R.id.diagnosztikaFragment
                            )
                        }
                        3 -> {
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(
                                    R.id.tesztekFragment
                            )
                        }
                        4 -> {
                            // The screen name is set on the shared tracker before the send, so the
                            // hit built next carries this name.
                            tracker!!.setScreenName("/Android/link_kamaszpanasz")
                            tracker.send(HitBuilders.ScreenViewBuilder().build())

                            // Opens the link in whatever app handles ACTION_VIEW for it, typically
                            // a browser.
                            startActivity(
                                    Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.teen-portal.example/hirek/pedagogus-segedanyag/4502/elsosegely-video")
                                    )
                            )
                        }
                        5 -> {
                            tracker!!.setScreenName("/Android/link_webbeteg")
                            tracker.send(HitBuilders.ScreenViewBuilder().build())

                            startActivity(
                                    Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.health-portal.example/cikkek/elsosegely/177/veszhelyzet---altalanos-tennivalok")
                                    )
                            )
                        }
                        6 -> {
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(
                                    R.id.writeUsFragment
                            )
                        }
                        7 -> {
                            tracker!!.setScreenName("/Android/link_market_ertekeles")
                            tracker.send(HitBuilders.ScreenViewBuilder().build())

                            // The market: scheme targets an installed store app, using this app's
                            // own package name as the listing id.
                            val marketUri = Uri.parse("market://details?id=" + ctx.packageName)
                            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, marketUri)

                            // NO_HISTORY keeps the store screen off the back stack once the user
                            // leaves it.
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                            try {
                                startActivity(myAppLinkToMarket)
                            } catch (e: ActivityNotFoundException) {
                                // Reached when no installed app handles the market: URI; the same
                                // listing is then opened as a web page instead.
                                startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.packageName))
                                )
                            }
                        }
                        8 -> {
                            tracker!!.setScreenName("/Android/megosztas")
                            tracker.send(HitBuilders.ScreenViewBuilder().build())

                            // Shares the web store link for this package as plain text.
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "text/plain"
                            shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "http://play.google.com/store/apps/details?id=" + ctx.packageName
                            )
                            // The chooser is shown with an empty title, and the user picks the
                            // target app on every share.
                            startActivity(
                                    Intent.createChooser(
                                            shareIntent,
                                            ""
                                    )
                            )
                        }
                        9 -> {
                            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigate(
                                    R.id.helpFragment
                            )
                        }
                    }
                }
                root.tovabbiak.addView(tovabbiakItem.itemView)
            }
        }
        return root
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle; everything it shows is built in
         * onCreateView.
         */
        fun newInstance() =
                TovabbiakFragment()
    }
}
