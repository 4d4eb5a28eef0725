/*
 * Tests the two-song mixer and its PCM player. SelectSongsActivityMix lists TestMediaStore rows
 * with check boxes, accepts at most two ticks, and on Next writes a mix into Mp3_Mixer22 and
 * finishes. The expected samples are recomputed here and compared with the serialized short array
 * read back from that file. SongMixerActivity's run loop runs on its own thread against a shadow
 * AudioTrack that records writes, and it stops when the playing flag is cleared.
 */
package com.galroto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongMixerTest {

    /** Robolectric leaves 16-bit array writes to a no-op native; this one keeps what is written. */
    @Implements(AudioTrack.class)
    public static class ShadowShortTrack extends ShadowAudioTrack {
        /**
         * These fields are static and volatile because Robolectric creates the shadow instance,
         * the player's thread writes to them, and the test thread reads them.
         */
        static volatile short[] written;
        static volatile int writes;
        static volatile boolean released;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Keeps only the latest write: size samples starting at offset.
            written = Arrays.copyOfRange(data, offset, offset + size);
            writes++;
            return size;
        }

        @Implementation
        protected void native_release() {
            released = true;
        }
    }

    @Before
    public void setUp() {
        TestMediaStore.install();
    }

    private static CheckBox tick(ListView list, int row) {
        CheckBox box = list.getAdapter().getView(row, null, list).findViewById(R.id.chk_box);
        // A tick only counts on a row whose box is showing.
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        return box;
    }

    private static File mixDir() {
        return new File(Environment.getExternalStorageDirectory(), "Mp3_Mixer22");
    }

    @Test
    public void mixesTheTwoTickedSongs() throws Exception {
        byte[] a = TestMediaStore.bytes(900, 1);
        byte[] b = TestMediaStore.bytes(700, 2);
        TestMediaStore.add("a.mp3", a);
        TestMediaStore.add("b.m4a", b);
        TestMediaStore.add("c.mp3", TestMediaStore.bytes(10, 3));
        SelectSongsActivityMix mix = Robolectric.buildActivity(SelectSongsActivityMix.class).setup().get();
        ListView list = mix.findViewById(R.id.pathlist1);

        assertTrue(tick(list, 0).isChecked());
        assertTrue(tick(list, 1).isChecked());
        assertEquals("2 Files", ((TextView) mix.findViewById(R.id.txt_files)).getText().toString());
        // a ticked row drawn again still shows its tick
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk_box)).isChecked());
        // A third tick is undone and answered with a warning, so two ticks remain.
        assertFalse(tick(list, 2).isChecked());
        assertEquals("You Shoudn't Select More Than Two Files...!!", ShadowToast.getTextOfLatestToast());

        mix.findViewById(R.id.btn_next).performClick();
        TestMediaStore.waitFor(mix::isFinishing);
        assertEquals("Song Mix Successfully..", ShadowToast.getTextOfLatestToast());

        File[] out = mixDir().listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("Mix-\\d+\\.mp3"));
        // The mix has b's length, 700, and treats each byte as a sample. For a[i]=100 and
        // b[i]=-20: (100 - 20)/32768 × 0.8 = 1/512, clamped within [-1, 1], times 32768 gives 64.
        short[] expected = new short[b.length];
        for (int i = 0; i < expected.length; i++) {
            float r = (float) ((a[i] / 32768f + b[i] / 32768f) * 0.8);
            expected[i] = (short) (Math.max(-1, Math.min(1, r)) * 32768f);
        }
        // The file holds a Java-serialized short array, so it is read back with ObjectInputStream.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(out[0]))) {
            assertArrayEquals(expected, (short[]) in.readObject());
        }
    }

    @Test
    public void nextWithOneTickedSongOnlyWarns() throws Exception {
        TestMediaStore.add("a.mp3", TestMediaStore.bytes(10, 1));
        SelectSongsActivityMix mix = Robolectric.buildActivity(SelectSongsActivityMix.class).setup().get();
        tick(mix.findViewById(R.id.pathlist1), 0);
        mix.findViewById(R.id.btn_next).performClick();
        // One tick only brings the warning; neither the directory nor a file is created.
        assertEquals("Select More Than Two Files...!!", ShadowToast.getTextOfLatestToast());
        assertFalse(mix.isFinishing());
        assertFalse(mixDir().exists());
    }

    @Test
    @Config(shadows = ShadowShortTrack.class)
    public void playerPlaysAFileUntilStopped() throws Exception {
        short[] samples = {1, -2, 300, -32768, 32767, 0};
        // ByteBuffer is big-endian by default, so each sample is stored high byte first; the
        // player must read the six values back unchanged.
        ByteBuffer pcm = ByteBuffer.allocate(samples.length * 2);
        pcm.asShortBuffer().put(samples);
        File file = TestMediaStore.add("tone.pcm", pcm.array());
        SongMixerActivity player = Robolectric.buildActivity(SongMixerActivity.class).setup().get();
        player.setFileName(file);
        player.setPlaying(true);
        // Shadow statics outlive a test, so the counters are reset before the thread starts.
        ShadowShortTrack.writes = 0;
        ShadowShortTrack.released = false;
        Thread thread = new Thread(player::run);
        thread.start();

        // More than two writes shows the player keeps looping over the file; written holds the six
        // samples of the latest pass.
        TestMediaStore.waitFor(() -> ShadowShortTrack.writes > 2);
        assertArrayEquals(samples, ShadowShortTrack.written);
        assertTrue(thread.isAlive());
        // Clearing the flag must end the loop within five seconds and release the track.
        player.setPlaying(false);
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(ShadowShortTrack.released);
    }
}
