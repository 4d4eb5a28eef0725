// Stand-in for the ad network's banner sizes (ads: plain stand-in).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
