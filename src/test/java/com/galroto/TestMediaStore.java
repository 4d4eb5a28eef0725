package com.galroto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the media store (authority "media") as a provider whose audio rows are files the
 * test writes on external storage, with storage read access granted; and a wait for background work.
 */
public class TestMediaStore extends ContentProvider {
    private static final List<File> FILES = new ArrayList<>();

    /** Registers the provider with no rows and grants READ_EXTERNAL_STORAGE. */
    static void install() {
        FILES.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Writes the bytes to a file of this name on external storage and adds it as a row. */
    static File add(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        FILES.add(file);
        return file;
    }

    /** Bytes that stand for a song's content, the same for the same seed. */
    static byte[] bytes(int length, long seed) {
        byte[] data = new byte[length];
        new Random(seed).nextBytes(data);
        return data;
    }

    /** Polls the main looper until done holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size"});
        for (int i = 0; i < FILES.size(); i++) {
            File file = FILES.get(i);
            if (selection == null || file.getName().equals(args[0])) {
                cursor.addRow(new Object[]{i + 1, file.getPath(), file.getName(), file.length()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
