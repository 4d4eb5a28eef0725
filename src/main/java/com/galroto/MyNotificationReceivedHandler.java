package com.galroto;

import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Sounds the default notification tone for a received push, only while the PlaySound preference
 * is on.
 */
public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        if (MyApplication.getPlaySound()) {
            MediaPlayer player = MediaPlayer.create(MyApplication.getContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // create() gives null when the device has no such sound.
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
    }
}
