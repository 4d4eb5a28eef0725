// Stand-in for the ad network's SDK start-up (ads: plain stand-in, no network).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // Nothing to start: the stand-in ads need no set-up.
    }
}
