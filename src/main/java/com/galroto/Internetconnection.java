/*
 * Reports whether the device has an active network that is connected or still connecting, as read
 * from the system connectivity service.
 */
package com.galroto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internetconnection {

    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
