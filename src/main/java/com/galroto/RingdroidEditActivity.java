/*
 * Lets the user cut a span of seconds from a sound and save it. onCreate picks the source from the
 * intent data: a file path is parsed off the main thread by LoadTask through SoundFile.create,
 * while "record" starts RecordTask, which reads the microphone until mRecording goes false. Both
 * hand the SoundFile to show(), which stores it in mSoundFile, fills the fields and enables Save.
 * saveRange checks the typed range against mLength and runs SaveTask, which writes the file and
 * closes the screen. LoadTask and SaveTask each show a spinner in pDialog before their work and
 * dismiss it afterwards.
 */
package com.galroto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galroto.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * The cutter: opens a song, or records one from the microphone when the data is "record", shows
 * its name and length, and saves the part from start to end seconds as Cut-N.mp3 (Cut-N.wav for
 * a recording) under Mp3_Cutter on external storage.
 */
public class RingdroidEditActivity extends Activity {
    /**
     * Recording rate in Hz, used both to set up AudioRecord and to size the first sample array to
     * ten seconds (441000 samples).
     */
    private static final int SAMPLE_RATE = 44100;
    TextView info;
    EditText starttext, endtext;
    Button stop, save;
    ProgressDialog pDialog;
    SoundFile mSoundFile;
    String mName;
    // The length as shown, to two decimals; the end may not pass it.
    double mLength;
    /**
     * Read from the was_get_content_intent extra; when true, a successful save hands the saved
     * file's Uri back to the caller as RESULT_OK.
     */
    private boolean mWasGetContentIntent;
    // Read by the recording thread, cleared by Stop or when the screen closes.
    volatile boolean mRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1b1e2e"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        info = findViewById(R.id.info);
        starttext = findViewById(R.id.starttext);
        endtext = findViewById(R.id.endtext);
        stop = findViewById(R.id.stop);
        save = findViewById(R.id.save);
        mWasGetContentIntent = getIntent().getBooleanExtra("was_get_content_intent", false);

