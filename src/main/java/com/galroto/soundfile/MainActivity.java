/*
 * Runs the app's home screen, a menu of text views that open the cutter, merger, mixer and
 * recorder screens, link to the store, share the app and start a remove-ads purchase.
 * MyApplication.getPlaySound() serves as the ads-on flag: when true, onCreate loads a banner and
 * an interstitial, and the cutter and merger taps show the interstitial first if one is loaded. In
 * that case the isSoncutter and isSonmerge flags are set before show(), and the interstitial's
 * dismissal callback reads them to open the chosen screen. Runtime permissions are requested in
 * onCreate and requested again from onRequestPermissionsResult. The static BillingManager client
 * launches the purchase flow and is disconnected in onDestroy.
 */
package com.galroto.soundfile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galroto.BillingManager;
import com.galroto.BillingProvider;
import com.galroto.MyApplication;
import com.galroto.R;
import com.galroto.RingdroidSelectActivity;
import com.galroto.SelectSongsActivityMix;
import com.galroto.SongMargeActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for all eight menu views and hands its BillingManager out through
 * getBillingManager.
 */
public class MainActivity extends Activity implements View.OnClickListener, BillingProvider {
    /**
     * Shares the value 1 with MY_PERMISSIONS_REQUEST without clashing, because activity results
     * and permission results come back through separate callbacks.
     */
    private static final int REQUEST_CODE_EDIT = 1;
    private static final int MY_PERMISSIONS_REQUEST = 1;
    AdView adView;
    TextView songcuter, songmerger, rateapp, shareapp, recordaudio, moreapp, removeads, songmixer;
    private boolean mWasGetContentIntent;
    private String TAG = "PURCHASE";
    /**
     * Requested as one batch, and hasPermissions needs every entry granted before it skips the
     * request.
     */
    String PERMISSION[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE};
    ArrayList<String> SampleArrayList;
    Pattern pattern;
    /**
     * Time in milliseconds of the last tap that onClick accepted, used for its one-second
     * debounce.
     */
    long lastClickTime = 0;
    InterstitialAd interstitialAd;
    /**
     * Tell the interstitial's dismissal callback which screen to open; each branch sets them just
     * before show().
     */
    boolean isSoncutter = false, isSonmerge = false;
    private BillingManager mBillingManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // and both calls exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#1b1e2e"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mBillingManager = new BillingManager(this);
        try {
            // Ads are loaded only while the play-sound flag is on. The catch keeps a failure
            // during ad setup from stopping the screen from being built.
            if (MyApplication.getPlaySound() == true) {
                LoadBanner();
                LoadAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runtime permission requests exist only from Marshmallow on; older versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CheckPermission();
        }
        SampleArrayList = new ArrayList<>();
        pattern = Patterns.EMAIL_ADDRESS;
        songcuter = findViewById(R.id.songcutter);
        songmerger = findViewById(R.id.songmerger);
        rateapp = findViewById(R.id.rateapp);
        shareapp = findViewById(R.id.shareapp);
        recordaudio = findViewById(R.id.recordaudio);
        moreapp = findViewById(R.id.moreapp);
        removeads = findViewById(R.id.removeads);
        songmixer = findViewById(R.id.songmixer);
        // Every view gets the same listener, and onClick picks the action from the view id.
        removeads.setOnClickListener(this);
        songmixer.setOnClickListener(this);
        songcuter.setOnClickListener(this);
        songmerger.setOnClickListener(this);
        rateapp.setOnClickListener(this);
        shareapp.setOnClickListener(this);
        recordaudio.setOnClickListener(this);
        moreapp.setOnClickListener(this);
    }

