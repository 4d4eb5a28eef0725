// Stand-in for the push service's SDK entry point (no server here): init() keeps the app's
// handlers where NotificationExtenderService and NotificationOpenedReceiver find them.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    static NotificationOpenedHandler openedHandler;
    static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        /**
         * The push service's init() also registers the device with its server; this only publishes
         * the two handlers.
         */
        public void init() {
            openedHandler = opened;
            receivedHandler = received;
        }
    }
}
