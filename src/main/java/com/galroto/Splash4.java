/*
 * Shows the screen Splash3 opens when Splash1.Chack4 is set. It has a skip button, a Facebook
 * native ad and an optional horizontal strip fed by FrameGridAdapter4. Skip always advances the ad
 * counter kept in Splash1, which may load an interstitial, and then opens MainActivity. The strip
 * appears only with a reachable network and Splash1.status_pass true. It scrolls itself every 2000
 * ms when it holds more than three items.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.galroto.soundfile.MainActivity;

public class Splash4 extends AppCompatActivity {
    Button skip;
    int total = 0;

    RecyclerView frame_grid;
    FrameGridAdapter4 frameGridAdapter4;
    LinearLayout moreapptag;
    NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashfour);
        skip = (Button) findViewById(R.id.btn4);
        // Counting comes first so that any interstitial requested here loads while MainActivity is
        // starting.
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdsCount();
                Intent intent = new Intent(Splash4.this, MainActivity.class);
                startActivity(intent);

            }
        });
        // Without a configured native id no ad is requested, and the container stays empty.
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
                View adView = NativeAdView.render(Splash4.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                // Every load appends one rendered 300-height view to this container, below any
                // views already there.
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
        // Hidden by default, and revealed only if GetAppList runs.
        moreapptag = (LinearLayout)findViewById(R.id.moreapptag4);
        moreapptag.setVisibility(View.GONE);


        frame_grid = (RecyclerView) findViewById(R.id.style_grid4);


        // Both conditions must hold; otherwise GetAppList never runs and no adapter is attached to
        // frame_grid.
        if (isNewwokCHeck() && Splash1.status_pass == true) {
            GetAppList();
        }


    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo gives null. It
     * returns true for a network that is connected or still connecting.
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
     * Shows the wrapper and attaches a new FrameGridAdapter4 under the slow horizontal manager.
     * The timer starts only when the adapter reports at least four items.
     */
    @SuppressLint("LongLogTag")
    private void GetAppList() {
        moreapptag.setVisibility(View.VISIBLE);
        frame_grid.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameGridAdapter4 = new FrameGridAdapter4(this);
        Log.d("Data Receive from :::>>>", "" + frameGridAdapter4);
        frame_grid.setAdapter(frameGridAdapter4);
        if (frameGridAdapter4.getItemCount() > 3) {
            autoScroll();
        }
    }

    /**
     * Every 2000 ms the strip moves one item, bouncing between the ends. With 4 items the
     * positions run 1, 2, 3, 2, 1, 0, 1, and so on. The runnable reposts itself and stops once
     * the activity is destroyed, or if the item count drops to or below the index.
     */
    public void autoScroll() {
        // Bound to the calling thread's looper, so from onCreate every scroll step runs on the UI
        // thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            int index = 0;
            boolean forward = true;

            @Override
            public void run() {
                // The run stops for good once the activity is destroyed, since no further post is
                // made.
                if (!isDestroyed() && index < frameGridAdapter4.getItemCount()) {
                    // The end check happens before the step: at the last item the run reverses,
                    // and at item 0 it goes forward again.
                    if (index == frameGridAdapter4.getItemCount() - 1) {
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
     * Shares Splash1.countAds with the other screens. From 0, the counter climbs to 4 over four
     * calls, and the fifth call loads an interstitial and sets it back to 0.
     */
    private void AdsCount() {
    if (Splash1.countAds >= 4) {
        LoadAds();
        Splash1.countAds = 0;
    } else
        Splash1.countAds++;
}

    /**
     * Skips everything when no interstitial id is set. The ad shows as soon as it finishes
     * loading, and its other callbacks do nothing, because skip has already started MainActivity.
     */
    private void LoadAds() {
        if (Splash1.facebook_interstitial_id!=null){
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
     * Horizontal layout manager that only overrides smooth scrolling to make it slower.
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
                // Time per inch of travel. Raising it slows each glide between items, and lowering
                // it speeds it up.
                private static final float MILLISECONDS_PER_INCH = 2500f;


                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // At 480 dpi this gives 2500 / 480 ≈ 5.2 ms per pixel, so a 300-pixel step
                    // takes about 1.56 s.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            // The target position has to be set before the scroller starts, or it has no position
            // to move toward.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
    /**
     * Falls through to the default, which closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