    /**
     * Needs a network connection and a banner id from Splash1, and does nothing if either is
     * missing. The view is added to the container only in onAdLoaded, so a failed load leaves the
     * container without it.
     */
    private void LoadBanner() {
        if (com.galroto.Internetconnection.checkConnection(this)) {
            if (com.galroto.Splash1.facebook_banner_id != null) {
                adView = new AdView(this, com.galroto.Splash1.facebook_banner_id, AdSize.BANNER_HEIGHT_50);
                final RelativeLayout adContainer = findViewById(R.id.admob);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, " >> adsError  >> " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e(TAG, " >> adsError load >> ");
                        adContainer.addView(adView);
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

    private void CheckPermission() {
        if (!hasPermissions(this, PERMISSION)) {
            ActivityCompat.requestPermissions(this, PERMISSION, MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Returns false at the first permission that is not granted. It returns true when every one is
     * granted, when the array is empty, or when context or permissions is null. For example, if
     * only RECORD_AUDIO is denied, the loop stops at that entry and returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings.System.canWrite exists from Marshmallow on. Because this check runs on every
        // resume, coming back from the settings screen without granting opens it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(myIntent, 200);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // Stays false when the result arrays are empty or differ in length, so that case asks
            // again. Otherwise every permission must be granted.
            boolean accepted = false, askAgain = true;
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                accepted = true;
                askAgain = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        accepted = false;
                        // Denied with "don't ask again", it gets no rationale and a new request
                        // would be denied at once.
                        askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    }
                }
            }
            // Asks again, for the whole list, while a denied permission can still be asked for.
            if (!accepted && askAgain) CheckPermission();

        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onClick(View v) {
        // Ignores taps within 1000 ms of the last accepted one, and an ignored tap does not move
        // the timestamp. For example, taps at 5000 and 5600 ms leave only the first accepted, and
        // a tap at 6100 ms is accepted again.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            // Opens a fixed web page with a VIEW intent; the catch covers a device with no app to
            // handle it.
            case R.id.moreapp:
                Uri uri = null;
                try {
                    uri = Uri.parse("http://app-maker.example/privacy_policy");
                    Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                    startActivity(goToMarket);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case R.id.rateapp:
                // Builds the store link from this app's own package name, so it always points at
                // the installed app's listing.
                String app_rate_url = getPackageName();
                Intent getrate = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id="
                        + app_rate_url));
                startActivity(getrate);
                break;

            case R.id.recordaudio:
                try {
                    // Explicitly targets RingdroidEditActivity in the com.galroto package with an
                    // ACTION_EDIT intent and a "record" URI, and asks for a result under
                    // REQUEST_CODE_EDIT.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
                    intent.putExtra("was_get_content_intent", mWasGetContentIntent);
                    intent.setClassName(
                            "com.galroto",
                            "com.galroto.RingdroidEditActivity");
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                } catch (Exception e) {
                    Log.e("Ringdroid", "Couldn't start editor");
                }
                // The analytics event is logged whether or not the editor started, in its own try
                // so that a logging failure cannot affect the tap.
                try {
                    Answers.getInstance().logCustom(new CustomEvent("recordaudio")
                            .putCustomAttribute("recordaudio", "record"));
                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;



            case R.id.removeads:
                try {
                    // With ads already off, only the already-purchased dialog is shown. Otherwise
                    // a purchase flow for the in-app SKU "galroto" is launched through
                    // BillingManager's static client. Only the launch response is checked here,
                    // and any other failure lands in the catch.
                    if (MyApplication.getPlaySound() == false) {
                        Log.e(TAG, "queryPurchases666777");
                        alert();
                    } else {
                        Log.e(TAG, "queryPurchases666");
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSku("galroto")
                                .setType(BillingClient.SkuType.INAPP)
                                .build();
                        int response = BillingManager.mBillingClient.launchBillingFlow(this, flowParams);
                        if (response == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                            // Item is already owned: tell the user and turn ads off.
                            alert();
                            MyApplication.setPlaySound(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.shareapp:
                // Sends plain text with the app name and its store link as an ACTION_SEND intent,
                // letting the system offer the apps that accept it.
                String app_url = getPackageName();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Mp3 Cutter-joiner App" + " : \n https://play.google.com/store/apps/details?id=" + app_url);
                share.setType("text/plain");
                startActivity(share);
                break;


            case R.id.songcutter:

                try {
                    // When ads are on and an interstitial is ready, the cutter screen is opened
                    // later from onInterstitialDismissed, not here. With ads off or no loaded ad,
                    // it opens right away.
                    if (MyApplication.getPlaySound() == true) {
                        if (interstitialAd != null && interstitialAd.isAdLoaded() == true) {
                            isSonmerge=false;
                            isSoncutter=true;
                            interstitialAd.show();
                        } else {
                            Intent intentring = new Intent(this, RingdroidSelectActivity.class);
                            startActivity(intentring);
                        }
                    } else {
                        Intent intentring = new Intent(this, RingdroidSelectActivity.class);
                        startActivity(intentring);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Answers.getInstance().logCustom(new CustomEvent("songcutter")
                            .putCustomAttribute("songcutter", "cutter"));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            case R.id.songmerger:
                try {
                    // Same path as the cutter, with the flags reversed so that the dismissal
                    // callback opens the merger screen.
                    if (MyApplication.getPlaySound() == true) {
                        if (interstitialAd != null && interstitialAd.isAdLoaded() == true) {
                            isSonmerge=true;
                            isSoncutter=false;
                            interstitialAd.show();
                        } else {
                            Intent intentmarge = new Intent(this, SongMargeActivity.class);
                            startActivity(intentmarge);
                        }
                    } else {
                        Intent intentmarge = new Intent(this, SongMargeActivity.class);
                        startActivity(intentmarge);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Answers.getInstance().logCustom(new CustomEvent("songmerger")
                            .putCustomAttribute("songmerger", "merger"));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            case R.id.songmixer:
                try {
                    if (MyApplication.getPlaySound() == true) {
                        if (interstitialAd.isAdLoaded() == true) {
                            // Neither screen flag is set, so the dismissal opens nothing more.
                            isSonmerge=false;
                            isSoncutter=false;
                            interstitialAd.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The mixer screen is started in every case, including right after an interstitial
                // has been shown.
                Intent intentring = new Intent(this, SelectSongsActivityMix.class);
                startActivity(intentring);
                try {
                    Answers.getInstance().logCustom(new CustomEvent("songMixer")
                            .putCustomAttribute("songMixer", "Mixer"));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad objects exist only when ads were on and loading found a connection and an id, so
        // each is checked before being destroyed.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        try {
            // The billing client is static on BillingManager. The catch also covers the case where
            // it was never created.
            BillingManager.mBillingClient.endConnection();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Logs the already-purchased case and then shows the dialog.
     */
    private void alert() {
        Log.e(TAG, "**** TrivialDrive Error: you have allready purches");

        alertdilog();
    }

    void alertdilog() {
        // Posts the dialog to the UI thread, so callers running on another thread can use this
        // method.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setMessage("You Have Allready Purches");
                // Without cancel, the dialog closes only through OK, and OK is what writes the
                // ads-off flag.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                // Turns ads off for the app. In the ITEM_ALREADY_OWNED path,
                                // onClick has already set the same flag.
                                MyApplication.setPlaySound(false);
                                alertDialogBuilder.create().dismiss();
                            }
                        });
                Log.d(TAG, "Showing alert dialog: you have allready purches");
                alertDialogBuilder.create().show();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Closes this screen directly on back.
        finish();
    }

    /**
     * Has the same preconditions as LoadBanner. The interstitial is loaded ahead of time so that a
     * later cutter or merger tap can show it at once.
     */
    private void LoadAds() {
        if (com.galroto.Internetconnection.checkConnection(this)) {
            if (com.galroto.Splash1.facebook_interstitial_id != null) {
                interstitialAd = new InterstitialAd(this, com.galroto.Splash1.facebook_interstitial_id);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, "Error Intersrial >>> " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e(TAG, "Error Load Intersrial");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Opens the screen picked before show(). When both flags are false, as
                        // after the mixer tap, nothing is opened here.
                        if (isSoncutter){
                            Intent intentring = new Intent(MainActivity.this, RingdroidSelectActivity.class);
                            startActivity(intentring);
                        }else if (isSonmerge){
                            Intent intentmarge = new Intent(MainActivity.this, SongMargeActivity.class);
                            startActivity(intentmarge);
                        }
                        // Starts loading the next interstitial so a later tap can show an ad
                        // again.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Until onAdLoaded fires, isAdLoaded() returns false, so taps made before then go
                // straight to their screens.
                interstitialAd.loadAd();
            }
        }

    }

}
