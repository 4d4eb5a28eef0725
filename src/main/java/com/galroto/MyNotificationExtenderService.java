/*
 * OneSignal calls onNotificationProcessing for each incoming notification. This override builds
 * the notification itself with an extender that adds the launcher icon as the large icon and sets
 * the accent color. Returning true tells OneSignal the notification has been handled, so it does
 * not show its own copy.
 */
package com.galroto;

import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class MyNotificationExtenderService extends NotificationExtenderService
{
    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult)
    {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender()
        {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder)
            {
                // Sets the app icon as large icon and a blue notification color.
                builder.setLargeIcon(BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                        R.mipmap.ic_launcher));
                // The eight-digit hex value is larger than Integer.MAX_VALUE, so Integer.parseInt
                // would throw. BigInteger.intValue keeps the low 32 bits as the signed ARGB int.
                return builder.setColor(new BigInteger("FF0000FF", 16).intValue());
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        return true;
    }
}
