// Stand-in for Google Analytics: hands out recording trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
