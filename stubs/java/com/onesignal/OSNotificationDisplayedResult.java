// Stand-in for the push service's "notification shown" result.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
