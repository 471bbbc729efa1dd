/*
 * Reports a Google Analytics screen view each time a fragment resumes, naming it by the screenName
 * string in the fragment's arguments.
 */
package hu.evtetix.elsosegely.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.google.android.gms.analytics.HitBuilders

class MyFragmentLifecycleCallbacks(val application: MyApplication) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        // Fragments without arguments or without that key send nothing, and so does a missing
        // tracker.
        val screenName = f.arguments?.getString("screenName") ?: return
        val tracker = application.defaultTracker ?: return
        tracker.setScreenName(screenName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }
}
