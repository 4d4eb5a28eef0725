// Stand-in for the push service's notification: the title and text a push brought.
package com.onesignal;

public class OSNotification {
    public String title;
    public String body;
}
