// Stand-in for OneSignal: no push service; keeps the opened handler so tests can open a
// notification through it.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler notificationOpenedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }
}
