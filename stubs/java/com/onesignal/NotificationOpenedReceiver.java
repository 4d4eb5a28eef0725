// Stand-in for the push service's tap handling: the content intent of a shown push lands here and
// is handed to the app's opened handler.
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationOpenedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.title = intent.getStringExtra(NotificationExtenderService.EXTRA_TITLE);
        result.notification.body = intent.getStringExtra(NotificationExtenderService.EXTRA_MESSAGE);
        if (OneSignal.openedHandler != null) {
            OneSignal.openedHandler.notificationOpened(result);
        }
    }
}
