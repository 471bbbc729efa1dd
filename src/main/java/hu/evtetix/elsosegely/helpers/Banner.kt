/*
 * Places ads from the Google Mobile Ads SDK: a banner added into a given container, or an
 * interstitial shown as soon as it has loaded.
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class Banner {
    companion object {
        fun setAdView(context: Context, bannerplace: View, unitId: String) {
            val adView = AdView(context)
            adView.setAdSize(AdSize.BANNER)
            adView.setAdUnitId(unitId)
            (bannerplace as ViewGroup).addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }

        fun setInterstitialAd(context: Context, unitId: String, onClosed: () -> Unit) {
            val interstitialAd = InterstitialAd(context)
            interstitialAd.setAdUnitId(unitId)
            // The listener shows the ad from onAdLoaded and calls onClosed only from onAdClosed,
            // so onClosed runs after a shown ad is dismissed and on no other event.
            interstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    interstitialAd.show()
                }

                override fun onAdClosed() {
                    onClosed()
                }
            })
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
