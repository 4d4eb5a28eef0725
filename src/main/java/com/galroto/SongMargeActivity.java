/*
 * Lets the user pick two songs, joins their bytes into a new file in external storage, then opens
 * the list of joined songs. Each picker button starts SelectSongActivity with its own request
 * code, and onActivityResult stores the returned path in path1 or path2 and shows it in the
 * matching text field. The merge button adds both paths to audNames and calls
 * createCombineRecFile, which picks an unused name into newpath and fname and starts
 * SongMergerStart. That task writes the first song's bytes and then the second's on a background
 * thread. Its onPostExecute either opens JoinedSongsActivity and finishes, or deletes the output
 * and clears audNames.
 */
package com.galroto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class SongMargeActivity extends Activity {

    EditText firstfilepath, secondfilepath;
    ImageView firstfile, secondfile;
    /**
     * Song paths returned by the picker, set in onActivityResult and read when the merge button is
     * pressed.
     */
    String path1, path2;
    /**
     * Output file chosen by createCombineRecFile, then written by doInBackground and deleted by
     * onPostExecute on failure.
     */
    File newpath;
    /**
     * Song paths in merge order: index 0 is the song whose bytes come first in the output.
     */
    public ArrayList<String> audNames;
    /**
     * Opened and closed inside doInBackground.
     */
    FileOutputStream fos = null;
    /**
     * Each buffer is sized to a whole song, so both songs sit in memory together with their joined
     * copy.
     */
    byte[] fileContent, fileContent1;
    AdView adView;
    ProgressDialog pDialog;
    /**
     * Both pickers open the same activity, so only these codes tell onActivityResult which path
     * and field to fill.
     */
    private static final int FIRST_SONG_REQUEST_CODE = 0, SECOND_SONG_REQUEST_CODE = 1;
    /**
     * Name of the current output file, shown in the success toast.
     */
    String fname;
    private static final String TAG = "PURCHASE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1b1e2e"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_marge);

        try {
            // The banner is scheduled only when getPlaySound returns true, 30000 ms (30 s) after
            // creation; an exception from the check is only logged, so the screen still builds.
            if (MyApplication.getPlaySound()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left within the delay gets no banner.
                        if (!isDestroyed()) Loadbanner();
                    }
                }, 30000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        firstfile = findViewById(R.id.firstfile);
        secondfile = findViewById(R.id.secondfile);

        firstfilepath = findViewById(R.id.firstfilepath);
        secondfilepath = findViewById(R.id.secondfilepath);

        firstfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activityChangeIntent = new Intent(SongMargeActivity.this, SelectSongActivity.class);
                startActivityForResult(activityChangeIntent, FIRST_SONG_REQUEST_CODE);
            }
        });

        secondfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activityChangeIntent = new Intent(SongMargeActivity.this, SelectSongActivity.class);
                startActivityForResult(activityChangeIntent, SECOND_SONG_REQUEST_CODE);
            }
        });

        audNames = new ArrayList<String>();
        Button button = findViewById(R.id.clickme);
        Button btn_saveSongs = findViewById(R.id.btn_saveSongs);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String FirstFile = firstfilepath.getText().toString();
                String SecondFile = secondfilepath.getText().toString();

                // The check uses the visible text fields, which onActivityResult fills from path1
                // and path2.
                if (FirstFile.equals("") || SecondFile.equals("")) {
                    Toast.makeText(SongMargeActivity.this, "Plese Select both music..", Toast.LENGTH_LONG).show();
                } else {
                    // The first pick is added first, so its bytes lead the merged file.
                    audNames.add(path1);
                    audNames.add(path2);
                    Log.i(TAG, "onActivityResult: " + audNames);
                    createCombineRecFile();
                }
            }
        });

        btn_saveSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of joined songs without merging anything.
                Intent activityChangeIntent = new Intent(SongMargeActivity.this, JoinedSongsActivity.class);
                startActivity(activityChangeIntent);
            }
        });
    }//end of oncreate........

    @Override
    protected void onDestroy() {
        // adView stays null when the banner was never built, since Loadbanner only creates it once
        // it has a connection and an id.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds a banner 50 dp high, adds it to the admob container and starts loading it. The view
     * is kept in adView so onDestroy can release it.
     */
    private void Loadbanner() {
        // The banner is loaded only with a network connection and a banner id from Splash1.
        if (Internetconnection.checkConnection(SongMargeActivity.this)) {
            if (Splash1.facebook_banner_id != null) {
                adView = new AdView(this, Splash1.facebook_banner_id, AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.admob);
                adContainer.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, " >> adsError  merge >> " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e(TAG, " >> adsError load merge >> ");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FIRST_SONG_REQUEST_CODE) {
            // Only result code 201 is taken; any other result leaves path1 and the field
            // unchanged.
            if (resultCode == 201) {
                try {
                    // Below KitKat the path is not read from the result, so the field gets
                    // whatever path1 already held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Bundle bundle = data.getExtras();
                        assert bundle != null;
                        // If the result has no extras, the call throws; the catch below logs it
                        // and the field is not updated.
                        path1 = bundle.getString("Path");
                    }
                    firstfilepath.setText(path1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onActivityResult: " + path1);
            }
        }
        if (requestCode == SECOND_SONG_REQUEST_CODE) {
            if (resultCode == 201) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Bundle bundle = data.getExtras();
                        assert bundle != null;
                        path2 = bundle.getString("Path");
                    }
                    secondfilepath.setText(path2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onActivityResult: " + path2);
            }
        }
    }

    public void createCombineRecFile() {
        // The Mp3_Merger folder sits at the external storage root and is created the first time a
        // merge runs.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Mp3_Merger");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, so a draw of 4821 names the file merge-4821.mp3.
        int number = random.nextInt(10000);

        Log.i(TAG, "onActivityResult nnnn : " + number);
        fname = "merge-" + number + ".mp3";
        Log.i(TAG, "onActivityResult name : " + fname);
        newpath = new File(myDir, fname);
        Log.i(TAG, "onActivityResult newpath : " + newpath);

        // The random name can repeat an earlier merge's. Another is drawn until it is free, so no
        // earlier song is replaced and the append below starts from an empty file.
        while (newpath.exists()) {
            fname = "merge-" + random.nextInt(10000) + ".mp3";
            newpath = new File(myDir, fname);
        }
        // execute runs onPreExecute on the UI thread first, then doInBackground on a worker
        // thread.
        new SongMergerStart().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class SongMergerStart extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled by the user, which only hides it; the background work
            // goes on.
            pDialog = new ProgressDialog(SongMargeActivity.this);
            pDialog.setMessage("Son ...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the merge is written; otherwise it names the error.
            String failure = null;
            try {
                if (newpath != null) {
                    // The stream is opened in append mode, so the output must not exist
                    // beforehand. createCombineRecFile picks a name no file has for this reason.
                    fos = new FileOutputStream(newpath, true);
                    Log.i(TAG, "onActivityResult: fos " + fos);
                    if (audNames != null && audNames.size() > 0) {
                        // Only the first two entries are read.
                        File audFile1 = new File(audNames.get(0));
                        File audFile2 = new File(audNames.get(1));
                        int size1 = (int) audFile1.length();
                        int size2 = (int) audFile2.length();

                        Log.i("Record Message", "File Length=========>>>" + size1 + "------------->" + size2);

                        fileContent = new byte[size1];
                        fileContent1 = new byte[size2];

                        // load both songs so their bytes end up in the merged file
                        try (DataInputStream in1 = new DataInputStream(new FileInputStream(audFile1));
                             DataInputStream in2 = new DataInputStream(new FileInputStream(audFile2))) {
                            // readFully fills the whole buffer or throws EOFException, an
                            // IOException, which is rethrown so the outer catch sets failure.
                            in1.readFully(fileContent);
                            in2.readFully(fileContent1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }

                        // The songs are joined byte for byte with no re-encoding. For example,
                        // with songs of 3 and 2 bytes, startFileContent holds 5 bytes, and index 3
                        // takes fileContent1[0].
                        byte[] startFileContent = new byte[fileContent.length + fileContent1.length];
                        for (int i = 0; i < startFileContent.length; ++i) {
                            startFileContent[i] = i < fileContent.length ? fileContent[i] : fileContent1[i - fileContent.length];
                        }

                        try {
                            // The write is rethrown on failure, so a partly written file is
                            // reported as failed and deleted in onPostExecute.
                            fos.write(startFileContent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        Log.i("Record Message", "Number Of Bytes Readed111 =====>>> " + fos.toString());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                failure = e.toString();
            }
            // This runs after the IOException catch, so an I/O failure still closes the output
            // stream before the result is returned.
            try {
                if (fos != null) {
                    fos.close();
                }
                Log.v("Record Message", "===== Combine File Closed =====");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return failure;
        }

        /**
         * results is null when the merge was written, else it names the error. This runs on the
         * UI thread after the background work ends.
         */
        public void onPostExecute(String results) {
            // The dialog from onPreExecute is dismissed in both the failure and the success
            // branch.
            pDialog.dismiss();
            if (results != null) {
                // Nothing whole was written: the new file goes, and the songs are picked again.
                newpath.delete();
                // Clearing the list makes the next merge press add its paths at indexes 0 and 1
                // again.
                audNames.clear();
                Toast.makeText(SongMargeActivity.this, "Song Merge Failed: " + results, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SongMargeActivity.this, "Song " + fname + " Merge Successfully..", Toast.LENGTH_LONG).show();
            // On success the joined-songs list opens, and finish removes this screen so Back does
            // not return to it.
            Intent activityChangeIntent = new Intent(SongMargeActivity.this, JoinedSongsActivity.class);
            startActivity(activityChangeIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }

    /**
     * Loads a full-screen ad only with a network connection and an interstitial id from Splash1.
     * It shows the ad as soon as it loads, and load errors are ignored.
     */
    private void LoadAds() {
        if (Internetconnection.checkConnection(SongMargeActivity.this)) {
            if (Splash1.facebook_interstitial_id != null) {
                final InterstitialAd interstitialAd = new InterstitialAd(this, Splash1.facebook_interstitial_id);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                interstitialAd.loadAd();
            }
        }
    }
}
