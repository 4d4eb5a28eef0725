/*
 * Lets the user pick an audio file from the device's media store and returns its path to the
 * calling activity. On creation it checks read-storage permission, asking for it if missing, and
 * only after a grant queries the audio table, filling the full and visible name and size lists and
 * attaching a list adapter. A search box in the options menu narrows the visible lists through the
 * adapter's filter. A row tap maps the visible name back to a cursor row to read the file path, so
 * the query cursor stays open between loading and selection.
 */
package com.galroto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SelectSongActivity extends Activity {

    /**
     * songNames and songSizes are parallel lists of the visible rows, with names and
     * size labels at the same index; filter keeps them aligned.
     */
    ArrayList<String> songNames = new ArrayList<>();
    ArrayList<String> songSizes = new ArrayList<>();
    /**
     * Unfiltered copies, filled once in cursor order. The filter rebuilds the visible lists from
     * them, and the tap handler relies on an entry's index here equalling its cursor position.
     */
    ArrayList<String> allSongNames = new ArrayList<>();
    ArrayList<String> allSongSizes = new ArrayList<>();
    /**
     * Kept open after loading so the click handler can move to a row and read its DATA column; it
     * is closed on back press.
     */
    private Cursor videocursor;
    /**
     * Scratch holder for whichever column is about to be read, reassigned before each getString.
     */
    private int video_column_index;
    int count;
    ListView videolist;
    VideoAdapter videoAdapter;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar tinting needs API 21 and the draw-system-bar-backgrounds flag set first; it
        // is applied before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1b1e2e"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_song);
        // Loading waits on permission: it runs here when already granted, otherwise from
        // onRequestPermissionsResult after the user answers.
        requestRead();
    }

    private void init_phone_video_grid() {
        System.gc();
        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE};

        Log.e("Listttt", "Projjj >>> " + Arrays.toString(proj));

        // No selection or sort order is given, so rows come in the provider's default order, and
        // that order fixes the indexes later stored in allSongNames.
        videocursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
                null, null);
        Log.e("Listttt 11 ", "videocursor >>> " + videocursor);

        // If the query returned null, getCount throws, the catch absorbs it and count stays 0; the
        // null check below then skips the loop, leaving every list empty.
        try {
            count = videocursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("Listttt 22 ", "count >>> " + count);

        if (videocursor != null) {

            // Each row appends one name and one size label, keeping the lists parallel; a row
            // whose SIZE is "40960" gives the label " Size(KB):40960".
            while (videocursor.moveToNext()) {
                video_column_index = videocursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                songNames.add(videocursor.getString(video_column_index));
                video_column_index = videocursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                songSizes.add(" Size(KB):" + videocursor.getString(video_column_index));
            }

        }
        // Snapshot taken once the visible lists hold every row, before any filtering can shrink
        // them.
        allSongNames.addAll(songNames);
        allSongSizes.addAll(songSizes);

        videolist = (ListView) findViewById(R.id.pathlist);

        videoAdapter = new VideoAdapter(getApplicationContext());
        videolist.setAdapter(videoAdapter);
        videolist.setOnItemClickListener(videogridlistener);

    }

    public void requestRead() {
        if (ContextCompat.checkSelfPermission(SelectSongActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("REquest", "REad Storeage");
            ActivityCompat.requestPermissions(SelectSongActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            Log.e("REquest", "Granted");
            init_phone_video_grid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array counts as a denial, so the list is not loaded and only
            // the toast shows.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("REquest", "Permission Granted");
                init_phone_video_grid();
            } else {
                Toast.makeText(SelectSongActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The tapped name is looked up in the unfiltered list, whose order is the cursor's, so a row
     * picked while a search is active still gives its own file.
     */
    private OnItemClickListener videogridlistener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            System.gc();
            String videoUrl;

            try {

                video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                // Worked case: if a search leaves "b.mp3" at visible position 0 while it was third
                // in the full list, the cursor moves to position 2. When two rows share a display
                // name, indexOf returns the first one's position.
                videocursor.moveToPosition(allSongNames.indexOf(songNames.get(position)));
                videoUrl = videocursor.getString(video_column_index);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                videoUrl = null;

            }

            if (videoUrl != null) {

                // The check is case-sensitive on the end of the path, so "track.MP3" goes to the
                // toast branch.
                if (videoUrl.endsWith("mp3") || videoUrl.endsWith("m4a")) {
                    Log.d("Getting Song Path is", videoUrl);
                    Intent in = new Intent();
                    in.putExtra("Path", videoUrl);
                    if (getParent() == null) {
                        // The result code is RESULT_FIRST_USER (1) plus 200, i.e. 201, with the
                        // path under the "Path" extra. Inside a parent activity the result is set
                        // on the parent so it reaches that activity's caller.
                        setResult(Activity.RESULT_FIRST_USER + 200, in);
                    } else {
                        getParent().setResult(Activity.RESULT_FIRST_USER + 200, in);
                    }
                    finish();
                } else {
                    Toast.makeText(SelectSongActivity.this, "format not supported.", Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cursor is null when permission was never granted, hence the check before closing.
        if (videocursor != null) {
            if (!videocursor.isClosed()) {
                videocursor.close();
            }
        }
        finish();
    }

    static class ViewHolder {
        TextView title;
        TextView size;
    }

    public class VideoAdapter extends BaseAdapter {
        private Context vContext;

        VideoAdapter(Context c) {
            vContext = c;

        }

        /**
         * Sized by the visible list, so after filter and notifyDataSetChanged the ListView shows
         * only matching rows.
         */
        public int getCount() {
            return songNames.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call without reusing convertView; the annotation silences
         * the lint warning about that.
         */
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {


            System.gc();
            LayoutInflater inflater = LayoutInflater.from(vContext);
            View itemView = inflater.inflate(R.layout.listitem, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.title = (TextView) itemView.findViewById(R.id.txtTitle);

            viewHolder.size = (TextView) itemView.findViewById(R.id.txtSize);
            // Any exception from the list lookups or the query is logged and the row is still
            // returned, possibly without text.
            try {

                viewHolder.title.setText(songNames.get(position));
                viewHolder.size.setText(songSizes.get(position));

                String[] proj = {MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,

                };

                Cursor audioCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                        MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{songNames.get(position)}, null);
                audioCursor.moveToFirst();


            } catch (Exception e) {
                e.printStackTrace();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            return itemView;
        }

        /**
         * Clears and refills the visible lists from the full lists; an empty query restores every
         * row. Matching is a case-insensitive substring test in the default locale, so "ab"
         * matches "Cab.mp3". Each size is taken from the same index i as its name, keeping the
         * pair aligned.
         */
        void filter(String charText) {

            Log.e("Listtt ", "Anima " + songNames + " sds " + songSizes);
            Log.e("Listtt ", "Array " + allSongNames + " sds " + allSongSizes);

            charText = charText.toLowerCase(Locale.getDefault());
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
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.select_options, menu);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search_filter).getActionView();


        if (null != searchView) {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // Without a granted permission videoAdapter is null; the resulting
                        // exception is caught, so typing changes nothing. Returning false keeps
                        // the SearchView's default handling.
                        videoAdapter.filter(newText);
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

        // The inflated menu also holds share, record and show-all items; they are hidden here so
        // they don't appear on this screen.
        MenuItem settingsItem = menu.findItem(R.id.action_share);
        settingsItem.setVisible(false);
        settingsItem = menu.findItem(R.id.action_record);
        settingsItem.setVisible(false);
        settingsItem = menu.findItem(R.id.action_show_all_audio);
        settingsItem.setVisible(false);
        return true;
    }

}