        // Stop only clears the flag; the recording loop sees it after its current read returns,
        // then stops the recorder and posts the result.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecording = false;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRange();
            }
        });

        // Intent data is required here: either the literal "record" or a file Uri.
        Uri uri = getIntent().getData();
        if ("record".equals(uri.toString())) {
            // Home asks for RECORD_AUDIO at start; without it there is nothing to record.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            mName = getString(R.string.record);
            info.setText(R.string.recording);
            stop.setVisibility(View.VISIBLE);
            // Set here, not in the task, so a Stop tapped before the task starts is not undone.
            mRecording = true;
            new RecordTask().execute();
        } else {
            // Only the Uri's path is used, so the data must be a file Uri, as
            // RingdroidSelectActivity builds it.
            File file = new File(uri.getPath());
            mName = file.getName();
            new LoadTask().execute(file);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets a running recording loop exit so its thread reaches recorder.stop() and release().
        mRecording = false;
        super.onDestroy();
    }

    /**
     * Shows the sound's name and length and fills the end with the length.
     */
    void show(SoundFile sound) {
        mSoundFile = sound;
        // Formats with a dot whatever the locale, so Double.parseDouble can read it back; e.g.
        // 3.9184 s becomes "3.92", and that rounded value, not the exact one, bounds the end in
        // saveRange.
        String length = String.format(Locale.US, "%.2f", sound.getSeconds());
        mLength = Double.parseDouble(length);
        info.setText(mName + "\n" + length + " s");
        endtext.setText(length);
        save.setEnabled(true);
    }

    /**
     * Each call makes a new non-cancelable dialog and overwrites pDialog, so the dismiss in
     * LoadTask or SaveTask closes the latest one.
     */
    void showSpinner(String message) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(message);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    void saveRange() {
        double start, end;
        try {
            start = Double.parseDouble(starttext.getText().toString());
            end = Double.parseDouble(endtext.getText().toString());
        } catch (NumberFormatException e) {
            // An empty field counts as an empty range.
            start = end = 0;
        }
        // With a 3.92 s sound, 1 to 3.93 is refused because the end passes the length, and 2 to 2
        // because the range is empty; 1 to 2 goes on to SaveTask.
        if (start >= end || end > mLength) {
            Toast.makeText(this, "Start must be below end, and end within " + mLength + " s", Toast.LENGTH_LONG).show();
            return;
        }
        new SaveTask(start, end).execute();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<File, Void, SoundFile> {
        @Override
        protected void onPreExecute() {
            showSpinner("Loading ...");
        }

        @Override
        protected SoundFile doInBackground(File... files) {
            // Reads and parses the whole file on the worker thread; null means the read failed or
            // no frame was found.
            return SoundFile.create(files[0]);
        }

        @Override
        protected void onPostExecute(SoundFile sound) {
            pDialog.dismiss();
            if (sound == null) {
                Toast.makeText(RingdroidEditActivity.this, "format not supported.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            show(sound);
        }
    }

    /**
     * Records 16-bit mono samples at 44100 Hz from the microphone until Stop, then shows them.
     */
    @SuppressLint("StaticFieldLeak")
    class RecordTask extends AsyncTask<Void, Void, SoundFile> {
        @Override
        protected SoundFile doInBackground(Void... voids) {
            // getMinBufferSize is in bytes, so with 16-bit samples the read buffer holds half as
            // many shorts.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            short[] buffer = new short[bufferSize / 2];
            // When a read would overflow, the array is doubled, e.g. from 441000 to 882000; count
            // always holds the number of valid samples.
            short[] samples = new short[SAMPLE_RATE * 10];
            int count = 0;
            recorder.startRecording();
            while (mRecording) {
                int read = recorder.read(buffer, 0, buffer.length);
                // A read of zero, or a negative error code, adds nothing, and the loop keeps
                // polling until the flag clears.
                if (read > 0) {
                    if (count + read > samples.length) {
                        samples = Arrays.copyOf(samples, samples.length * 2);
                    }
                    System.arraycopy(buffer, 0, samples, count, read);
                    count += read;
                }
            }
            recorder.stop();
            recorder.release();
            // Only the first count samples are meaningful; the array may be longer.
            return SoundFile.fromRecording(samples, count, SAMPLE_RATE);
        }

        @Override
        protected void onPostExecute(SoundFile sound) {
            // Stop is hidden once the loop has ended; no spinner was shown for recording, so there
            // is none to dismiss.
            stop.setVisibility(View.GONE);
            show(sound);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SaveTask extends AsyncTask<Void, Void, File> {
        final double start, end;

        SaveTask(double start, double end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected void onPreExecute() {
            showSpinner("Saving ...");
        }

        @Override
        protected File doInBackground(Void... voids) {
            // The folder is created on the first save; the extension comes from SoundFile, mp3 for
            // a file and wav for a recording.
            File myDir = new File(Environment.getExternalStorageDirectory(), "Mp3_Cutter");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // The name is in the range Cut-0 to Cut-9999; a file of the same name is overwritten.
            File out = new File(myDir, "Cut-" + new Random().nextInt(10000) + "." + mSoundFile.getExtension());
            try {
                // Writes only the whole MP3 frames or the WAV samples between start and end; an
                // IOException gives null, which onPostExecute reports.
                mSoundFile.writeFile(out, start, end);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return out;
        }

        @Override
        protected void onPostExecute(File out) {
            pDialog.dismiss();
            if (out == null) {
                Toast.makeText(RingdroidEditActivity.this, "Song could not be saved.", Toast.LENGTH_LONG).show();
                return;
            }
            // The file's Uri is set as the result only when the screen was opened with
            // was_get_content_intent true; either way it closes after the toast.
            if (mWasGetContentIntent) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            }
            Toast.makeText(RingdroidEditActivity.this, "Song " + out.getName() + " Saved Successfully..", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
