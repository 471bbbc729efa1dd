/*
 * Reacts to a tap on a OneSignal notification: it logs the optional customkey payload value and
 * the pressed button's id, then starts LauncherActivity with the notification's title and body as
 * the extras push_title and push_message.
 */
package hu.evtetix.elsosegely.services.notification;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import hu.evtetix.elsosegely.LauncherActivity;
import hu.evtetix.elsosegely.core.MyApplication;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    // This fires when a notification is opened by tapping on it.
    private Application application;

    public NotificationOpenedHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if (data != null) {
            // optString with a null fallback returns null when the key is absent, which is what
            // the null check below relies on.
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }

        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application context
        // rather than an Activity, and REORDER_TO_FRONT brings an existing LauncherActivity
        // instance forward instead of stacking a new one.
        Intent intent = new Intent(application, LauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_title", result.notification.payload.title);
        intent.putExtra("push_message", result.notification.payload.body);
        application.startActivity(intent);
    }
}
