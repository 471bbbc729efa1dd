// Stand-in for OneSignal: a received notification.
package com.onesignal;

public class OSNotificationReceivedResult {
}
