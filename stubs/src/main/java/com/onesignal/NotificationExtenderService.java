// Stand-in for OneSignal: the service that lets the app process a received notification.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

public abstract class NotificationExtenderService extends IntentService {
    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);
}
