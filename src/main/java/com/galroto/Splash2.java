/*
 * Second splash screen: it builds a slowly auto-scrolling horizontal strip with FrameGridAdapter2,
 * loads a Facebook native ad into a container, and sends the user on to Splash3 or MainActivity.
 * It depends on state left by Splash1. The strip is built only when Splash1.status_pass is set and
 * a network is available, and routing follows Splash1.Chack3. The interstitial counter
 * Splash1.countAds is shared, so ad frequency spans both screens.
 */
package com.galroto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.galroto.soundfile.MainActivity;

public class Splash2 extends AppCompatActivity{

    FrameGridAdapter2 frameGridAdapter2;
    RecyclerView frame_grid;
    Button skip;
    NativeAd nativeAd;
    LinearLayout moreapptag;

    int total=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashtwo);

        moreapptag = (LinearLayout)findViewById(R.id.moreapptag2);
        moreapptag.setVisibility(View.GONE);

        frame_grid = (RecyclerView) findViewById(R.id.style_grid2);

        skip = (Button)findViewById(R.id.btn2);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes to Splash3 when the third banner group was parsed and to MainActivity
                // otherwise. Here AdsCount runs before startActivity.
                if (!Splash1.Chack3) {
                    AdsCount();
                    Intent i = new Intent(Splash2.this, MainActivity.class);
                    startActivity(i);
                }
                else if (Splash1.Chack3) {
                    AdsCount();
                    Intent i = new Intent(Splash2.this, Splash3.class);
                    startActivity(i);
                } else {

                    Toast.makeText(Splash2.this, "some problems", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When the native ad loads, it is rendered at the fixed HEIGHT_300 size and appended to
        // the container. onError is empty, so on failure the container stays empty.
        if(Splash1.facebook_native_id!= null)
        {
            nativeAd = new NativeAd(this, Splash1.facebook_native_id);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    View adView = NativeAdView.render(Splash2.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                    nativeAdContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd.loadAd();
        }


        // Both checks are needed: status_pass confirms that Splash1 already attached its grid
        // after a successful reply.
        if(isNewwokCHeck()){
            if(Splash1.status_pass== true) {
                GetAppList();
            }

        }



    }


    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * NetworkInfo yields false.
     */
    public boolean isNewwokCHeck() {
        boolean value = false;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            value = true;
        }
        return value;
    }


    @SuppressLint("LongLogTag")
    private void GetAppList() {

        moreapptag.setVisibility(View.VISIBLE);
        // The custom manager makes autoScroll's smoothScrollToPosition calls use the slower
        // scroller defined below.
        frame_grid.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameGridAdapter2 = new FrameGridAdapter2(this);
        Log.d("Data Receive from :::>>>", "" + frameGridAdapter2);
        frame_grid.setAdapter(frameGridAdapter2);

        // Auto-scroll starts only with more than 3 items in the strip.
        if (frameGridAdapter2.getItemCount()>3){

            autoScroll();

        }

    }

    /**
     * Same back-and-forth scroll as in Splash1, but every 2000 ms. With 5 items the positions run
     * 1, 2, 3, 4, 3, 2, 1, 0, 1 and so on, and the loop stops once the activity is destroyed.
     */
    public void autoScroll(){
        final Handler handler = new Handler();
        final int delay = 2000; //milliseconds

        handler.postDelayed(new Runnable(){
            int position=0;
            boolean forward=true;
            public void run(){
                if(!isDestroyed() && position<frameGridAdapter2.getItemCount()){
                    if(position == frameGridAdapter2.getItemCount()-1){
                        forward=false;
                    }else if(position == 0){
                        forward=true;
                    }
                    if (forward){
                        position++;
                    }else {
                        position--;
                    }
                    // RecyclerView passes this call to its layout manager, so the slow override in
                    // CustomLinearLayoutManager does the actual scrolling.
                    frame_grid.smoothScrollToPosition(position);
                    handler.postDelayed(this, delay);
                }
            }
        }, delay);



    }


    public class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        public void smoothScrollToPosition (RecyclerView recyclerView, RecyclerView.State state, final int position) {
            // computeScrollVectorForPosition delegates to the layout manager so the scroller knows
            // which direction to travel for a horizontal list.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()){

                private static final float MILLISECONDS_PER_INCH = 2500f;

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {

                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Gives milliseconds per pixel. At densityDpi 480 this is 2500 / 480 ≈ 5.21 ms
                    // per pixel, so a 1000-pixel scroll takes about 5.2 seconds.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }

            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }

    /**
     * Works on Splash1's shared counter: calls 1–4 raise it from 0 to 4, and the fifth call loads
     * an interstitial and resets it to 0.
     */
    private void AdsCount() {
        if (Splash1.countAds >= 4) {
            LoadAds();
            Splash1.countAds = 0;
        } else {
            Splash1.countAds++;
        }
    }

    /**
     * The interstitial is shown as soon as it loads; load errors are ignored, so nothing appears
     * on failure.
     */
    private void LoadAds() {

        if (Splash1.facebook_interstitial_id!=null) {
            final InterstitialAd interstitialAd = new InterstitialAd(this, Splash1.facebook_interstitial_id);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
