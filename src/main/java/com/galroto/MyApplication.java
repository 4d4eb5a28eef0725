/*
 * Sets up the whole process when it starts. It keeps the application context in a static field,
 * starts the Audience Network ads SDK and opens the "mp3cutter" preferences. It then starts
 * OneSignal with handlers for opened and received notifications. Other classes read the context
 * and the PlaySound flag through the static methods. These only work once onCreate has run,
 * because both static fields are set there.
 */
package com.galroto;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

public class MyApplication extends Application {


    private static Context context;
    public static SharedPreferences sharedpreferences ;
    public static Context getContext(){
        return context;
    }

    public static void setPlaySound(boolean enable){
        sharedpreferences.edit().putBoolean("PlaySound", enable).apply();
    }
    public static boolean getPlaySound(){
        // PlaySound defaults to true until setPlaySound stores a value.
        return sharedpreferences.getBoolean("PlaySound", true	);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AudienceNetworkAds.initialize(this);
        sharedpreferences = getApplicationContext().getSharedPreferences("mp3cutter", Context.MODE_PRIVATE);

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .init();
    }
}
