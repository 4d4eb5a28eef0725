/*
 * Runs a splash screen that, when a network is available, posts the app's package name to a server
 * in the background and parses up to four banner groups from the JSON reply into public static
 * lists. The first group is shown in an auto-scrolling three-column grid. The static lists, the
 * Chack2–Chack4 flags and status_pass are read by other screens; Chack2 alone decides whether the
 * slider or the Start button opens Splash2 or goes straight to MainActivity. The logo fade-in
 * animations chain on their own. Each navigation bumps a static counter, shared with Splash2, that
 * loads a Facebook interstitial on every fifth call.
 */
package com.galroto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.galroto.soundfile.MainActivity;
import com.ncorti.slidetoact.SlideToActView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash1 extends AppCompatActivity {

    /**
     * Filled per group in onPostExecute. Index i in the name, icon and link lists of one group
     * describes the same entry, because all three are appended in the same loop pass. They stay
     * null until that group's status is 1.
     */
    public static ArrayList<String> appiconList1,appiconList2,appiconList3,appiconList4;
    public static ArrayList<String> appnamelist1,appnamelist2,appnamelist3,appnamelist4;
    public static ArrayList<String> appopenlist1 ,appopenlist2,appopenlist3,appopenlist4;
    /**
     * Each flag turns true only after its whole group has been parsed. Because they are static
     * they are reset in onCreate, so until the reply arrives navigation acts as if the groups were
     * absent.
     */
    public static boolean Chack2,Chack3,Chack4;
    /**
     * Set once the first-group adapter has been attached to the grid; Splash2 checks it before
     * building its own list.
     */
    public  static  boolean status_pass=false;
    /**
     * The same six values repeat in order, so entry i equals entry i + 6 (for example, index 0 and
     * index 6 both hold -12006).
     */
    public static int[] colorname = {-12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245, -12006, -11688193, -8003451, -33668, -26266, -39245, -12006, -11688193, -8003451,
            -33668, -26266, -39245};
    ProgressDialog pDialog;

    RecyclerView frame_grid;
    RelativeLayout noserver_ad,mImageView;
    LinearLayout server_ad,moreapptag;
    /**
     * Kept in a field so the finally block in doInBackground can disconnect it even when an
     * exception skips the normal disconnect.
     */
    HttpURLConnection httpURLConnection;
    FrameGridAdapter1 frameGridAdapter1;
    FrameGridAdapter2 frameGridAdapter2;
    FrameGridAdapter3 frameGridAdapter3;
    FrameGridAdapter4 frameGridAdapter4;
    RelativeLayout animationview;
    Animation bounce;
    AppCompatButton Start;
    private Animation mFadeIn,mFadeOut,mFadeInScale;

    /**
     * Set when the user leaves through the slider or the Start button; onResume reads it to swap
     * the controls.
     */
    boolean isStart = false;

    int total=0;

    SlideToActView sta;

    //Facebook IDs
    public static String facebook_banner_id = "YOUR_PLACEMENT_ID";

    public static String facebook_native_id = "YOUR_PLACEMENT_ID";
    public static String facebook_interstitial_id = "YOUR_PLACEMENT_ID";

    //Admob IDs
    public static String banner_home_footer="ca-app-pub-3940256099942544/6300978111";
    public static String  interstitial_ad_unit_id= "ca-app-pub-3940256099942544/1033173712";

    InterstitialAd mInterstitialAd;

    AppCompatButton startApp;
    /**
     * Static, so the count is shared with Splash2 and survives switching between the two screens;
     * AdsCount cycles it from 0 to 4.
     */
    public static int countAds =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Start with the fallback panel visible and the server panel hidden; only a reply with
        // status1 equal to 1 swaps them.
        server_ad = (LinearLayout)findViewById(R.id.server_ad);
        server_ad.setVisibility(View.GONE);
        noserver_ad = (RelativeLayout)findViewById(R.id.noserver_ad);
        noserver_ad.setVisibility(View.VISIBLE);
        Start = (AppCompatButton)findViewById(R.id.btnStarts);
        Start.setVisibility(View.INVISIBLE);
        pDialog = new ProgressDialog(this);

        moreapptag = (LinearLayout)findViewById(R.id.moreapptag);
        moreapptag.setVisibility(View.GONE);
        // These flags are static and may still hold values from an earlier run, so they are
        // cleared before any new reply is parsed.
        Chack2 = Chack3 = Chack4 = false;





        // Fetch only when connected. animationview and frame_grid are assigned only inside this
        // branch, and onPostExecute uses frame_grid, so they must stay together here.
        if(Internetconnection.checkConnection(this)){

            animationview=(RelativeLayout)findViewById(R.id.animationview);

            frame_grid = (RecyclerView) findViewById(R.id.style_grid1);
            new GetAppList().execute();
              bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sample_animation);
                animationview.setAnimation(bounce);
              }

        mImageView = (RelativeLayout) findViewById(R.id.helloo);


        // initAnim must run before setListener, because setListener attaches listeners to the
        // animation objects that initAnim creates.
        initAnim();
        setListener();

        sta = (SlideToActView)findViewById(R.id.example);
        // When the slide completes, the user goes to Splash2 if the second banner group was parsed
        // and to MainActivity otherwise. AdsCount runs after startActivity, so an interstitial may
        // load over the new screen.
        sta.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {

                if (!Chack2) {
                    isStart = true;
                    Intent i = new Intent(Splash1.this, MainActivity.class);
                   startActivity(i);
                    AdsCount();
                }
                else if (Chack2) {
                    isStart = true;
                    Intent i = new Intent(Splash1.this, Splash2.class);
                    startActivity(i);
                    AdsCount();
                } else {

                    Toast.makeText(Splash1.this, "some problems", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same routing as the slider. This button becomes visible only in onResume, after the user
        // has already left once.
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Chack2) {
                    isStart = true;
                    Intent i = new Intent(Splash1.this, MainActivity.class);
                    startActivity(i);
                    AdsCount();
                } else if (Chack2) {

                    isStart = true;
                    Intent i = new Intent(Splash1.this, Splash2.class);
                    startActivity(i);
                    AdsCount();

                } else {

                    Toast.makeText(Splash1.this, "some problems", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from a started screen, the slider is already in its slid state, so it is
        // replaced by a plain button that repeats the same navigation.
        if (isStart) {
            sta.setVisibility(View.GONE);
            Start.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The durations set here override whatever the animation resources declare: 500 ms for each
     * fade and 2000 ms for the scale fade-in.
     */
    private void initAnim() {
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        mFadeIn.setDuration(500);

        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
        mFadeInScale.setDuration(2000);

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
        mFadeOut.setDuration(500);

        // Starting the fade-in here is what triggers the chain set up in setListener, which plays
        // the scale animation after it.
        mImageView.startAnimation(mFadeIn);
    }

    public void setListener() {
        mFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the 2-second scale fade-in onto the logo as soon as the fade-in ends.
                mImageView.startAnimation(mFadeInScale);
            }
        });

        mFadeInScale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Scrolls the grid back and forth: every 1500 ms the Runnable moves one position and reposts
     * itself. With 5 items the positions run 1, 2, 3, 4, 3, 2, 1, 0, 1 and so on. The direction
     * flips only when the end (count − 1) or position 0 is reached.
     */
    public void autoScroll(){
        final Handler handler = new Handler();
        final int delay = 1500; //milliseconds

        handler.postDelayed(new Runnable(){
            int position=0;
            boolean forward=true;
            public void run(){
                // The item count is read on every tick, so the check follows the adapter's current
                // size. The loop stops reposting once the activity is destroyed.
                if(!isDestroyed() && position<frameGridAdapter1.getItemCount()){
                    if(position == frameGridAdapter1.getItemCount()-1){
                        forward=false;
                    }else if(position == 0){
                        forward=true;
                    }
                    if (forward){
                        position++;
                    }else {
                        position--;
                    }
                    frame_grid.smoothScrollToPosition(position);
                    handler.postDelayed(this, delay);
                }
            }
        }, delay);


    }


    /**
     * Returns 1 − e^(−t / mAmplitude) · cos(mFrequency · t) for an input time t.
     */
    class MyBounceInterpolator implements android.view.animation.Interpolator
    {
        private double mAmplitude;
        private double mFrequency;

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }









    /**
     * onPreExecute shows a spinner that cannot be cancelled. doInBackground does the POST off the
     * UI thread, and onPostExecute parses the reply on the UI thread and always dismisses the
     * spinner.
     */
    class  GetAppList extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.setMessage("Getting Data ...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        public String doInBackground(String... params) {

            String packagename=getPackageName();

            try {

                URL url = new URL("http://apps.example/super_admin/app_responces/getbanner_two");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is a single form-encoded field. For package com.galroto it reads
                // "package_name=com.galroto".
                String data = URLEncoder.encode("package_name", "UTF-8") + "=" + URLEncoder.encode(packagename, "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));

                // The result starts with a space and the lines are joined without newlines. The
                // JSONObject parser skips leading whitespace, so the space does no harm to
                // parsing.
                String line = " ";
                String result = " ";
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                Log.d("Data is.....",result);

                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return result;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return null;



        }


        @SuppressLint("LongLogTag")
        @Override
        public void onPostExecute( String result) {

            // The spinner is dismissed before any parsing, so it also closes when the result is
            // null or invalid.
            pDialog.dismiss();

            if (result !=null) {

                Log.d("GETTING JSON IS", result);

                try {

                    JSONObject response = new JSONObject(result);

                    // Each group has its own try block, so a missing status key or a malformed
                    // group skips only that group and the later groups are still parsed.
                    try {
                        // Only group one toggles the panels, and it has no Chack flag; its lists
                        // feed FrameGridAdapter1 below.
                        if (response.getInt("status1") == 1) {

                            server_ad.setVisibility(View.VISIBLE);
                            noserver_ad.setVisibility(View.INVISIBLE);
                            moreapptag.setVisibility(View.VISIBLE);

                            appnamelist1 = new ArrayList<String>();
                            appiconList1 = new ArrayList<String>();
                            appopenlist1 = new ArrayList<String>();

                            JSONArray jsonArray1 = response.getJSONArray("banner1");

                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                appopenlist1.add(jsonObject.getString("ads_link"));
                                appiconList1.add(jsonObject.getString("banner"));
                                appnamelist1.add(jsonObject.getString("app_name"));
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        if (response.getInt("status2") == 1) {

                            appnamelist2 = new ArrayList<String>();
                            appiconList2 = new ArrayList<String>();
                            appopenlist2 = new ArrayList<String>();

                            JSONArray jsonArray2 = response.getJSONArray("banner2");

                            for (int i = 0; i < jsonArray2.length(); i++) {

                                JSONObject jsonObject = jsonArray2.getJSONObject(i);

                                appopenlist2.add(jsonObject.getString("ads_link"));
                                appiconList2.add(jsonObject.getString("banner"));
                                appnamelist2.add(jsonObject.getString("app_name"));
                            }

                            // Set only after the loop finishes. If an entry lacks a key, getString
                            // throws mid-loop, the flag stays false and the lists stay partly
                            // filled.
                            Chack2 = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (response.getInt("status3") == 1) {

                            appnamelist3 = new ArrayList<String>();
                            appiconList3 = new ArrayList<String>();
                            appopenlist3 = new ArrayList<String>();

                            JSONArray jsonArray3 = response.getJSONArray("banner3");

                            for (int i = 0; i < jsonArray3.length(); i++) {

                                JSONObject jsonObject = jsonArray3.getJSONObject(i);

                                appopenlist3.add(jsonObject.getString("ads_link"));
                                appiconList3.add(jsonObject.getString("banner"));
                                appnamelist3.add(jsonObject.getString("app_name"));
                            }

                            Chack3 = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (response.getInt("status4") == 1) {

                            appnamelist4 = new ArrayList<String>();
                            appiconList4 = new ArrayList<String>();
                            appopenlist4 = new ArrayList<String>();

                            JSONArray jsonArray4 = response.getJSONArray("banner4");

                            for (int i = 0; i < jsonArray4.length(); i++) {

                                JSONObject jsonObject = jsonArray4.getJSONObject(i);

                                appopenlist4.add(jsonObject.getString("ads_link"));
                                appiconList4.add(jsonObject.getString("banner"));
                                appnamelist4.add(jsonObject.getString("app_name"));
                            }

                            Chack4 = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        // Three columns. Auto-scroll starts only with more than 3 items, meaning
                        // only when a second row exists.
                        GridLayoutManager mGridLayoutManager = new GridLayoutManager(Splash1.this, 3);
                        frame_grid.setLayoutManager(mGridLayoutManager);
                        frameGridAdapter1 = new FrameGridAdapter1(Splash1.this);
                        Log.d("Data Receive from :::>>>", "" + frameGridAdapter1);
                        frame_grid.setAdapter(frameGridAdapter1);
                        status_pass=true;

                        if (frameGridAdapter1.getItemCount()>3){

                         autoScroll();

                        }

                    }catch (NullPointerException e){
                        e.printStackTrace();
                        noserver_ad.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }


    }




    /**
     * Loads an ad on every fifth call. Calls 1–4 raise countAds from 0 to 4, and call 5 sees 4,
     * loads the ad and resets to 0.
     */
    private void AdsCount() {
        if (countAds >= 4) {
            LoadAds();
            countAds = 0;
        } else {
            countAds++;
        }

    }



    private void LoadAds() {


        // The ad is shown as soon as it loads. onError is empty, so a failed load simply shows
        // nothing.
        if (facebook_interstitial_id!=null) {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, facebook_interstitial_id);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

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
            });
            interstitialAd.loadAd();
        }
    }


}
