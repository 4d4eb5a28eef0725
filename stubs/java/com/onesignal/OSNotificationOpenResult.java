// Stand-in for the push service's "notification tapped" result.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
