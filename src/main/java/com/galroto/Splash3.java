/*
 * Shows a screen with one button, a Facebook native ad and an optional horizontal strip of items
 * from FrameGridAdapter3. Pressing the button advances an ad counter shared through Splash1 and
 * then opens either Splash4 or MainActivity, as Splash1.Chack4 decides. The strip is filled only
 * when a network is reachable and Splash1.status_pass is true. With more than three items, a 2000
 * ms timer makes it glide back and forth. Ad ids come from static fields of Splash1, and a null id
 * skips that ad.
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

public class Splash3 extends AppCompatActivity {
    Button start;
    int total = 0;

    RecyclerView frame_grid;
    FrameGridAdapter3 frameGridAdapter3;
    /**
     * Wrapper around the strip. It is hidden in onCreate and made visible only by GetAppList.
     */
    LinearLayout moreapptag;
    NativeAd nativeAd;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashthree);

        start = (Button)findViewById(R.id.btn3);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both paths count toward the interstitial before they navigate. When Chack4 is
                // set, Splash4 comes next; otherwise the flow goes straight to MainActivity.
                if (!Splash1.Chack4) {

                        AdsCount();
                        Intent intent = new Intent(Splash3.this, MainActivity.class);
                        startActivity(intent);

                    }
                else if (Splash1.Chack4) {
                    AdsCount();
                    Intent intent = new Intent(Splash3.this, Splash4.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(Splash3.this, "some problems", Toast.LENGTH_SHORT).show();
                }
            }
        });







        // Collapsed first, so the strip takes no space unless GetAppList later reveals it.
        moreapptag = (LinearLayout)findViewById(R.id.moreapptag3);
        moreapptag.setVisibility(View.GONE);

        frame_grid = (RecyclerView) findViewById(R.id.style_grid3);
        // The native ad is requested only when an id is configured; otherwise nativeAd stays null
        // and no listener is set.
        if (Splash1.facebook_native_id!=null){nativeAd = new NativeAd(this, Splash1.facebook_native_id);
        nativeAd.setAdListener( new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                View adView = NativeAdView.render(Splash3.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // Add the Ad view into the ad container.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();}

        // The strip needs both a reachable network and Splash1.status_pass; if either is false it
        // stays empty and hidden.
        if (isNewwokCHeck() && Splash1.status_pass == true) {
            GetAppList();
        }

    }

    /**
     * Returns true when the system reports an active network that is connected or still
     * connecting. getActiveNetworkInfo returns null when no network is active, and that case gives
     * false.
     */
    public boolean isNewwokCHeck() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reveals the strip, lays it out horizontally with the slow-scrolling manager below and
     * attaches a new FrameGridAdapter3. Auto-scroll starts only with four or more items; a strip
     * of three or fewer stays still.
     */
    @SuppressLint("LongLogTag")
    private void GetAppList() {
        moreapptag.setVisibility(View.VISIBLE);
        frame_grid.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameGridAdapter3 = new FrameGridAdapter3(this);
        Log.d("Data Receive from :::>>>", "" + frameGridAdapter3);
        frame_grid.setAdapter(frameGridAdapter3);
        if (frameGridAdapter3.getItemCount() > 3) {
            autoScroll();
        }
    }

    /**
     * Every 2000 ms the strip moves one item, bouncing between the ends. With 5 items the
     * positions run 1, 2, 3, 4, 3, 2, 1, 0, 1, and so on. The runnable reposts itself and stops
     * once the activity is destroyed, or if the item count falls to or below the current index.
     */
    public void autoScroll() {
        // A Handler built with no arguments binds to the calling thread's looper. Called from
        // onCreate, it runs every step on the UI thread, where view calls are allowed.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            // The position and direction live inside this runnable, so each autoScroll call starts
            // its own bounce from position 0.
            int index = 0;
            boolean forward = true;

            @Override
            public void run() {
                if (!isDestroyed() && index < frameGridAdapter3.getItemCount()) {
                    // Direction is checked before stepping, so the last item turns the run back
                    // and item 0 turns it forward. This keeps index between 0 and count minus 1
                    // while the count does not change.
                    if (index == frameGridAdapter3.getItemCount() - 1) {
                        forward = false;
                    } else if (index == 0) {
                        forward = true;
                    }
                    if (forward) {
                        index = index + 1;
                    } else {
                        index = index - 1;
                    }
                    frame_grid.smoothScrollToPosition(index);
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }
    /**
     * Does nothing when no interstitial id is set. The ad is shown as soon as it loads. Its
     * dismiss and error callbacks navigate nowhere, since the button has already opened the next
     * screen.
     */
    private void LoadAds() {
       if (Splash1.facebook_interstitial_id!=null){
           // Each call builds a new InterstitialAd; the final local is the one that onAdLoaded
           // later shows.
           final InterstitialAd interstitialAd = new InterstitialAd(this, Splash1.facebook_interstitial_id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();}
    }

/**
 * The counter in Splash1 is shared by every screen that calls this. Starting from 0, four presses
 * raise it to 4, and the fifth press loads an interstitial and resets it to 0. So one press in
 * five requests an ad.
 */
private void AdsCount() {
    if (Splash1.countAds >= 4) {
        LoadAds();
        Splash1.countAds = 0;
    } else
        Splash1.countAds++;
}


    /**
     * A horizontal LinearLayoutManager whose only change is a slower smooth scroll, so auto-scroll
     * steps glide instead of jumping.
     */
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
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                // 2500 ms per inch, a hundred times the 25 ms per inch that LinearSmoothScroller
                // uses by default.
                private static final float MILLISECONDS_PER_INCH = 2500f;


                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The layout manager knows the orientation and the current first position, so
                    // it gives the direction toward the target.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Time per pixel is the time per inch divided by the screen's pixels per inch.
                    // At 320 dpi, 2500 / 320 = 7.8125 ms per pixel, so a 100-pixel move takes
                    // about 781 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            // The scroller must know its target before it starts; startSmoothScroll then drives it
            // frame by frame toward that position.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
    /**
     * Only defers to the default behaviour, which finishes this activity and returns to the one
     * beneath it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
