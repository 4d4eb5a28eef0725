// Stand-in for the push service's "push arrived" result, handed to NotificationExtenderService.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotification notification;
}
