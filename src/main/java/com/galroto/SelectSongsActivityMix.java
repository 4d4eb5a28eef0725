/*
 * An Android activity that lists the device's audio files, lets the user tick exactly two of them,
 * and then mixes those two in the background. Once read permission is held, init_phone_video_grid
 * fills name and size lists from a media store cursor and binds VideoAdapter, and the search box
 * narrows those lists against full copies kept beside them. Row taps and checkbox changes add or
 * remove file paths in selectedSongs. The next button starts SongMergerStart only when two paths
 * are held, and it calls mixFiles to combine them, play the result and save it to external
 * storage. The cursor, the displayed lists and selectedSongs are shared by the adapter, the
 * listeners and the mixing code.
 */
package com.galroto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.piasy.audio_mixer.AudioBuffer;
import com.github.piasy.audio_mixer.AudioMixer;
import com.github.piasy.audio_mixer.MixerConfig;
import com.github.piasy.audio_mixer.MixerSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class SelectSongsActivityMix extends Activity {

    Button btn_next;
    TextView txt_files;
    VideoAdapter videoAdapter;
    int count;
    /**
     * Media store cursor over every external audio file. Rows are found by a name's index in
     * allSongNames, so its row order must match that list.
     */
    private Cursor videocursor;
    /**
     * Scratch slot that holds whichever column index was looked up last.
     */
    private int video_column_index;
    ListView videolist;
    ProgressDialog pDialog;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Streaming 48000 Hz mono 16-bit track, created in onCreate, fed by Mixer and released in
     * onDestroy.
     */
    private AudioTrack audioTrack;
    /**
     * Minimum buffer size reported for 48000 Hz stereo 16-bit; tracks get twice this, and play
     * recomputes it.
     */
    private int minBufferSize;

    // Store the display names and sizes of the audio files
    ArrayList<String> songNames = new ArrayList<>();
    /**
     * Parallel to songNames: index i of each list describes the same file, and filter keeps them
     * aligned.
     */
    ArrayList<String> songSizes = new ArrayList<>();

    /**
     * Full, unfiltered copies filled once in cursor order. filter rebuilds the displayed lists
     * from them, and a displayed name is mapped back to a cursor row by its index here, so a
     * repeated display name resolves to its first row.
     */
    ArrayList<String> allSongNames = new ArrayList<>();
    ArrayList<String> allSongSizes = new ArrayList<>();

    /**
     * Format values that Mixer hands straight to MixerConfig; all three start at 0.
     */
    private int channelNum = 0;
    private int sampleRate = 0;
    private int frameDurationMs = 0;

    /**
     * Paths of the chosen files in the order they were picked. Indexes 0 and 1 are the two inputs
     * of mixFiles, Mixer and mixSound, and the listeners stop adding once two are held.
     */
    ArrayList<String> selectedSongs = new ArrayList<>();

    /**
     * Row tap handler that takes the path of the cursor row at the tapped position and adds it to
     * selectedSongs when the format is accepted.
     */
    private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            String path = null;
            Log.e("Getting  111 ", null);
            // With two paths already stored, a third pick is refused, so selectedSongs never grows
            // past two here.
            if (selectedSongs.size() > 1) {
                Toast.makeText(SelectSongsActivityMix.this, "You Shoudn't Select More Than Two Files...!!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The DATA column holds the file path of the row.
                    video_column_index = videocursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    videocursor.moveToPosition(position);
                    path = videocursor.getString(video_column_index);
                    Log.e("Getting Song 222", path);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                assert path != null;
                // endsWith is case sensitive, so a name ending in .MP3 is refused while .mp3 and
                // .m4a are accepted.
                if (path.endsWith("mp3") || path.endsWith("m4a")) {
                    Log.e("Getting Song Path is", path);
                    selectedSongs.add(path);
                    Checked = true;
                    // Redrawing the rows makes getView re-derive each checkbox from selectedSongs.
                    videoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SelectSongsActivityMix.this, "format not supported.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    boolean Checked = false;
    /**
     * Per-row checked flags. getView recreates the array at the size of songNames on every call.
     */
    private boolean[] checkBoxState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_songs_mix);


        // Global mixer setup must run before Mixer builds any AudioMixer.
        AudioMixer.globalInitialize();
        minBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize*2, AudioTrack.MODE_STREAM);

        btn_next = (Button) findViewById(R.id.btn_next);
        txt_files = (TextView) findViewById(R.id.txt_files);

        // Builds the list at once if permission is already held; otherwise the list is built after
        // onRequestPermissionsResult reports a grant.
        requestRead();

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mixing reads indexes 0 and 1, so exactly two paths are required; fewer only
                // shows a toast.
                if (selectedSongs.size() == 2) {
                    // SongMergerStart runs mixFiles on a worker thread and reports the result on
                    // the UI thread.
                    new SongMergerStart().execute();

                } else {
                    Toast.makeText(SelectSongsActivityMix.this, "Select More Than Two Files...!!", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Mixes selectedSongs.get(0) and selectedSongs.get(1) using the current sampleRate,
     * channelNum and frameDurationMs fields. The track is fed only when the mix yielded bytes, but the buffer is
     * written to a file either way.
     */
    private void Mixer() {
        // Both selected paths become file sources of one MixerConfig, together with the three
        // format fields.
        MixerConfig config = new MixerConfig(
                new ArrayList<>(Arrays.asList(
                        new MixerSource(MixerSource.TYPE_FILE, 1, 1f, selectedSongs.get(0), 0, 0),
                        new MixerSource(MixerSource.TYPE_FILE, 2, 1f, selectedSongs.get(1), 0, channelNum)
                )),
                sampleRate, channelNum, frameDurationMs);

        AudioMixer mixer = new AudioMixer(config);
        AudioBuffer audioBuffer = mixer.mix();
        if (audioBuffer.getSize() > 0) {
            audioTrack.play();
            audioTrack.write(audioBuffer.getBuffer(), 0, audioBuffer.getSize());
        }
        Log.e("Buffer ", "Mix >> " + audioBuffer);
        try {
            // The whole array from getBuffer is written, whatever getSize reports.
            convertByteToFile(audioBuffer.getBuffer());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void init_phone_video_grid() {
        System.gc();

        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE};

        Log.e("Listttt", "Projjj >>> " + Arrays.toString(proj));
        // managedQuery ties the cursor to the activity's lifecycle. With no selection and no sort
        // order, it returns every external audio file in the provider's default order.
        videocursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, null);
        Log.e("Listttt 11 ", "videocursor >>> " + videocursor);

        // If the query gave no cursor, getCount throws; the catch leaves count at its previous
        // value.
        try {
            count = videocursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Listttt 22 ", "count >>> " + count);
        if (videocursor != null) {
            // A fresh cursor sits before its first row, so moveToNext visits each row once.
            // Afterwards it rests past the end, which is why every later read calls moveToPosition
            // first.
            while (videocursor.moveToNext()) {
                // Get the field values
                video_column_index = videocursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                songNames.add(videocursor.getString(video_column_index));

                video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                // The SIZE column text is stored unchanged after a fixed label.
                songSizes.add(" Size(KB):" + videocursor.getString(video_column_index));


            }
        }
        // Snapshot of the full lists for filter to rebuild from; it is taken in cursor order.
        allSongNames.addAll(songNames);
        allSongSizes.addAll(songSizes);

        videolist = (ListView) findViewById(R.id.pathlist1);

        // The adapter reads the activity's lists directly, so changes to them appear after
        // notifyDataSetChanged.
        videoAdapter = new VideoAdapter(getApplicationContext());
        videolist.setAdapter(videoAdapter);

    }

    /**
     * Shows one row per entry in songNames, with the matching entry of songSizes as
     * the size line.
     */
    public class VideoAdapter extends BaseAdapter {
        private Context vContext;

        VideoAdapter(Context c) {
            vContext = c;
        }

        @Override
        public int getCount() {
            return songNames.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are identified only by position, so the index itself is returned.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            System.gc();

            LayoutInflater inflater = LayoutInflater.from(vContext);
            // A new row is inflated on every call and convertView is never reused, so each row
            // gets its own holder and listener.
            final View rowView = inflater.inflate(R.layout.listitem, parent, false);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleText = (TextView) rowView.findViewById(R.id.txtTitle);
            viewHolder.sizeText = (TextView) rowView.findViewById(R.id.txtSize);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.chk_box);

            // Rebuilt on each call; a row starts checked when its file is already selected.
            checkBoxState = new boolean[songNames.size()];
            // Maps the displayed position to a cursor row through allSongNames. For example, if a
            // filter leaves only "b.mp3" at position 0 and allSongNames is ["a.mp3", "b.mp3"], the
            // cursor moves to row 1.
            videocursor.moveToPosition(allSongNames.indexOf(songNames.get(position)));
            // A row starts checked only when its path is already in selectedSongs.
            checkBoxState[position] = selectedSongs.contains(videocursor.getString(videocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            if (checkBoxState != null) {
                viewHolder.checkBox.setChecked(checkBoxState[position]);

                // The listener is attached after setChecked, so setting the initial state does not
                // fire it.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The tag is set to the row position further down in getView, before any
                        // user touch can fire this.
                        int getPosition = (Integer) compoundButton.getTag();

                        Log.e("Getting  111 ", "Listt >> " + selectedSongs);

                        String path1 = null;

                        try {
                            video_column_index = videocursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                            // The same name-to-row mapping as above, so a filtered list still
                            // yields the right path.
                            videocursor.moveToPosition(allSongNames.indexOf(songNames.get(getPosition)));
                            path1 = videocursor.getString(video_column_index);
                            Log.e("Getting Song 222", path1);

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (b) {

                            // With two paths held, the box is unchecked again. That
                            // setChecked(false) re-enters this listener with b false, and the
                            // removal loop finds no matching path.
                            if (selectedSongs.size() > 1) {

                                checkBoxState[position] = false;
                                viewHolder.checkBox.setChecked(checkBoxState[position]);

                                Toast.makeText(SelectSongsActivityMix.this, "You Shoudn't Select More Than Two Files...!!", Toast.LENGTH_LONG).show();

                            } else {
                                // A null path, from a failed column lookup, adds nothing.
                                if (path1 != null) {
                                    if (path1.endsWith("mp3") || path1.endsWith("m4a")) {

                                        selectedSongs.add(path1);

                                        checkBoxState[position] = true;
                                        // The box is already checked, so this call does not fire
                                        // the listener again.
                                        viewHolder.checkBox.setChecked(checkBoxState[position]);

                                        // The counter follows each added or removed path.
                                        txt_files.setText(selectedSongs.size() + " Files");

                                        Log.e("Getting  222 ", "Listt >> " + selectedSongs);

                                    } else {

                                        // Unchecking here re-enters the listener with b false, and
                                        // it removes nothing because the path was never added.
                                        checkBoxState[position] = false;
                                        viewHolder.checkBox.setChecked(checkBoxState[position]);

                                        Toast.makeText(SelectSongsActivityMix.this, "format not supported.", Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        } else {

                            // Unchecking removes each stored path that matches ignoring case and
                            // then updates the counter.
                            if (selectedSongs.size() > 0) {
                                for (int i = 0; i < selectedSongs.size(); i++) {
                                    if (selectedSongs.get(i).equalsIgnoreCase(path1)) {
                                        selectedSongs.remove(selectedSongs.get(i));

                                        checkBoxState[position] = false;
                                        // The box is already unchecked here, so no second callback
                                        // follows.
                                        viewHolder.checkBox.setChecked(checkBoxState[position]);
                                        txt_files.setText(selectedSongs.size() + " Files");

                                        Log.e("Getting  333 ", "Listt >> " + selectedSongs);

                                    }
                                }
                            }
                        }
                    }

                });
            }
            try {
                // The position tag is how the listener finds its row.
                viewHolder.checkBox.setTag(position);
                viewHolder.titleText.setText(songNames.get(position));
                viewHolder.sizeText.setText(songSizes.get(position));


                String[] proj = {MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA};

                Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        proj, MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{songNames.get(position)}, null);
                cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;


            return rowView;
        }


        /**
         * Rebuilds the displayed lists from the full copies. An empty query restores everything;
         * otherwise each entry whose lowercased name contains the lowercased query is kept, with
         * its size. For example, "Rock" becomes "rock" and keeps "Soft Rock.mp3" but drops
         * "Jazz.mp3".
         */
        void filter(String charText) {

            Log.e("Listtt ", "Anima " + songNames + " sds " + songSizes);
            Log.e("Listtt ", "Array " + allSongNames + " sds " + allSongSizes);

            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means each call starts from the full lists instead of narrowing the
            // previous result.
            songNames.clear();
            songSizes.clear();
            Log.e("Listtt ", "charText " + charText);

            if (charText.length() == 0) {
                songNames.addAll(allSongNames);
                songSizes.addAll(allSongSizes);
            } else {
                if (allSongNames.size() > 0) {
                    for (int i = 0; i < allSongNames.size(); i++) {
                        if (allSongNames.get(i).toLowerCase(Locale.getDefault()).contains(charText)) {

                            Log.e("Listtt ", "iiii " + allSongNames.get(i));

                            songNames.add(allSongNames.get(i));
                            songSizes.add(allSongSizes.get(i));

                            Log.e("Listtt ", "animalNamesList111 " + songNames);

                        }
                    }

                }

            }
        }

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Clears the lists and releases the shared track; any exception is only logged, so
        // teardown goes on.
        try {
            songNames.clear();
            songSizes.clear();
            selectedSongs.clear();
            audioTrack.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cursor is closed only if it exists and is still open.
        if (videocursor != null && !videocursor.isClosed()) {
            videocursor.close();
        }
        finish();
    }

    /**
     * Holds a row's three views so the checkbox listener can reach them.
     */
    static class ViewHolder {
        TextView titleText;
        TextView sizeText;
        CheckBox checkBox;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_options, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search_filter);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Search wiring is skipped when the menu item has no action view.
        if (null != searchView) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default behavior.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {

                    try {
                        // Each text change refilters and redraws. videoAdapter is null until the
                        // list is built, so the call can throw, and the catch keeps typing from
                        // crashing the screen.
                        videoAdapter.filter(query);
                        videoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Hides the share, record and show-all items on this screen.
        MenuItem item = menu.findItem(R.id.action_share);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_record);
        item2.setVisible(false);

        MenuItem item3 = menu.findItem(R.id.action_show_all_audio);
        item3.setVisible(false);
        return true;
    }

    private void mixSound() throws IOException {
        //creating an audioTrack
        AudioTrack player = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                44100, AudioTrack.MODE_STREAM);

        InputStream inA = new ByteArrayInputStream(selectedSongs.get(0).getBytes(Charset.forName("UTF-8")));
        InputStream inB = new ByteArrayInputStream(selectedSongs.get(1).getBytes(Charset.forName("UTF-8")));

        byte[] arrayA = createMusicArray(inA);
        inA.close();
        byte[] arrayB = createMusicArray(inB);
        inB.close();

        // The result takes the length of the shorter input, so the loop never reads past either
        // array. For example, lengths 5 and 3 give 3.
        byte[] arrayR = new byte[arrayA.length];
        byte[] arraySmall = new byte[arrayB.length];
        if (arraySmall.length < arrayR.length) {
            arrayR = arraySmall;
        }

        //starting the player
        player.play();

        for (int i = 0; i < arrayR.length; i++) {
            float aF = arrayA[i] / 32768f;
            float bF = arrayB[i] / 32768f;
            // The sum of both scaled values is reduced to 0.8 and clamped to [-1, 1]. For example,
            // 0.9 and 0.6 give 1.2, which is clamped to 1.
            float r = (float) ((aF + bF) * 0.8);
            if (r > 1) {
                r = 1;
            }
            if (r < -1) {
                r = -1;
            }
            arrayR[i] = (byte) (r * 32768);
        }
        //writing the mixed sound
        player.write(arrayR, 0, arrayR.length);
        // The mixed bytes are also saved through convertByteToFile under Mp3_Mixer.
        convertByteToFile(arrayR);
    }

    /**
     * Reads the stream into memory in 10 KB chunks until read returns -1 or 0. The caller still
     * owns and closes the stream.
     */
    public static byte[] createMusicArray(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
        int buffSize = 1024 * 10;
        byte[] buff = new byte[buffSize];

        int len = 0;
        while ((len = is.read(buff, 0, buff.length)) > 0) {
            byteBuff.write(buff, 0, len);
        }

        return byteBuff.toByteArray();
    }

    /**
     * Writes data under Mp3_Mixer with the name Mix-n.mp3, where n is 0 to 9999. A repeated n is
     * drawn again, so no earlier mix is replaced.
     */
    public static void convertByteToFile(byte[] data) throws FileNotFoundException {
        String extrstorage = Environment.getExternalStorageDirectory().toString();

        // The folder is created on first use, including any missing parents.
        File folder = new File(extrstorage + "/Mp3_Mixer");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fname = "Mix-" + n + ".mp3";
        File file = new File(folder, fname);
        while (file.exists()) file = new File(folder, "Mix-" + generator.nextInt(10000) + ".mp3");

        // The output stream is opened outside the try, so a FileNotFoundException reaches the
        // caller, while write errors are only logged.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        Log.e("Filllll", "Path >>> " + file);
        try {
            bos.write(data);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads both selected files whole, mixes them sample by sample, plays the result and saves it
     * under Mp3_Mixer22. Returns null on success, else the logged I/O error.
     */
    private String mixFiles() {
        short[] byLeft = null;
        short[] byRight = null;
        short[] mixed = null;

        try {

            // Both files are opened by their stored paths and read whole into memory before mixing
            // starts.
            FileInputStream fin1 = new FileInputStream(new File(selectedSongs.get(0)));
            FileInputStream fin2 = new FileInputStream(new File(selectedSongs.get(1)));

            byte[] bLeft = convertStreamToByteArray(fin1);
            byte[] bRight = convertStreamToByteArray(fin2);
            fin1.close();
            fin2.close();

            // Each byte is widened to a short with the same signed value, so the sample count
            // equals the byte count.
            byLeft = bytetoshort(bLeft);
            byRight = bytetoshort(bRight);

            // The mix is as long as the shorter input. For example, 1000 and 800 samples give 800.
            if(byLeft.length<byRight.length)
            {
                mixed = new short[byLeft.length];

            }else {
                mixed = new short[byRight.length];
            }


            // Sum both normalized samples, scale down and clip to [-1, 1]
            for (int i = 0; i < mixed.length; i++) {
                float aF = byLeft[i] / 32768f;
                float bF = byRight[i] / 32768f;

                // For example, samples 100 and 50 give (100 + 50) / 32768 × 0.8, and scaling back
                // yields 120.
                float r = (float) ((aF + bF) * 0.8);

                if (r > 1) {
                    r = 1;
                }
                if (r < -1) {
                    r = -1;
                }
                mixed[i] = (short) (r * 32768f);
            }
            // This runs on the AsyncTask worker, so the blocking write in play does not stall the
            // UI.
            play(mixed);


            String extrstorage = Environment.getExternalStorageDirectory().toString();

            File folder = new File(extrstorage + "/Mp3_Mixer22");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Random generator = new Random();
            int n = generator.nextInt(10000);
            String fname = "Mix-" + n + ".mp3";
            File file = new File(folder, fname);
            // As in convertByteToFile, a colliding random name is drawn again.
            while (file.exists()) file = new File(folder, "Mix-" + generator.nextInt(10000) + ".mp3");


            // Writes the short array with Java object serialization; finally closes the stream
            // even if the write fails.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            try {
                oos.writeObject(mixed);
            } finally {
                oos.close();
            }


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    /**
     * Widens each byte to a short of equal value; a byte of 0xFF becomes -1.
     */
    public short[] bytetoshort(byte[] bLeft) {
        short[] shortouts = new short[bLeft.length];
        for (int i = 0; i < shortouts.length; i++)
            shortouts[i] = bLeft[i];

        return shortouts;
    }

    /**
     * Same chunked read as createMusicArray, used by mixFiles; the caller closes the stream.
     */
    public byte[] convertStreamToByteArray(InputStream is)
            throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bufferSize = 1024 * 10;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = is.read(buffer, 0, buffer.length)) > 0) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }


    /**
     * Plays samples as 16-bit mono at 48000 Hz. The track plays before the buffer is written, so
     * the blocking write is drained, and it is released once all is written.
     */
    public void play(short[] buffer){

        // Overwrites the shared minBufferSize field; the track is sized at twice that value.
        minBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize * 2,
                AudioTrack.MODE_STREAM);
        track.play();
        track.write(buffer, 0, buffer.length);
        track.stop();
        track.release();
    }


    /**
     * Loops playback of selectedSongs.get(0) on whatever thread runs it, until setPlaying(false)
     * is called.
     */
    public class AudioPlayManager implements Runnable {

        /**
         * Stored and returned by the accessors; run reads its path from selectedSongs instead.
         */
        private File fileName;
        /**
         * volatile, so a setPlaying(false) from another thread is seen by the run loop.
         */
        private volatile boolean playing;

        public void setFileName(File fileName) {
            this.fileName = fileName;
        }

        public File getFileName() {
            return fileName;
        }

        public AudioPlayManager() {
            // Starts stopped. A run without setPlaying(true) reads the file and builds a track,
            // then skips the write loop and releases the track.
            setPlaying(false);

        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void run() {
            int shortSizeInBytes = 2;
            // A count of shorts, not bytes: file length divided by two. A 1000-byte
            // file gives 500 shorts.
            int bufferSize = (int) (new File(selectedSongs.get(0)).length() / shortSizeInBytes);
            short[] audioData = new short[bufferSize];
            try {
                InputStream inputStream = new FileInputStream(new File(selectedSongs.get(0)));
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

                int i = 0;
                // More than one byte available means a full two-byte short can still be read.
                while (dataInputStream.available() > 1) {
                    // DataInputStream reads big-endian shorts, two bytes each; an odd last byte
                    // is left out.
                    audioData[i] = dataInputStream.readShort();
                    i++;
                }

                dataInputStream.close();

                // The track plays at 11025 Hz, mono, 16-bit.
                int frequency = 11025;
                int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency
                        , channelConfiguration, audioEncoding, bufferSize
                        , AudioTrack.MODE_STREAM);
                audioTrack.play();

                // Each pass writes the whole array again, so playback repeats. A change to playing
                // is seen only between writes.
                while (playing) {
                    audioTrack.write(audioData, 0, bufferSize);

                }
                // Released once the loop ends; any failure is caught and logged below.
                audioTrack.release();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Checks READ_EXTERNAL_STORAGE. If it is held, the list is built now; otherwise the system
     * dialog is shown and the answer comes back through onRequestPermissionsResult.
     */
    public void requestRead() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("REquest", "REad Storeage");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        } else {
            Log.e("REquest", "Granted");
            init_phone_video_grid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Our request code returns inside the case; any other code falls through to the
        // superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("REquest", "Permission Granted");

                    init_phone_video_grid();

                } else {
                    // On denial the list is never built and videoAdapter stays null.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * AsyncTask flow: the spinner is shown on the UI thread, mixFiles runs on a worker, and the
     * result comes back to onPostExecute on the UI thread.
     */
    class SongMergerStart extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(SelectSongsActivityMix.this);
            pDialog.setMessage("Son ...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable only lets the user dismiss the dialog; nothing here cancels the task.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // mixFiles catches its own I/O errors and returns them for onPostExecute to show.
            return mixFiles();
        }


        /**
         * A non-null result is the error text from mixFiles: it is shown and the screen stays
         * open. A null result means success, and the activity finishes.
         */
        public void onPostExecute(String failure) {
            pDialog.dismiss();
            if (failure != null) {
                Toast.makeText(SelectSongsActivityMix.this, "Song Mix Failed: " + failure, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SelectSongsActivityMix.this, "Song Mix Successfully..",
                    Toast.LENGTH_LONG).show();
            finish();
        }

    }

}
