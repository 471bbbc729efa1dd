/*
 * Sets up shared services when the process starts. onCreate initialises Realm before asking for
 * the default instance, which it keeps in the companion as MyApplication.realm, then starts
 * OneSignal with a NotificationOpenedHandler built on this application. Reading realm before
 * onCreate has run throws, because the property is lateinit.
 */
package hu.evtetix.elsosegely.core

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.onesignal.OneSignal
import hu.evtetix.elsosegely.BuildConfig
import hu.evtetix.elsosegely.services.notification.NotificationOpenedHandler
import io.realm.Realm

class MyApplication : Application() {
    companion object {
        lateinit var realm: Realm
    }

    private var tracker: Tracker? = null

    val defaultTracker: Tracker?
        @Synchronized get() {
            if (tracker == null) {
                tracker = GoogleAnalytics.getInstance(this).newTracker(BuildConfig.gaTrackerID)
            }
            return tracker
        }

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
        realm = Realm.getDefaultInstance()
        OneSignal.startInit(this).setNotificationOpenedHandler(NotificationOpenedHandler(this)).init()
    }
}
