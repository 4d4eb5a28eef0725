/*
 * Lists the .mp3 files found under the Mp3_Merger folder on external storage, lets the user filter
 * them by name and opens a tapped file in another audio app. onCreate calls requestRead. That
 * either scans at once or waits for the permission callback, and both paths end in
 * init_phone_video_grid. The scan fills the shared song lists, which are then copied as the
 * unfiltered backup and shown by VideoAdapter. Search text rebuilds the shown lists from that
 * backup, and clicks index songPaths, so the shown lists must stay the same length and in the same
 * order.
 */
package com.galroto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class JoinedSongsActivity extends Activity {
    /**
     * The request code that onRequestPermissionsResult matches to know the storage answer belongs
     * to requestRead.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    int count;
    ListView videolist;

    VideoAdapter videoAdapter;
    private SearchView mFilter;
    /**
     * These three lists run in parallel, so one index is one file: display name, size label and
     * absolute path. filter() rebuilds all three from the allSong copies.
     */
    ArrayList<String> songNames = new ArrayList<String>();
    ArrayList<String> songSizes = new ArrayList<String>();
    ArrayList<String> songPaths = new ArrayList<String>();
    ArrayList<String> allSongNames = new ArrayList<String>();
    /**
     * Unfiltered copy of the size labels, index-matched to allSongNames.
     */
    ArrayList<String> allSongSizes = new ArrayList<String>();
    // Unfiltered copy of the file paths, kept in step with allSongNames
    ArrayList<String> allSongPaths = new ArrayList<String>();
    private Cursor videocursor;
    private int video_column_index;

/**
 * Opens the tapped file with whichever app accepts audio. position indexes the filtered songPaths,
 * which matches the row shown because filter rebuilds all three lists together.
 */
private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            File mFile = new File(songPaths.get(position));
            Uri fileUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws. The provider's path config must also cover the Mp3_Merger
                // folder.
                fileUri = FileProvider.getUriForFile(JoinedSongsActivity.this,
                        "com.galroto.provider",
                        mFile);
            } else {
                fileUri = Uri.fromFile(mFile);
            }
            /*Play with other app*/
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            // Without this flag the receiving app could not read the content URI that FileProvider
            // hands out.
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.setDataAndType(fileUri, "audio/*");
            try {

                JoinedSongsActivity.this.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists from API 21. The window flag is what lets the color be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#1b1e2e"));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_song);


        requestRead();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            // songPaths and allSongPaths are not cleared here. Only the name and size lists are
            // emptied before the activity ends.
            songNames.clear();
            songSizes.clear();
            allSongNames.clear();
            allSongSizes.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void init_phone_video_grid() {
        // The scan fills the song lists first. The copies below then become the unfiltered
        // backup, and each call appends to both.
        getPlayList(Environment.getExternalStorageDirectory().toString() + "/Mp3_Merger");

        allSongNames.addAll(songNames);
        allSongSizes.addAll(songSizes);
        allSongPaths.addAll(songPaths);
        videolist = (ListView) findViewById(R.id.pathlist);
        videoAdapter = new VideoAdapter(getApplicationContext());
        videolist.setAdapter(videoAdapter);
        videolist.setOnItemClickListener(videogridlistener);
    }


    /**
     * Walks the folder tree depth-first. Each .mp3 file is appended straight to songPaths,
     * songNames and songSizes, not to fileList. The return value only tells the caller whether
     * this folder could be read: a list on success, null on any exception.
     */
    ArrayList<HashMap<String, String>> getPlayList(String rootPath) {
        ArrayList<HashMap<String, String>> fileList = new ArrayList<>();
        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles(); // null if the folder is missing; the catch below handles it
            // A missing or unreadable folder makes files null, which throws here. The catch then
            // returns null.
            for (File file : files) {
                if (file.isDirectory()) {
                    ArrayList<HashMap<String, String>> subList = getPlayList(file.getAbsolutePath());
                    if (subList != null) {
                        fileList.addAll(subList);
                        Log.e("Listtt fileList  ", "fileList >>> " + fileList);

                    } else {
                        // A null from a subfolder stops the scan of this folder. Files already
                        // appended stay in the song lists, but entries after it in this folder are
                        // skipped.
                        break;
                    }
                } else if (file.getName().endsWith(".mp3")) {
                    songPaths.add(file.getAbsolutePath());
                    songNames.add(file.getName());
                    songSizes.add(" Size(KB): " + file.length());

                }
                Log.e("Listtt fileList 22 ", "fileList >>> " + file.length());

            }
            return fileList;
        } catch (Exception e) {
            return null;
        }
    }

    public void requestRead() {

        // If the permission is already held, the list is built at once. Otherwise the result
        // arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            Log.e("REquest", "REad Storeage");

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        } else {

            Log.e("REquest", "Granted");
            init_phone_video_grid();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("REquest", "Permission Granted");
                    init_phone_video_grid();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();

                }
                // Returning here keeps super from seeing this activity's own request code.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
      @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_options, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_filter);
        mFilter = (SearchView) searchItem.getActionView();

        if (mFilter != null) {
            mFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // videoAdapter is only set after the scan. Typing before permission is granted
                    // throws, and the catch swallows the error.
                    try {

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
        // The menu resource is shared, so this screen hides the actions it does not offer.
        menu.findItem(R.id.action_share).setVisible(false);   //hide action_share
        menu.findItem(R.id.action_record).setVisible(false);  //hide action_record
        menu.findItem(R.id.action_show_all_audio).setVisible(false);  //hide action_show_all_audio
        return true;
    }



    /**
     * Feeds the ListView from the filtered song lists, so notifyDataSetChanged after filter is
     * enough to redraw.
     */
    public class VideoAdapter extends BaseAdapter {

        private Context vContext;
        // Constructor

        VideoAdapter(Context videocontext) {
            vContext = videocontext;
        }

        public int getCount() {
            // songNames is the filtered list, so the row count shrinks and grows with the search.
            return songNames.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            // A fresh row is inflated on every call, and convertView is not reused.
            View v = LayoutInflater.from(vContext).inflate(R.layout.listitem,
                    parent, false);
            ViewHolder mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v.findViewById(R.id.txtTitle);
            mViewHolder.size = (TextView) v.findViewById(R.id.txtSize);

            // The MediaStore lookup inside this try can fail. The catch only prints, so the row
            // still shows the text already set.
            try {
                mViewHolder.title.setText(songNames.get(position));
                mViewHolder.size.setText(songSizes.get(position));

                String[] projection2 = {MediaStore.Audio.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA};
                // Looks up the audio entry whose display name equals this file name. managedQuery
                // ties the cursor to this activity's lifecycle.
                Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection2,
                        MediaStore.Audio.Media.DISPLAY_NAME + "=?",
                        new String[]{songNames.get(position)}, null);

                cursor.moveToFirst();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Rebuilds the three shown lists from the all* backups. Empty text restores everything.
         * Otherwise it keeps the entries whose lowercased name contains the lowercased text: "mix"
         * keeps "Summer_Mix.mp3" and drops "intro.mp3".
         */
        void filter(String charText) {
            Log.e("Listtt JOined ", "Anima "+songNames +" sds "+songSizes);
            Log.e("Listtt JOined ", "Array "+allSongNames +" sds "+allSongSizes);

            charText = charText.toLowerCase(Locale.getDefault());
            songNames.clear();
            songSizes.clear();
            // songPaths must be rebuilt along with the names, or a click after filtering would
            // open the wrong file.
            songPaths.clear();
            Log.e("Listtt JOined ", "charText " + charText);
            if (charText.length() == 0) {
                songNames.addAll(allSongNames);
                songSizes.addAll(allSongSizes);
                songPaths.addAll(allSongPaths);
            } else {
                if (allSongNames.size() > 0) {
                    for (int i = 0; i < allSongNames.size(); i++) {
                        if (allSongNames.get(i).toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            Log.e("Listtt JOined ", "iiii " + allSongNames.get(i));
                            songNames.add(allSongNames.get(i));
                            songSizes.add(allSongSizes.get(i));
                            songPaths.add(allSongPaths.get(i));
                            Log.e("Listtt JOined ", "animalNamesList111 " + songNames);
                        }
                    }
                }

            }

        }

    }

    /**
     * Holds the two row TextViews that getView fills with the name and size label.
     */
    static class ViewHolder{
        TextView title;
        TextView size;
    }


}
