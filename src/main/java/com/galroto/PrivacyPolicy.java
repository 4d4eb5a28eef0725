/*
 * Shows the privacy policy layout and, on back, reads the PlaySound setting before finishing. It
 * also holds an ad counter step and a Facebook interstitial loader that use Splash1's shared
 * counter and ad id.
 */
package com.galroto;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;

public class PrivacyPolicy extends Activity {
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);



    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        try{
            MyApplication.getPlaySound();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        finish();
    }
    private void AdsCount() {
        // Cycles Splash1.countAds through 0, 1, 2, 3 and back to 0: at 3 the next call resets it.
        if (Splash1.countAds >= 3) {
            Splash1.countAds = 0;
        } else {
            Splash1.countAds++;
        }
    }
    private void LoadAds() {
        //facebook Ads
        if (Internetconnection.checkConnection(this)) {
            if (Splash1.facebook_interstitial_id != null) {
                final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, Splash1.facebook_interstitial_id);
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
                        // The ad is shown as soon as it finishes loading. Load errors reach
                        // onError, which does nothing, so nothing is shown.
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
}
