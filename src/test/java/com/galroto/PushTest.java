/*
 * Checks the push path under Robolectric: push starts MyNotificationExtenderService with a title
 * and message, then collects every MediaPlayer made meanwhile. The first test checks the posted
 * notification's title, colour and large icon, that one tone is playing, and that its content
 * intent opens Splash1 in a new task. The second turns PlaySound off and expects no player.
 */
package com.galroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Pushes one notification through the app's extender service; returns the players it made. */
    private static List<MediaPlayer> push(Application app) {
        // Registers media info, with a 500 ms duration, for the default notification URI so
        // MediaPlayer.create can prepare a player for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each player created, so the received handler's sound can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent push = new Intent(app, MyNotificationExtenderService.class)
                .putExtra("title", "New sounds").putExtra("message", "Try the mixer");
        Robolectric.buildService(MyNotificationExtenderService.class, push).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread before the players are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return players;
    }

    @Test
    public void pushShowsBlueNotificationThatOpensTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MediaPlayer> players = push(app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New sounds", notification.extras.getString(Notification.EXTRA_TITLE));
        // Opaque blue in ARGB.
        assertEquals(0xFF0000FF, notification.color);
        assertNotNull(notification.getLargeIcon());
        // The received handler sounded the notification tone, as the PlaySound preference is on.
        assertTrue(players.size() == 1 && players.get(0).isPlaying());

        // Sending the content intent acts as a tap; the activity it started is then read from the
        // application's shadow.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash1.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void receivedPushIsSilentWithThePreferenceOff() {
        MyApplication.setPlaySound(false);
        // MyNotificationReceivedHandler creates a player only when getPlaySound is true, so none
        // may be made.
        assertTrue(push(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
