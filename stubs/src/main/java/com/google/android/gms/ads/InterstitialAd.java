// Stand-in for Google Mobile Ads: loads no ad; each load is recorded by unit id.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {
    public static final List<String> requested = new ArrayList<>();

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        requested.add(adUnitId);
    }

    public void show() {
    }
}
