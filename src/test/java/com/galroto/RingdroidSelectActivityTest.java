/*
 * Checks that the ring-tone select screen starts the song picker for a result as soon as it is set
 * up, then either passes the picked path on to the edit screen or just finishes. Each test takes
 * the picker request from the shadow's queue and hands a result back through receiveResult, so the
 * activity's own result handling runs.
 */
package com.galroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingdroidSelectActivityTest {

    @Test
    public void pickedSongGoesToTheEditor() {
        RingdroidSelectActivity select = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(SelectSongActivity.class.getName(), pick.getComponent().getClassName());

        // 201 is the result code the song picker sets on a pick, as the merger tests assert. The
        // path contains a space, so the expected Uri below is built with Uri.fromFile.
        shadowOf(select).receiveResult(pick, 201, new Intent().putExtra("Path", "/sdcard/Music/song one.mp3"));
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/Music/song one.mp3")), edit.getData());
        // The default is true, so a missing extra fails the check instead of passing.
        assertFalse(edit.getBooleanExtra("was_get_content_intent", true));
        assertEquals("com.galroto.RingdroidEditActivity", edit.getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void cancelledPickClosesThePicker() {
        RingdroidSelectActivity select = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // A cancelled result with no data intent must still close the screen.
        shadowOf(select).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
    }
}
