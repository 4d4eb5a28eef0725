/*
 * Drives the song merger end to end. TestMediaStore supplies audio rows backed by real files, and
 * each of the merger's two buttons starts the song picker. pick() builds a real SelectSongActivity
 * from that request, taps a row and feeds its result back by hand. Merging completes
 * asynchronously, so tests poll with TestMediaStore.waitFor until the activity finishes or a
 * failure toast appears. They then read the Mp3_Merger directory directly, and the same helpers
 * cover the picker's search and format check and the joined-songs list.
 */
package com.galroto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongMergerTest {

    @Before
    public void setUp() {
        // Clears rows left by an earlier test and registers the provider before any screen here is
        // built.
        TestMediaStore.install();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.pathlist);
    }

    private static void tap(Activity activity, int row) {
        ListView list = list(activity);
        // getView builds a fresh row view for that position, and the position and id passed to
        // performItemClick are both the row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Builds the screen's options menu and returns its search box. */
    private static SearchView searchBox(Activity activity) {
        // A PopupMenu supplies a real Menu without an action bar, so the screen's own
        // onCreateOptionsMenu can fill it.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.pathlist)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return (SearchView) menu.findItem(R.id.action_search_filter).getActionView();
    }

    /** Runs the song picker the caller started, taps a row and hands the result back. */
    private static void pick(Activity caller, int row) {
        // The same request intent builds the picker, so it sees what the caller sent. It is also
        // what receiveResult matches against.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectSongActivity select = Robolectric.buildActivity(SelectSongActivity.class, request).setup().get();
        tap(select, row);
        assertTrue(select.isFinishing());
        // Whatever result code and intent the picker set are copied back unchanged, so the
        // caller's result handling sees exactly the picker's answer.
        shadowOf(caller).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Opens the merger and picks the first listed song, then the second. */
    private static SongMargeActivity mergeOfTheFirstTwoSongs() {
        SongMargeActivity merge = Robolectric.buildActivity(SongMargeActivity.class).setup().get();
        // pick() reads the request this click queues, so each click must come before its pick.
        merge.findViewById(R.id.firstfile).performClick();
        pick(merge, 0);
        merge.findViewById(R.id.secondfile).performClick();
        pick(merge, 1);
        return merge;
    }

    private static File mergeDir() {
        return new File(Environment.getExternalStorageDirectory(), "Mp3_Merger");
    }

    @Test
    public void mergesTwoPickedSongsAndOpensJoinedSongs() throws Exception {
        // Different lengths and seeds make the inputs distinct, so the join order is checked: 3000
        // bytes of seed 1 then 2000 of seed 2 must give 5000 bytes in that order.
        byte[] one = TestMediaStore.bytes(3000, 1);
        byte[] two = TestMediaStore.bytes(2000, 2);
        File first = TestMediaStore.add("first.mp3", one);
        // The second input is an .m4a file, yet the output is still expected as a single .mp3.
        TestMediaStore.add("second.m4a", two);
        SongMargeActivity merge = mergeOfTheFirstTwoSongs();
        assertEquals(first.getPath(), ((EditText) merge.findViewById(R.id.firstfilepath)).getText().toString());

        merge.findViewById(R.id.clickme).performClick();
        // Finishing is the success signal here; waitFor fails the test if it has not happened
        // within 10 seconds.
        TestMediaStore.waitFor(merge::isFinishing);

        File[] out = mergeDir().listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("merge-\\d+\\.mp3"));
        byte[] both = new byte[one.length + two.length];
        System.arraycopy(one, 0, both, 0, one.length);
        System.arraycopy(two, 0, both, one.length, two.length);
        // The output must be the exact byte concatenation of first then second, with nothing added
        // or re-encoded.
        assertArrayEquals(both, Files.readAllBytes(out[0].toPath()));

        Intent next = shadowOf(merge).getNextStartedActivity();
        // The started intent is passed in, so the joined-songs screen is built as the merger
        // launched it.
        JoinedSongsActivity joined = Robolectric.buildActivity(JoinedSongsActivity.class, next).setup().get();
        assertEquals(1, list(joined).getAdapter().getCount());
    }

    @Test
    public void aFailedMergeSaysSoAndKeepsNoFile() throws Exception {
        TestMediaStore.add("first.mp3", TestMediaStore.bytes(300, 1));
        File second = TestMediaStore.add("second.mp3", TestMediaStore.bytes(200, 2));
        SongMargeActivity merge = mergeOfTheFirstTwoSongs();
        File dir = mergeDir();

        // the second song is gone by the time Merge is pressed
        second.delete();
        merge.findViewById(R.id.clickme).performClick();
        // String.valueOf turns a null (no toast yet) into "null", so the check returns false
        // instead of throwing.
        TestMediaStore.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Song Merge Failed"));
        // A failed merge must leave no partial output behind.
        assertEquals(0, dir.list().length);
        assertFalse(merge.isFinishing());

        // the merged song cannot be created
        Files.write(second.toPath(), TestMediaStore.bytes(200, 2));
        // Replacing the directory with a one-byte plain file makes creating the output fail while
        // both inputs exist again.
        dir.delete();
        Files.write(dir.toPath(), new byte[1]);
        // Without this reset, the first attempt's toast would satisfy the wait below at once.
        ShadowToast.reset();
        merge.findViewById(R.id.clickme).performClick();
        TestMediaStore.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Song Merge Failed"));
        assertFalse(merge.isFinishing());
    }

    @Test
    public void aMergeKeepsEarlierMerges() throws Exception {
        File dir = mergeDir();
        dir.mkdirs();
        // Fills merge-0 to merge-9998 with one byte each.
        for (int n = 0; n < 9999; n++) {
            Files.write(new File(dir, "merge-" + n + ".mp3").toPath(), new byte[]{1});
        }
        TestMediaStore.add("first.mp3", TestMediaStore.bytes(30, 1));
        TestMediaStore.add("second.mp3", TestMediaStore.bytes(20, 2));
        SongMargeActivity merge = mergeOfTheFirstTwoSongs();
        merge.findViewById(R.id.clickme).performClick();
        TestMediaStore.waitFor(merge::isFinishing);

        // The new merge takes the next free name, merge-9999, and holds 30 + 20 = 50 bytes.
        assertEquals(50, new File(dir, "merge-9999.mp3").length());
        for (int n = 0; n < 9999; n++) {
            // No earlier merge is overwritten.
            assertEquals(1, new File(dir, "merge-" + n + ".mp3").length());
        }
    }

    @Test
    public void mergeWithAnEmptyFieldOnlyWarns() {
        SongMargeActivity merge = Robolectric.buildActivity(SongMargeActivity.class).setup().get();
        ((EditText) merge.findViewById(R.id.firstfilepath)).setText("/sdcard/a.mp3");
        // Only the first field has a path; the second is empty.
        merge.findViewById(R.id.clickme).performClick();
        assertEquals("Plese Select both music..", ShadowToast.getTextOfLatestToast());
        // Missing input must not even create the merge directory.
        assertFalse(mergeDir().exists());
        assertFalse(merge.isFinishing());
    }

    @Test
    public void songPickerSearchesAndRefusesOtherFormats() throws Exception {
        TestMediaStore.add("pop-one.mp3", TestMediaStore.bytes(10, 3));
        File rock = TestMediaStore.add("rock-two.mp3", TestMediaStore.bytes(10, 4));
        TestMediaStore.add("Rock-three.wav", TestMediaStore.bytes(10, 5));
        SelectSongActivity select = Robolectric.buildActivity(SelectSongActivity.class).setup().get();
        SearchView search = searchBox(select);

        // Matching ignores case, so "ROCK" finds rock-two.mp3 and Rock-three.wav, giving 2 rows;
        // row 1 is the .wav.
        search.setQuery("ROCK", false);
        assertEquals(2, list(select).getAdapter().getCount());
        tap(select, 1);
        // A .wav pick is refused with a toast, and the picker stays open.
        assertEquals("format not supported.", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        search.setQuery("", false);
        assertEquals(3, list(select).getAdapter().getCount());

        // a row picked from a narrowed list gives its own file
        search.setQuery("two", false);
        // "two" leaves only rock-two.mp3, at position 0 of the filtered list though it is second
        // in the full list. The result must carry its path, not that of full-list row 0.
        tap(select, 0);
        assertEquals(201, shadowOf(select).getResultCode());
        assertEquals(rock.getPath(), shadowOf(select).getResultIntent().getStringExtra("Path"));
    }

    @Test
    public void joinedSongsListsMergedMp3sAndPlaysTheTappedOne() throws Exception {
        File dir = mergeDir();
        dir.mkdirs();
        new File(dir, "old").mkdirs();
        for (String name : new String[]{"merge-1.mp3", "merge-2.mp3", "notes.txt", "old/merge-3.mp3"}) {
            Files.write(new File(dir, name).toPath(), TestMediaStore.bytes(10, 6));
        }
        JoinedSongsActivity joined = Robolectric.buildActivity(JoinedSongsActivity.class).setup().get();
        assertEquals(3, list(joined).getAdapter().getCount());

        searchBox(joined).setQuery("-2", false);
        // "-2" matches only merge-2.mp3.
        assertEquals(1, list(joined).getAdapter().getCount());
        tap(joined, 0);

        Intent play = shadowOf(joined).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        Uri uri = play.getData();
        // The tapped file is handed to the player as a content Uri under the app's provider
        // authority, with a generic audio type.
        assertEquals("content", uri.getScheme());
        assertEquals("com.galroto.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/merge-2.mp3"));
    }
}
