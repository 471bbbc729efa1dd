/*
 * Extends OneSignal's notification extender service and returns false from
 * onNotificationProcessing for every notification, so the SDK goes on to display each one itself
 * unchanged.
 */
package hu.evtetix.elsosegely.services.notification;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        return false;
    }

}
