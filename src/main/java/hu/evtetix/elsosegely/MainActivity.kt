/*
 * Hosts the bottom navigation, ads and push-message dialog around a navigation host fragment.
 * onCreate wires the tab listener and fragment lifecycle callbacks and shows the banner. It shows
 * an interstitial at most once in seven days, tracked by a timestamp in preferences, and opens a
 * dialog when push extras were passed in. Tab selection and the back button work together so that
 * the helyzetekFragment destination stays at the bottom of the stack.
 */
package hu.evtetix.elsosegely

import android.content.res.TypedArray
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.ads.MobileAds
import hu.evtetix.elsosegely.core.MyApplication
import hu.evtetix.elsosegely.core.MyFragmentLifecycleCallbacks
import hu.evtetix.elsosegely.helpers.Banner.Companion.setAdView
import hu.evtetix.elsosegely.helpers.Banner.Companion.setInterstitialAd
import hu.evtetix.elsosegely.helpers.PopUp.Companion.popUpText
import hu.evtetix.elsosegely.helpers.PreferenceHelper
import hu.evtetix.elsosegely.helpers.PreferenceHelper.set
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val navView: BottomNavigationView = findViewById(R.id.navigation)
        navView.setOnNavigationItemSelectedListener(this)

        // Passing true also registers the callbacks for child fragments nested inside other
        // fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            MyFragmentLifecycleCallbacks(application as MyApplication), true
        )

        //Banner
        MobileAds.initialize(this)

        val bannerArray: TypedArray = resources.obtainTypedArray(R.array.banner)
        val bannerplace: View = findViewById(R.id.bannerplace)
        // Only the first entry of the banner array is used; the TypedArray is recycled right after
        // reading it.
        val banner: String = bannerArray.getString(0)
        bannerArray.recycle()
        setAdView(this, bannerplace, banner)

        val preferences = PreferenceHelper.newInstance(this)
        val interstitialShown = preferences.getLong("interstitial", 0L)
        // A stored 0 means no interstitial has been shown yet; otherwise, a timestamp from day 0
        // allows the next one only after seven full days have passed.
        if (interstitialShown == 0L || interstitialShown + TimeUnit.DAYS.toMillis(7) < System.currentTimeMillis()) {
            // The timestamp is saved before the ad is requested, so a failed load still waits
            // another week.
            preferences.set("interstitial", System.currentTimeMillis())
            val interstitialArray: TypedArray = resources.obtainTypedArray(R.array.interstitial)
            val interstitial: String = interstitialArray.getString(0)
            interstitialArray.recycle()
            setInterstitialAd(this, interstitial) {
            }
        }

        // Only the message decides whether a dialog opens; the title is passed on even if it is
        // null.
        if (intent.getStringExtra("push_message") != null) {
            val title = intent.getStringExtra("push_title")
            val message = intent.getStringExtra("push_message")
            val dialog = popUpText(this, title, message).setPositiveButton(getString(R.string.OK)) { dialog, _ -> dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.nav_host))
        when (item.itemId) {
            R.id.situations -> {
                // Each tab pops everything above helyzetekFragment, keeping it in place, before
                // pushing its target, so the stack never grows beyond the home screen plus the
                // chosen tab.
                navController.navigate(R.id.helyzetekFragment, null, NavOptions.Builder().setPopUpTo(R.id.helyzetekFragment, false).build())
                return true

            }
            R.id.diagnostic -> {
                navController.navigate(R.id.diagnosztikaFragment, null, NavOptions.Builder().setPopUpTo(R.id.helyzetekFragment, false).build())
                return true
            }
            R.id.revive -> {
                navController.navigate(R.id.ujraelesztesFragment, null, NavOptions.Builder().setPopUpTo(R.id.helyzetekFragment, false).build())
                return true
            }
            R.id.emergency -> {
                navController.navigate(R.id.segelyhivoFragment, null, NavOptions.Builder().setPopUpTo(R.id.helyzetekFragment, false).build())
                return true
            }
            R.id.more -> {
                navController.navigate(R.id.tovabbiakFragment, null, NavOptions.Builder().setPopUpTo(R.id.helyzetekFragment, false).build())
                return true
            }
        }
        // Returning false for unknown items leaves the navigation view's selection unchanged.
        return false
    }

    override fun onBackPressed() {
        val navController = NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.nav_host))
        // On the home destination, back is swallowed, so the activity is not closed with the back
        // button from there.
        if (navController.currentDestination?.id != R.id.helyzetekFragment) {
            super.onBackPressed()
        }
    }
}
