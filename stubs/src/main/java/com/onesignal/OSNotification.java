// Stand-in for OneSignal: a notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
