/*
 * Drives RingdroidEditActivity under Robolectric through its load, record, save and refusal paths.
 * open builds the activity from an ACTION_EDIT intent, and waitFor polls while idling the main
 * looper so that AsyncTask results posted there get delivered. save types a range and taps Save,
 * and saved lists the output folder. writeMp3 builds a synthetic MP3 and returns its frame bytes
 * so a cut can be compared byte for byte. Recording is fed through ShadowAudioRecord's source,
 * which tearDown clears after each test.
 */
package com.galroto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {
    // MPEG 1 layer III bit rates (kbit/s) by index 1..14.
    private static final int[] KBPS = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    /**
     * 150 frames of 1152 samples at 44100 Hz last 3.918 s, shown as 3.92.
     */
    private static final int FRAMES = 150;

    @After
    public void tearDown() {
        // Drops the fake microphone source so the next test starts without one.
        ShadowAudioRecord.clearSource();
    }

    private static RingdroidEditActivity open(Uri data, boolean getContent) {
        Intent intent = new Intent(Intent.ACTION_EDIT, data);
        intent.putExtra("was_get_content_intent", getContent);
        intent.setClassName("com.galroto", "com.galroto.RingdroidEditActivity");
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
    }

    /**
     * Checks up to 1000 times, 10 ms apart (about ten seconds), running pending main-thread work
     * between checks; fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void save(RingdroidEditActivity activity, String start, String end) {
        ((EditText) activity.findViewById(R.id.starttext)).setText(start);
        ((EditText) activity.findViewById(R.id.endtext)).setText(end);
        activity.findViewById(R.id.save).performClick();
    }

    private static File[] saved() {
        return new File(Environment.getExternalStorageDirectory(), "Mp3_Cutter").listFiles();
    }

    /** Writes a 30-byte ID3v2 tag and then MPEG 1 layer III 44100 Hz frames; returns the frames. */
    private static byte[][] writeMp3(File file) throws Exception {
        Random random = new Random(1);
        byte[][] frames = new byte[FRAMES][];
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
            out.write(new byte[20]);
            for (int i = 0; i < FRAMES; i++) {
                // Cycles through bit-rate indexes 1 to 14 and pads every third frame, so frame
                // lengths vary and each must be read from its own header.
                int index = i % KBPS.length + 1;
                int padding = i % 3 == 0 ? 1 : 0;
                // Matches SoundFile's rule 1152 / 8 * bitrate / rate; e.g. index 1 gives 144000 *
                // 32 / 44100 = 104 bytes, plus one when padded.
                frames[i] = new byte[144000 * KBPS[index - 1] / 44100 + padding];
                random.nextBytes(frames[i]);
                frames[i][0] = (byte) 0xff;
                // 0xfb holds the sync bits, version bits 3 (MPEG 1) and layer bits 1 (layer III),
                // as SoundFile decodes them.
                frames[i][1] = (byte) 0xfb;
                // Bit-rate index in the high nibble, sample-rate index 0 (44100 Hz), and the
                // padding bit.
                frames[i][2] = (byte) (index << 4 | padding << 1);
                frames[i][3] = (byte) 0xc4;
                out.write(frames[i]);
            }
        }
        return frames;
    }

    @Test
    public void cutsTheWholeFramesOfTheRange() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        byte[][] frames = writeMp3(song);
        RingdroidEditActivity activity = open(Uri.fromFile(song), true);
        waitFor(() -> activity.findViewById(R.id.save).isEnabled());
        // 3.918 s rounded to two decimals.
        assertEquals("3.92", ((EditText) activity.findViewById(R.id.endtext)).getText().toString());

        save(activity, "1", "2");
        waitFor(activity::isFinishing);

        // Frame k lasts from k * 1152 to (k + 1) * 1152 samples; 1 s and 2 s are 44100 and 88200.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int k = 0; k < FRAMES; k++) {
            // This keeps frames 39 through 75: 39 * 1152 = 44928 is the first start at or past
            // 44100, and 76 * 1152 = 87552 is the last end within 88200.
            if (k * 1152 >= 44100 && (k + 1) * 1152 <= 88200) {
                expected.write(frames[k]);
            }
        }
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Cut-\\d{1,4}\\.mp3"));
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(files[0].toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getName()));
        // The activity was opened with was_get_content_intent true, so the saved file's Uri comes
        // back as the result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(files[0]), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void recordsUntilStopAndSavesTheRangeAsWav() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Three seconds of samples, each holding its own index, then silence without data.
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Hands out at most 3 * 44100 = 132300 samples in total, then returns 0 so the
                // recording loop keeps polling until Stop.
                int n = Math.min(size, 3 * 44100 - given.get());
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (short) (given.get() + i);
                }
                given.addAndGet(n);
                return n;
            }
        });
        RingdroidEditActivity activity = open(Uri.parse("record"), false);
        View stop = activity.findViewById(R.id.stop);
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Waits until every sample has been handed out before tapping Stop, so the recording holds
        // exactly three seconds.
        waitFor(() -> given.get() == 3 * 44100);

        stop.performClick();
        waitFor(() -> activity.findViewById(R.id.save).isEnabled());
        assertEquals(View.GONE, stop.getVisibility());
        // 132300 / 44100 = 3.00 s.
        assertEquals("3.00", ((EditText) activity.findViewById(R.id.endtext)).getText().toString());

        save(activity, "1", "2");
        waitFor(activity::isFinishing);
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".wav"));
        byte[] wav = Files.readAllBytes(files[0].toPath());
        // Samples 44100 up to 88200 are 44100 samples of 2 bytes each after the 44-byte header.
        assertEquals(44 + 44100 * 2, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The first sample written is sample 44100 (1 s), little-endian.
        assertEquals((short) 44100, (short) (wav[44] & 0xff | wav[45] << 8));
    }

    @Test
    public void aRangeOutsideTheSoundIsRefused() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        writeMp3(song);
        RingdroidEditActivity activity = open(Uri.fromFile(song), false);
        waitFor(() -> activity.findViewById(R.id.save).isEnabled());

        // 3.93 passes the shown length of 3.92.
        save(activity, "1", "3.93");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Start must be below end"));
        // Cleared so the next assertion reads the toast from the second refusal.
        ShadowToast.reset();
        save(activity, "2", "2");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Start must be below end"));

        // Runs any pending main-thread work first; the folder was never created, so listFiles
        // gives null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(saved());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnreadableFileClosesTheScreen() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.mp3");
        // The text neither starts with ID3 nor with a 0xff byte, so no frame header is found and
        // SoundFile.create returns null.
        Files.write(text.toPath(), "not a song".getBytes("US-ASCII"));
        RingdroidEditActivity activity = open(Uri.fromFile(text), false);
        waitFor(activity::isFinishing);
        assertEquals("format not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingWithoutPermissionClosesTheScreen() {
        // RECORD_AUDIO is not granted here, so onCreate finishes during setup before any recording
        // starts.
        RingdroidEditActivity activity = open(Uri.parse("record"), false);
        assertTrue(activity.isFinishing());
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }
}
