// Stand-in for the push service's notification-processing service (no server here): a push
// arrives as a start intent with the extras "title" and "message".
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "push";

    private static int lastNotificationId;
    private OSNotification current;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    /** Returns true when it showed the notification itself; otherwise it is shown as it came. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /**
     * The push service feeds pushes to this class through its own job queue; here each start
     * command is one push, and the service stops itself once that push is handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        current = new OSNotification();
        current.title = intent.getStringExtra(EXTRA_TITLE);
        current.body = intent.getStringExtra(EXTRA_MESSAGE);
        OSNotificationReceivedResult receivedResult = new OSNotificationReceivedResult();
        receivedResult.notification = current;
        if (!onNotificationProcessing(receivedResult)) {
            displayNotification(new OverrideSettings());
        }
        if (OneSignal.receivedHandler != null) {
            OneSignal.receivedHandler.notificationReceived(current);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the push being processed as a notification, with the given extender applied. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = ++lastNotificationId;
        Intent open = new Intent(this, NotificationOpenedReceiver.class)
                .putExtra(EXTRA_TITLE, current.title)
                .putExtra(EXTRA_MESSAGE, current.body);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        manager.notify(id, builder.build());
        OSNotificationDisplayedResult displayedResult = new OSNotificationDisplayedResult();
        displayedResult.androidNotificationId = id;
        return displayedResult;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
