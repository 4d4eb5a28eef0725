// Stand-in for the other ad network's full-screen ad type; the app only declares fields of it.
package com.google.android.gms.ads;

public class InterstitialAd {
}
